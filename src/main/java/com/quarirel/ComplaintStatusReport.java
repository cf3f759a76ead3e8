/*
 * Shows the complaint search results in a list, using ComplaintAdapter with the
 * complaint_status_custom_row layout over the static ComplaintStatusRequest.complaintList. The
 * screen reads that field rather than receiving the rows through its intent. Back returns to the
 * search screen, and the menu is chosen after the user and retailer levels are reloaded from
 * Prefs.
 */
package com.quarirel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.adapter.ComplaintAdapter;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.webservice.ComplaintStatusRequest;

public class ComplaintStatusReport extends BaseActivity {
    ListView complaintStatusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_statusreport);
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint_status) + "</font>"));

        complaintStatusList = (ListView) findViewById(R.id.listComplaintStatus);
        // The adapter is handed the static list as it stands when the screen is created. Nothing
        // here reloads it afterwards.
        ComplaintAdapter adapter = new ComplaintAdapter(ComplaintStatusReport.this, R.layout.complaint_status_custom_row, ComplaintStatusRequest.complaintList);
        complaintStatusList.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // ComplaintStatus finished itself when it opened this report, so this normally starts
            // a fresh search screen. If one does exist, CLEAR_TOP removes anything above it.
            Intent complaint = new Intent(ComplaintStatusReport.this, ComplaintStatus.class);
            complaint.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(complaint);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The levels are reloaded from Prefs each time the menu is created and written into
        // AppState, where the other screens read them. Integer.parseInt throws
        // NumberFormatException if a stored value is not an integer.
        AppState.userLevel = Integer.parseInt(Prefs.getUserLevel());
        AppState.retailerLevel = Integer.parseInt(Prefs.getRetailerLevel());

        int rtid;
        if (AppState.userLevel >= AppState.retailerLevel) {
            rtid = R.menu.menu_rt;
        } else {
            rtid = R.menu.menu_signout;
        }
        getMenuInflater().inflate(rtid, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_recharge_status) {
            showRechargeStatus(ComplaintStatusReport.this);
        } else if (id == R.id.action_signout) {
            logout(ComplaintStatusReport.this);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same progress-dialog cleanup as the search screen, so no dialog stays up over a paused
        // report.
        BasePage.closeProgressDialog();
    }
}
