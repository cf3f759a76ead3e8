// Stand-in for androidx.viewpager2.widget.ViewPager2: shows the adapter's current item as one full-size page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewPager2 extends FrameLayout {
    private RecyclerView.Adapter<?> adapter;
    private int currentItem;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showPage();
        }
    };

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(RecyclerView.Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        currentItem = 0;
        showPage();
    }

    /** The page changes at once; there is no scroll animation. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        currentItem = item;
        showPage();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showPage() {
        removeAllViews();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemCount() - 1));
        // A fresh holder of view type 0 is made each time, ignoring getItemViewType, and
        // item-range notifications do not redraw the page.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(this, 0);
        ((RecyclerView.Adapter) adapter).onBindViewHolder(holder, currentItem);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
