// Stand-in for an unidentified runtime-permission library's permission groups (kept under the obfuscated name the app uses).
package d.h.a.a;

import android.Manifest;

public enum a {
    /** The callers compare the granted list with a fine-location-only array. */
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION);

    public final String[] permissions;

    a(String... permissions) {
        this.permissions = permissions;
    }
}
