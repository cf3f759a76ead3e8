/*
 * Pads an activity's content view so its content clears the system bars on API 35 and above. A
 * window-insets listener applies the bar insets as padding each time the insets change, and adds
 * an extra top offset from getActionBarHeight.
 */
package com.nornenix;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {

    /**
     * Applies WindowInsets only on Android 15+ (API 35+): pads the content view
     * by the system bar insets plus an extra top offset.
     *
     * @param activity The activity containing the view.
     */
    public static void applyEdgeToEdgeInsets(Activity activity) {


        // Below API 35 no listener is registered, and the view keeps its own padding.
        if (Build.VERSION.SDK_INT >= 35) { // Android 15+ only

            View contentView = activity.findViewById(android.R.id.content);

            ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                Insets statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                int actionBarHeight = getActionBarHeight(activity);
                // Example: at density 3, getActionBarHeight returns 3, so a 72-pixel top inset
                // gives a top padding of 75.
                int topPadding = statusBar.top + actionBarHeight;

                ViewCompat.setPaddingRelative(v, statusBar.left, topPadding, statusBar.right, statusBar.bottom);
                // Returning CONSUMED stops the insets from being passed on to child views, so only
                // the content view applies them.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    /**
     * Returns one dp converted to pixels when the theme defines actionBarSize, and 0 otherwise.
     */
    private static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return dpToPx(activity, 1);
        }
        return 0;
    }

    /**
     * Converts dp to whole pixels using the display density and rounds to the nearest integer; for
     * example, 1 dp at density 2.75 is 2.75, which rounds to 3.
     */
    public static int dpToPx(Activity activity, float dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                activity.getResources().getDisplayMetrics()
        ));
    }
}
