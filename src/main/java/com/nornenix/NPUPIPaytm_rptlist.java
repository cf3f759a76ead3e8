/*
 * Shows one row per TransactionItem, built from three strings, in the wallet report layout and its
 * list_walletReport view.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.RowAdapter;
import com.nornenix.j4.AppConfig;
import com.nornenix.j4.TransactionItem;

/**
 * Shows the UPI report's rows that NPPaytmUPIReport keeps in AppConfig.transactionList; Back
 * returns to that report.
 */
public final class NPUPIPaytm_rptlist extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_npwalletrptlist);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        RecyclerView rows = findViewById(ViewIds.list_walletReport);
        rows.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets AppConfig.transactionList as it stands when the screen is created. Each
        // string joins its fields with two spaces; a null field shows as the text null, so an item
        // with ID T1 and no date gives "T1  null".
        rows.setAdapter(new RowAdapter<TransactionItem>(this, AppConfig.transactionList, R.layout.np_report_row, t -> new String[]{
                t.getTrnId() + "  " + t.getTrnDate(),
                t.getCustomerName() + "  " + t.getMobileNo() + "  " + t.getEmail(),
                t.getDiscount() + "  " + t.getStatus()}));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The report is named by a string, so a wrong name fails only at runtime, with
        // ActivityNotFoundException when Back is pressed.
        startActivity(new Intent().setClassName(this, "com.nornenix.NPPaytmUPIReport"));
        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }
}
