/*
 * Shows a wallet report as a vertical list. Rows come from AppConfig.getwalletrpt and are bound by
 * WalletReportAdapter with the walletrpt_npcustom_row layout. Back returns to NPWalletReport with
 * a slide transition.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.WalletReportAdapter;
import com.nornenix.j4.AppConfig;
import com.nornenix.common.WalletReportItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NPWalletrptlist extends MainActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_npwalletrptlist);

        int statusColor = Color.parseColor(AppConfig.getThemeColor());
        ColorDrawable colorDrawable = new ColorDrawable(statusColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        RecyclerView recyclerView = findViewById(R.id.list_walletReport);


        // The report list is read once when the screen is created; the check below throws if it is
        // null.
        ArrayList<WalletReportItem> val = AppConfig.getwalletrpt();

            Intrinsics.checkNotNullExpressionValue(val,"getwalletrpt()");


        // Row layout handed to the adapter along with the data.
        int mylayout = R.layout.walletrpt_npcustom_row;


        WalletReportAdapter rowsAdapter =
                new WalletReportAdapter(this,
                        val,mylayout);

        // A LinearLayoutManager with no arguments lays the rows out vertically, one under another.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(rowsAdapter);
    }



    @Override
    public void onBackPressed() {
        // The default back handling runs first, then NPWalletReport is started explicitly.
        super.onBackPressed();
        Intent intentback = new Intent(NPWalletrptlist.this, NPWalletReport.class);
        startActivity(intentback);

        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

}
