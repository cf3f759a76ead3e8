// Stand-in for an unidentified location-tracker library (kept under the obfuscated name the app uses), backed by the framework's LocationManager.
package d.d.a.b;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class a {
    private final LocationManager locationManager;
    private final Criteria criteria = new Criteria();
    private LocationListener listener;

    public a(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when a GPS or network provider is switched on. */
    public boolean i() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** The accuracy wanted, counted as Criteria does: 1 fine, 2 coarse. */
    public void g(int accuracy) {
        criteria.setAccuracy(accuracy);
    }

    /** Starts updates from the best enabled provider for that accuracy; fixes go to a, problems to b. */
    public void h(final b_2 callback) {
        k();
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            callback.b("No location provider is enabled");
            return;
        }
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.a(location);
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.b(provider + " location is switched off");
            }
        };
        try {
            locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener = null;
            callback.b(e.getMessage());
        }
    }

    /** Stops the updates. */
    public void k() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
            listener = null;
        }
    }
}
