/*
 * Report list screen that colours the action bar with the theme colour from AppConfig and fills a
 * RecyclerView with AppConfig.getaepsrnrpt() entries through ReportAdapter. The "page_type" intent
 * extra only picks the mode string given to the adapter, and both modes read the same list.
 * Pressing back opens NPAdharPayReport with a slide animation.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.ReportAdapter;
import com.nornenix.j4.AppConfig;
import com.nornenix.j4.ReportEntry;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import kotlin.text.StringsKt;

public final class NPAadharpayrptlist extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_npwalletrptlist);
        // Color.parseColor throws IllegalArgumentException when the theme colour string cannot be
        // parsed, which stops the screen from being created.
        int mainColor = Color.parseColor(AppConfig.getThemeColor());
        ColorDrawable drawable = new ColorDrawable(mainColor);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Requires the theme to provide an action bar; without one this check throws.
        Intrinsics.checkNotNull(actionBar);
        actionBar.setBackgroundDrawable(drawable);
        RecyclerView reportList = (RecyclerView) this.findViewById(ViewIds.list_walletReport);
        ReportAdapter adapter;
        // The comparison is case-sensitive and accepts null, so "matm" selects that mode, while
        // "MATM" or a missing extra falls through to "aeps".
        if (StringsKt.equals(this.getIntent().getStringExtra("page_type"), "matm", false)) {
            ArrayList<ReportEntry> entries = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(entries, "getaepsrnrpt()");
            adapter = new ReportAdapter(entries, this, "matm");
        } else {
            ArrayList<ReportEntry> entries = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(entries, "getaepsrnrpt()");
            adapter = new ReportAdapter(entries, this, "aeps");
        }

        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then NPAdharPayReport is started explicitly, with
        // a left-in, right-out transition.
        super.onBackPressed();
        Intent npAadharPayReportIntent = new Intent(this, NPAdharPayReport.class);
        this.startActivity(npAadharPayReportIntent);
        this.overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }
}
