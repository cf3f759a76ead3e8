/*
 * Shows the credit card list stored in AppConfig as a vertical RecyclerView built with
 * CreditCardAdapter. Back opens NP_IPCreditcardReport.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.adapter.CreditCardAdapter;
import com.nornenix.j4.AppConfig;
import com.nornenix.model.CreditCardItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NPCreditReportList extends MainActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens NP_IPCreditcardReport with a slide-in-from-left
        // transition.
        Intent intent = new Intent(this, NP_IPCreditcardReport.class);
        this.startActivity(intent);
        this.overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_ipcreditrptlist_layout);
        ColorDrawable actionBarColor = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setBackgroundDrawable(actionBarColor);
        RecyclerView reportList = (RecyclerView) this.findViewById(ViewIds.list_creditReport);
        // The list comes from AppConfig and is not fetched here, so the screen shows whatever the
        // earlier report step stored.
        ArrayList<CreditCardItem> creditCards = AppConfig.getNpcreditcardlist();
        Intrinsics.checkNotNullExpressionValue(creditCards, "getNpcreditcardlist()");
        CreditCardAdapter adapter = new CreditCardAdapter(this, creditCards);
        // The layout manager and item animator are set before the adapter, so the rows show as a
        // vertical list with the default animations.
        reportList.setLayoutManager(new LinearLayoutManager(this));
        reportList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }
}
