/*
 * Shows a two-second splash on a white background with the app icon and name, then moves on to
 * LoginActivity; every setting goes through SplashBuilder after init and before its built view
 * becomes the content.
 */
package com.quarirel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;

import com.norvalia.SplashBuilder;
import com.norvalia.location.LocationActivity;

public class SplashActivity extends LocationActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashBuilder builder = new SplashBuilder(this);
        builder.init();
        builder.setNextActivity(LoginActivity.class);
        builder.setDuration(2000);
        builder.setBackgroundColor(R.color.white);
        builder.setTitle("");
        builder.setSubtitle("");
        builder.setFooter("");
        builder.setLogo(R.drawable.icon);
        builder.setAppName(getResources().getString(R.string.app_name));
        // The Pacifico font from assets is set on the title view that the builder creates.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Pacifico.ttf");
        builder.getTitleView().setTypeface(typeface);
        builder.getSubtitleView().setTextColor(Color.WHITE);
        setContentView(builder.build());
    }
}
