/*
 * Displays the top-up list that TopupListTask fetched: the outstanding text and the rows come from
 * the task's static outstanding and topupList fields, so a GetTopupList run must have filled them
 * before this screen starts. Back reopens TopupList, and the options menu chooses the same menus
 * by member level as that screen.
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
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.adapter.TopupReportAdapter;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.asynctask.TopupListTask;
import com.crashlytics.android.Crashlytics;

public class TopupListReport extends BaseActivity {
    ListView reportList;
    TopupReportAdapter reportAdapter;
    TextView outstandingText;

    @Override
    public void onBackPressed() {
        // An open start-side drawer is closed before leaving.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // CLEAR_TOP brings forward a TopupList already in the task and clears the activities
            // above it; otherwise a new one starts.
            finish();
            Intent intent = new Intent(this, TopupList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelistreport);

        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            // CrashHandler is installed as the default only when the current default is not
            // already one.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = "<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>";
        actionBar.setTitle(Html.fromHtml(title));

        outstandingText = findViewById(R.id.txt_outstanding);
        // No request is made here; both the text and the rows are read from values the task
        // stored, with each row shown through card_item_topuplist.
        outstandingText.setText(TopupListTask.outstanding);

        reportList = (ListView) findViewById(R.id.listTopupReceiveReport);
        reportAdapter = new TopupReportAdapter(TopupListReport.this, R.layout.card_item_topuplist, TopupListTask.topupList);
        reportList.setAdapter(reportAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu rechargemenu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Retailer level and above get menu_rt, others menu_signout; the catch covers only
            // NumberFormatException.
            if (AppState.memberLevel >= AppState.retailerLevel) {
                menuInflater.inflate(R.menu.menu_rt, rechargemenu);
            } else {
                menuInflater.inflate(R.menu.menu_signout, rechargemenu);
            }
        } catch (NumberFormatException ex) {
            Crashlytics.logException(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        // Unmatched ids still return true.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a BasePage progress dialog when the screen leaves the foreground.
        BasePage.dismissProgressDialog();
    }
}
