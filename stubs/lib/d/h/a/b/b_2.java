// Stand-in for an unidentified runtime-permission library's request (kept under the obfuscated name the app uses): asks through a headless framework Fragment.
package d.h.a.b;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;

public class b_2 {
    private final Activity activity;
    private final int requestCode;
    private final d.h.a.c.a callback;
    private final String[] permissions;
    private final String rationale;

    private b_2(e_2 builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        callback = builder.callback;
        permissions = builder.permissions;
        rationale = builder.rationale;
    }

    public static e_2 a() {
        return new e_2();
    }

    /** Asks for the permissions; the answer comes back through the callback. */
    public void e() {
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission-request").commit();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Granted ones go to B; a refusal shows the rationale and calls g. */
    void onResult(int code, String[] asked, int[] results) {
        ArrayList<String> granted = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.B(code, granted);
        }
        if (granted.size() < asked.length) {
            if (rationale != null) {
                Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
            }
            callback.g();
        }
    }

    public static class RequestFragment extends Fragment {
        b_2 request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) {
                request.onResult(requestCode, permissions, grantResults);
            }
        }
    }

    public static class e_2 {
        private Activity activity;
        private int requestCode;
        private d.h.a.c.a callback;
        private String[] permissions = new String[0];
        private String rationale;

        public e_2 d(Activity activity) {
            this.activity = activity;
            return this;
        }

        public e_2 b(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public e_2 e(d.h.a.c.a callback) {
            this.callback = callback;
            return this;
        }

        public e_2 f(d.h.a.a.a group) {
            permissions = group.permissions;
            return this;
        }

        public e_2 c(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
