/*
 * Report screen that lists AEPS report entries from AppConfig in a vertical RecyclerView. The
 * page_type extra only chooses the mode string handed to ReportAdapter. Back returns to
 * NPAEPSReport.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.ReportAdapter;
import com.nornenix.j4.AppConfig;
import com.nornenix.j4.ReportEntry;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import kotlin.text.StringsKt;

public final class NPAepsrptlist extends MainActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens NPAEPSReport with a slide-in-from-left
        // transition.
        Intent intent = new Intent(this, NPAEPSReport.class);
        this.startActivity(intent);
        this.overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_npwalletrptlist);
        ColorDrawable actionBarColor = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setBackgroundDrawable(actionBarColor);
        RecyclerView reportList = (RecyclerView) this.findViewById(ViewIds.list_walletReport);
        Intent intent = this.getIntent();
        ReportAdapter adapter;
        // The match is case-sensitive, and a missing extra counts as no match. Both branches read
        // the same getaepsrnrpt() list; only the "matm" or "aeps" argument differs.
        if (StringsKt.equals(intent.getStringExtra("page_type"), "matm", false)) {
            ArrayList<ReportEntry> reports = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(reports, "getaepsrnrpt()");
            adapter = new ReportAdapter(reports, this, "matm");
        } else {
            ArrayList<ReportEntry> reports = AppConfig.getaepsrnrpt();
            Intrinsics.checkNotNullExpressionValue(reports, "getaepsrnrpt()");
            adapter = new ReportAdapter(reports, this, "aeps");
        }

        // A LinearLayoutManager lays the rows out as a single vertical list.
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }
}
