/*
 * Serves one page per entry of tabs, each page a ListView built when the pager asks for it.
 * instantiateItem looks up the tab's plans in the plans map and shows each plan's amount, validity
 * and description. A tapped plan is passed to the listener. destroyItem removes the view, and
 * isViewFromObject matches page views to the objects instantiateItem returned.
 */
package com.quarirel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.quarirel.R;
import com.quarirel.model.PlanItem;

import java.util.List;
import java.util.Map;

/**
 * The plan dialog's pages: one tab per plan category, each page the category's plans (amount,
 * validity, description). A tap on a plan tells the listener.
 */
public class PlanPagerAdapter extends PagerAdapter {

    /** Told the plan the user picked. */
    public interface OnPlanSelected {
        void onPlanSelected(PlanItem plan);
    }

    private final List<String> tabs;
    private final OnPlanSelected listener;
    /**
     * Keyed by tab title, using the same strings that are in tabs.
     */
    private final Map<String, List<PlanItem>> plans;

    /** The pages are plain views, so the fragment manager the caller hands in is not needed. */
    public PlanPagerAdapter(FragmentManager fragmentManager, List<String> tabs, OnPlanSelected listener, Map<String, List<PlanItem>> plans) {
        this(tabs, listener, plans);
    }

    public PlanPagerAdapter(List<String> tabs, OnPlanSelected listener, Map<String, List<PlanItem>> plans) {
        this.tabs = tabs;
        this.listener = listener;
        this.plans = plans;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page's plans are looked up by the tab title at this position, so the order of tabs
        // sets the page order while the map holds the data.
        final List<PlanItem> page = plans.get(tabs.get(position));
        ListView list = new ListView(container.getContext());
        list.setAdapter(new ArrayAdapter<PlanItem>(container.getContext(), R.layout.plan_row, page) {
            @Override
            public View getView(int row, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.plan_row, parent, false);
                PlanItem plan = getItem(row);
                ((TextView) view.findViewById(R.id.plan_amount)).setText(getContext().getString(R.string.rupees) + plan.getRs());
                ((TextView) view.findViewById(R.id.plan_validity)).setText(plan.getValidity());
                ((TextView) view.findViewById(R.id.plan_desc)).setText(plan.getDesc());
                return view;
            }
        });
        // Here row is the position in this ListView, so it indexes page directly. The lambda
        // captures page, so each ListView reports plans from its own tab.
        list.setOnItemClickListener((parent, view, row, id) -> listener.onPlanSelected(page.get(row)));
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object given here is the ListView that instantiateItem added, so removing it undoes
        // that add.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so an identity comparison is enough.
        return view == object;
    }
}
