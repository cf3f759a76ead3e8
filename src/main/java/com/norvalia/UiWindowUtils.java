/*
 * Fits an activity's window: on API level 35 and above it pads the content view to clear the
 * system bars plus a small offset, and on every API level it sets the status bar color.
 * setupWindowInsets does the work, with getActionBarOffset supplying the offset through dpToPx.
 */
package com.norvalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

public class UiWindowUtils {
    @SuppressLint("NewApi")
    public static void setupWindowInsets(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 35) // For Android 15+
        {
            View view = activity.findViewById(android.R.id.content);
            // The listener runs each time insets are dispatched, so the padding follows changes
            // such as rotation.
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    androidx.core.graphics.Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    int actionBarH = getActionBarOffset(activity);
                    // System bar top inset plus the extra offset
                    int totalTop = bars.top + actionBarH;
                    // Example: a 63 px top bar at density 2.0 with actionBarSize defined gives 63
                    // + 2 = 65 px of top padding.
                    ViewCompat.setPaddingRelative(v, bars.left, totalTop, bars.right, bars.bottom);
                    // Returning CONSUMED keeps child views from applying the same insets again,
                    // which would double the padding.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        }
        // Set the status bar color
        activity.getWindow().setStatusBarColor(
                ContextCompat.getColor(activity, ColorIds.colorPrimaryApp)
        );
    }

    public static int dpToPx(Activity activity, float dp) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 is 1.5, which rounds to 2 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics()
        ));
    }

    // Returns 1dp when the theme defines actionBarSize, otherwise 0
    private static int getActionBarOffset(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            // The offset is one dp, not the actionBarSize value itself; a theme without that
            // attribute gets no offset.
            return dpToPx(activity, 1.0F);
        }
        return 0;
    }
}
