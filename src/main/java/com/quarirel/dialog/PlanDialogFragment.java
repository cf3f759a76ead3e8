package com.quarirel.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quarirel.R;
import com.quarirel.adapter.PlanPagerAdapter;
import com.quarirel.model.PlanItem;

import java.util.List;
import java.util.Map;

/**
 * The simple plans of a circle, one tab per category. Picking a plan tells the listener and
 * closes the dialog.
 */
public class PlanDialogFragment extends DialogFragment {

    private final List<String> tabs;
    private final Map<String, List<PlanItem>> plans;
    private final PlanPagerAdapter.OnPlanSelected listener;

    public PlanDialogFragment(List<String> tabs, Map<String, List<PlanItem>> plans, PlanPagerAdapter.OnPlanSelected listener) {
        this.tabs = tabs;
        this.plans = plans;
        this.listener = listener;
    }

    /**
     * The constructor the framework calls when it restores the dialog with a recreated screen. The
     * plans and the listener are not restored, so that dialog closes at once.
     */
    public PlanDialogFragment() {
        this(null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_plans);
        ViewPager viewPager = dialog.findViewById(R.id.viewPager);
        viewPager.setAdapter(new PlanPagerAdapter(tabs, plan -> {
            listener.onPlanSelected(plan);
            dismiss();
        }, plans));
        ((TabLayout) dialog.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return dialog;
    }
}
