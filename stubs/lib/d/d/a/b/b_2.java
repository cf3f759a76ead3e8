// Stand-in for an unidentified location-tracker library's listener (kept under the obfuscated name the app uses).
package d.d.a.b;

import android.location.Location;

public interface b_2 {
    /** A new fix. */
    void a(Location location);

    /** Why no fix can come. */
    void b(String message);
}
