// Stand-in for an unidentified runtime-permission library's result callback (kept under the obfuscated name the app uses).
package d.h.a.c;

import java.util.ArrayList;

public interface a {
    /** The permissions of the request that were granted, when there is at least one. */
    void B(int requestCode, ArrayList<String> grantedPermissions);

    /** Some permission of the request was refused. */
    default void g() {
    }
}
