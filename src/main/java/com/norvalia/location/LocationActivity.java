/*
 * Base activity that gets location permission, makes sure GPS is on, then reads the last known fix
 * and subscribes to high-accuracy updates. Each accepted fix is saved to shared app state and
 * preferences and passed to a hook that subclasses override. onCreate starts the chain with
 * requestLocationPermission. That either asks for the permissions, whose result callback starts
 * the updates, or goes to ensureGpsEnabled. Both the one-time last location and the repeating
 * callback go through handleLocation, which drops fixes less than 10 m from the last saved one. A
 * touch outside a focused text field clears its focus and hides the keyboard.
 */
package com.norvalia.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppState;
import com.norvalia.UiWindowUtils;
import com.norvalia.AppSession.Prefs;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationActivity extends AppCompatActivity {
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    /**
     * Both fine and coarse access are requested together, and hasPermissions requires every entry
     * to be granted.
     */
    private final String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * When the GPS provider is off, this opens the system location settings screen instead of
     * starting updates. Only when GPS is on does it subscribe.
     */
    private void ensureGpsEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        } else {
            requestLocationUpdates();
        }
    }
    /**
     * Returns false at the first permission that is not granted. An empty list returns true.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static, so any activity can use it, not only subclasses of this one.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so drags and releases never dismiss the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, matching the global rect. For a field spanning
                // x 0–1080 and y 300–420, a tap at (500, 900) is outside, so focus is cleared.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    hideKeyboard(this);
                }
            }
        }

        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UiWindowUtils.setupWindowInsets(this);
        super.onCreate(savedInstanceState);
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts the permission → GPS → updates chain on every creation of the activity.
        requestLocationPermission();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationCallback is only set once requestLocationUpdates has run, so it stays null if
        // permission was never granted.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Asks for a fix about every 5000 ms at high accuracy.
        LocationRequest request = new LocationRequest();
        request.setInterval(5000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can succeed with null when no recent fix is cached, so only real
                // locations are handled.
                if (location != null) {
                    handleLocation(location);
                }
            }
        });

        // The callback is registered on the main looper, so handleLocation and onLocationChanged
        // run on the UI thread.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) return;
                Location location = locationResult.getLastLocation();
                if (location != null) {
                    handleLocation(location);
                }
            }
        };

        // The updates use the configured high-accuracy request.
        locationClient.requestLocationUpdates(request,
                locationCallback,
                Looper.getMainLooper());
    }



    /**
     * Each new fix is compared against the last saved one, not the last received one. Example: a
     * fix 7 m from saved point A is skipped, and a later fix 12 m from A is saved even if it is
     * close to the skipped one.
     */
    private void handleLocation(Location location) {
        // Save to app state only on the first fix or after moving 10 m or more
        if (AppState.lastLocation == null || AppState.lastLocation.distanceTo(location) >= 10) {
            AppState.lastLocation = location;

            // Update preferences
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float accuracy = location.getAccuracy();

            // Values are stored as strings, so readers must parse them back. For example, 59.9139
            // is stored as "59.9139".
            Prefs.setLatitude(String.valueOf(latitude)); // latitude
            Prefs.setLongitude(String.valueOf(longitude)); // longitude
            Prefs.setAccuracy(String.valueOf(accuracy)); // accuracy
            // The hook fires only for fixes that pass the 10 m filter.
            onLocationChanged(latitude, longitude);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions actually held rather than grantResults or requestCode. If both
        // are granted, it starts updates directly, without the GPS check done in ensureGpsEnabled.
        if (hasPermissions(this, locationPermissions)) {
            requestLocationUpdates();  // Permission granted, start location updates
        } else {
            Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
        }
    }
    public void requestLocationPermission() {
        if (!hasPermissions(this, locationPermissions)) {
            // Request code 11 is not inspected when the result arrives.
            ActivityCompat.requestPermissions(this, locationPermissions, 11);
        } else {
            ensureGpsEnabled();
        }
    }
    /**
     * No-op by default. Subclasses override it to react to saved location changes.
     */
    protected void onLocationChanged(double latitude, double longitude) {
        // To be overridden
    }
}
