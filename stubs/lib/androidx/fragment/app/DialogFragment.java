// Stand-in for androidx.fragment.app.DialogFragment: a framework android.app.DialogFragment.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        show(manager.manager, tag);
    }
}
