package com.quarirel;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BasePage;

/**
 * The selected operator's plan page (extra "link"), shown in the app.
 */
public class ViewPlans extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.view_plans);
        WebView page = new WebView(this);
        // Links inside the plan page open here too, not in another app.
        page.setWebViewClient(new WebViewClient());
        setContentView(page);
        page.loadUrl(getIntent().getStringExtra("link"));
    }
}
