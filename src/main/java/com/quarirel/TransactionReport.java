/*
 * Shows a transaction report as a list whose rows come from the static
 * TransactionReportRequest.reportList, so it displays whatever that request last stored there. It
 * sets up the same crash handler, title styling and menu as the top-up screen, and back leads to
 * TransactionReportInput.
 */
package com.quarirel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.adapter.RechargeReportAdapter;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.request.TransactionReportRequest;
import com.crashlytics.android.Crashlytics;

public class TransactionReport extends BaseActivity {

    RechargeReportAdapter reportAdapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreport);

        // Installs the crash handler only if the default handler is not already one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String ttl = getResources().getString(R.string.trnreport);
        actionBar.setTitle( Html.fromHtml("<font color='#FFFFFF'>" + ttl +"</font>"));

        listView = (ListView) findViewById(R.id.listTrnReport);
        // The adapter wraps the shared list directly and the screen fetches nothing, so the list
        // must be filled before this activity starts.
        reportAdapter = new RechargeReportAdapter(this, R.layout.trnreport_custom_row,
                TransactionReportRequest.reportList);

        listView.setAdapter(reportAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Retailer-type members and above get the retailer menu; others get only sign-out.
            if (AppState.memberType >= AppState.retailerType) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException nfe) {
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Unhandled items are still reported as consumed.
        switch (id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise it returns to TransactionReportInput,
        // clearing the activities above it, and finishes this screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            Intent memberlist = new Intent(this, TransactionReportInput.class);
            memberlist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(memberlist);
            finish();
        }

    }

    @Override
    protected void onPause() {
        // Closes any progress dialog from BasePage when the screen is paused.
        super.onPause();
        BasePage.dismissProgressDialog();
    }
}
