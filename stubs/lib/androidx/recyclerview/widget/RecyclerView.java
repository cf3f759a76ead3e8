// Stand-in for androidx.recyclerview.widget.RecyclerView: a ScrollView holding one bound row view per item (grid cells side by side).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        rebuild();
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        rebuild();
    }

    /** Rows are always measured from their content, so the hint changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Rows are rebuilt in place, not animated. */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void smoothScrollToPosition(int position) {
        int row = position / spanCount();
        if (row >= 0 && row < rows.getChildCount()) {
            smoothScrollTo(0, rows.getChildAt(row).getTop());
        }
    }

    // A layout manager that can't scroll vertically leaves the touches to the views around it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrolls() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrolls() && super.onTouchEvent(ev);
    }

    private boolean scrolls() {
        return layoutManager == null || layoutManager.canScrollVertically();
    }

    private int spanCount() {
        return layoutManager == null ? 1 : layoutManager.spanCount();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        rows.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int spans = spanCount();
        int count = adapter.getItemCount();
        LinearLayout row = null;
        for (int position = 0; position < count; position++) {
            // Each item gets a new holder and view, with viewType always 0, unlike AndroidX, which
            // recycles holders, binds only visible rows and asks getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            ((Adapter) adapter).onBindViewHolder(holder, position);
            ViewGroup.LayoutParams given = holder.itemView.getLayoutParams();
            LinearLayout.LayoutParams params = given instanceof MarginLayoutParams
                    ? new LinearLayout.LayoutParams((MarginLayoutParams) given)
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (spans == 1) {
                rows.addView(holder.itemView, params);
                continue;
            }
            if (position % spans == 0) {
                row = new LinearLayout(getContext());
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            params.width = 0;
            params.weight = 1;
            row.addView(holder.itemView, params);
        }
        // Empty cells keep the last grid row's columns as wide as the others.
        for (int cell = count % spans; row != null && cell > 0 && cell < spans; cell++) {
            row.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, 0, 1));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * The only change notice in this stub, unlike AndroidX, which also has item and range
         * notices.
         */
        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class ViewHolder {
        /**
         * No position getters here, unlike AndroidX.
         */
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        public boolean canScrollVertically() {
            return false;
        }

        int spanCount() {
            return 1;
        }
    }

    public abstract static class ItemAnimator {
    }
}
