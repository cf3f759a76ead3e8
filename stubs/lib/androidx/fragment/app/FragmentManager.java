// Stand-in for androidx.fragment.app.FragmentManager: wraps the activity's android.app.FragmentManager.
package androidx.fragment.app;

public class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
