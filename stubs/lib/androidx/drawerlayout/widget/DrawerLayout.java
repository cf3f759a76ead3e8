// Stand-in for androidx.drawerlayout.widget.DrawerLayout: a FrameLayout whose child with a left/start layout_gravity is the drawer, shown over the content while open; a swipe from the left edge opens it, a touch beside it closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    // Where a touch that may open the drawer went down; -1 when none.
    private float downX = -1;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Drawers start closed.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) != Gravity.NO_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View drawer = findDrawer(Gravity.LEFT);
        if (drawer != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (drawer.getVisibility() == VISIBLE && ev.getX() > drawer.getRight()) {
                drawer.setVisibility(GONE);
                return true;
            }
            float edge = 20 * getResources().getDisplayMetrics().density;
            downX = drawer.getVisibility() != VISIBLE && ev.getX() <= edge ? ev.getX() : -1;
            // A touch at the edge is kept even when the content takes none, so its moves arrive.
            return super.dispatchTouchEvent(ev) || downX >= 0;
        } else if (drawer != null && downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            downX = -1;
            openDrawer(Gravity.LEFT);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (side(getChildAt(i)) == wanted) {
                return getChildAt(i);
            }
        }
        return null;
    }

    // LEFT or RIGHT for a drawer child, NO_GRAVITY for the content.
    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int side = gravity == LayoutParams.UNSPECIFIED_GRAVITY ? Gravity.NO_GRAVITY
                : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : Gravity.NO_GRAVITY;
    }
}
