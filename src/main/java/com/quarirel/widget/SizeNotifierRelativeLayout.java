package com.quarirel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its delegate its new height whenever its size changes (e.g. when the
 * soft keyboard opens or closes).
 */
public class SizeNotifierRelativeLayout extends RelativeLayout {

    public interface Delegate {
        void onSizeChanged(int keyboardHeight);
    }

    public Delegate delegate;

    public SizeNotifierRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (delegate != null && oldh != 0) {
            delegate.onSizeChanged(Math.max(0, oldh - h));
        }
    }
}
