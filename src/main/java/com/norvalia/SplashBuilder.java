/*
 * Assembles a splash layout in code and schedules the switch to the next activity. Call order
 * matters. init must run before any setter that touches a view (setTitle, setLogo, setAppName,
 * setSubtitle, setFooter) and before the view getters, because those views are null until init
 * creates them. setNextActivity, setDuration and setBackgroundColor must run before build, which
 * reads those fields when it lays out the views and posts the timer.
 */
package com.norvalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a splash screen: logo, app name, title and subtitle in the middle, footer at the bottom,
 * on a background colour. After the duration it opens the next activity and finishes the splash.
 */
public class SplashBuilder {

    private final Activity activity;
    private ImageView logoView;
    private TextView appNameView, titleView, subtitleView, footerView;
    private Class<?> nextActivity;
    /**
     * Both start at zero. A zero duration posts the switch with no delay, and an unset background
     * colour of 0 is transparent.
     */
    private int duration, backgroundColor;

    public SplashBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Creates the views, so they can be styled before build. */
    public void init() {
        logoView = new ImageView(activity);
        appNameView = text(24);
        titleView = text(20);
        subtitleView = text(16);
        footerView = text(12);
    }

    private TextView text(int sizeSp) {
        TextView view = new TextView(activity);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setNextActivity(Class<?> nextActivity) { this.nextActivity = nextActivity; }
    /**
     * The value is in milliseconds and goes straight to postDelayed in build.
     */
    public void setDuration(int durationMs) { this.duration = durationMs; }
    /** A colour resource. */
    public void setBackgroundColor(int colorRes) { this.backgroundColor = activity.getColor(colorRes); }
    public void setTitle(String title) { titleView.setText(title); }
    public void setSubtitle(String subtitle) { subtitleView.setText(subtitle); }
    public void setFooter(String footer) { footerView.setText(footer); }
    public void setLogo(int drawableRes) { logoView.setImageResource(drawableRes); }
    public void setAppName(String appName) { appNameView.setText(appName); }
    public TextView getTitleView() { return titleView; }
    public TextView getSubtitleView() { return subtitleView; }

    /** The splash view; the next activity opens after the duration. */
    public View build() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(backgroundColor);
        LinearLayout middle = new LinearLayout(activity);
        middle.setOrientation(LinearLayout.VERTICAL);
        middle.setGravity(Gravity.CENTER);
        for (View view : new View[]{logoView, appNameView, titleView, subtitleView}) {
            middle.addView(view);
        }
        // Height 0 with weight 1 lets the middle block take all the space the footer leaves, which
        // pushes the footer to the bottom.
        root.addView(middle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(footerView);
        // The delayed task runs on the UI thread, and every call to build posts one more switch.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skips the switch when the splash is already finishing, for example after Back, so
            // the next activity does not open anyway.
            if (!activity.isFinishing()) {
                activity.startActivity(new Intent(activity, nextActivity));
                activity.finish();
            }
        }, duration);
        return root;
    }
}
