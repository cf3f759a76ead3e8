// Stand-in for androidx.viewpager.widget.ViewPager: shows the adapter's current page (changed through setCurrentItem, e.g. by a TabLayout).
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int currentItem;
    private Object currentPage;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        dropPage();
        this.adapter = adapter;
        currentItem = 0;
        showPage();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        dropPage();
        currentItem = item;
        showPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void dropPage() {
        if (currentPage != null) {
            adapter.destroyItem(this, currentItem, currentPage);
            currentPage = null;
        }
    }

    private void showPage() {
        // Only this page exists, and an out-of-range item shows none; the library clamps the item
        // and keeps neighbour pages alive.
        if (adapter != null && currentItem >= 0 && currentItem < adapter.getCount()) {
            currentPage = adapter.instantiateItem(this, currentItem);
        }
    }
}
