/*
 * Shows a grid of report entries for the signed-in user and opens the matching report screen when
 * one is tapped. onCreate copies the user and retailer levels from Prefs into AppState, picks one
 * of three item sets by comparing them, and hands that array to ReportItemAdapter. The click
 * listener then dispatches on the tapped row's label text. Mini statement and outstanding fetch
 * data first, the latter either directly or after a wallet choice that comes back through
 * RechargeCallback to onRetry. Both request callbacks act on the response code and message held in
 * Prefs, not on the list they receive.
 */
package com.quarirel;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quarirel.adapter.ReportItemAdapter;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.model.ReportItem;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.request.LastRechargeRequest;
import com.norvalia.request.MemberOutstandingRequest;
import com.norvalia.callback.LastRechargeCallback;
import com.norvalia.callback.OutstandingCallback;
import com.norvalia.model.RechargeReport;
import com.norvalia.model.MemberInfo;
import com.norvalia.AppSession.OutstandingSummary;
import com.norvalia.AppSession.Prefs;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommerceModule;

import java.util.ArrayList;

public class ReportList extends BaseActivity implements RechargeCallback {

    /**
     * Filled from getMemberList when the member list entry is tapped, and only checked for null or
     * empty before MemberList is opened.
     */
    ArrayList<MemberInfo> memberList;
    /**
     * Shared by every navigation branch and both request callbacks; each one overwrites it just
     * before starting its screen.
     */
    Intent pendingIntent;
    /**
     * Set in onCreate, and its order differs per user level, so clicks are matched by label text
     * rather than grid position.
     */
    ReportItem[] reportItems;
    GridView reportGrid;

    /**
     * Fetches the member outstanding summary and, on success, replaces this screen with
     * MemberOutstanding. Without a network connection it only shows the check-internet alert and
     * sends nothing. The retry value is either the wallet picked in the dialog, via onRetry, or 1
     * when the user has a single wallet. It is passed straight into the request along with the
     * column names to read.
     */
    private void loadOutstanding(final ReportList activity, int retry) {
        if (!BasePage.isNetworkAvailable(activity)) {
            BasePage.showAlert(activity, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        MemberOutstandingRequest retailerOutstandingList = new MemberOutstandingRequest(activity, new OutstandingCallback() {
            @Override
            public void onResult(ArrayList<OutstandingSummary> outstandingList) {

                // The list argument is not read here. "0" means success, and every other code
                // shows the message stored in Prefs.
                switch (Prefs.getResponseCode()) {
                    case "0":

                        // Navigation follows the sequence used throughout this class: set the
                        // transition, start the target, then finish so this screen leaves the back
                        // stack.
                        pendingIntent = new Intent(activity, MemberOutstanding.class);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        startActivity(pendingIntent);
                        finish();
                        break;
                    case "-1":
                        BasePage.showAlert(activity, Prefs.getResponseMessage(), R.drawable.error);
                        break;
                    default:
                        BasePage.showAlert(activity, Prefs.getResponseMessage(), R.drawable.error);
                        break;
                }

            }
        }, "", retry, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING"
        );
        // The wallet passed in (1 regular, 2 DMR, as the wallet dialog hands it to onRetry) is
        // handed to the task.
        retailerOutstandingList.execute("GetMemberOutstanding");
    }

    /**
     * Receives the wallet chosen in the dialog opened by showWalletSelection and forwards it as
     * the retry value.
     */
    @Override
    public void onRechargeResult(int wallet) { onRetry(wallet); }

    /**
     * Closing the wallet dialog without a choice sends no request.
     */
    @Override
    public void onRechargeDismissed() { onRetryCancelled(); }

    public void onRetryCancelled() {

    }

    /**
     * Wraps loadOutstanding so an exception thrown while building or starting the request is
     * printed and reported to Crashlytics instead of reaching the dialog callback.
     */
    public void onRetry(int retry) {
        try {
            loadOutstanding(ReportList.this, retry);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 20 is the one used when DiscountMatrix is opened from the grid. Only a
        // cancelled result reacts, showing the message left in Prefs; RESULT_OK and other codes
        // are ignored.
        if (requestCode == 20) {

            switch (resultCode) {

                case Activity.RESULT_CANCELED:
                    BasePage.showAlert(ReportList.this, Prefs.getResponseMessage(), R.drawable.error);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // An open navigation drawer takes the first back press. The null check lets this run when
        // no drawer is set.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Otherwise this screen closes and HomePage is started. CLEAR_TOP removes any
            // activities above an existing HomePage in the task instead of stacking another on
            // top.
            super.finish();
            Intent intent = new Intent(ReportList.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportlist);
        // Installs CrashHandler as the process-wide handler; the instanceof test keeps later
        // launches from replacing one already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a white font tag so it shows white on the status-bar coloured
        // background.
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_reports) + "</font>"));

        reportGrid = findViewById(R.id.list_report);

        memberList = new ArrayList<MemberInfo>();

        // These labels only build the items. The click listener compares against fresh getString
        // calls on the same resources.
        final String rptmyledger = getResources().getString(R.string.lbl_myledger);
        final String rptmemberledger = getResources().getString(R.string.lbl_memberledger);
        final String rptrecharge = getResources().getString(R.string.topuprcv);
        final String rpttopuplist = getResources().getString(R.string.topuplist);
        final String rptmembers = getResources().getString(R.string.lbl_memberlst);
        final String rpttrnreport = getResources().getString(R.string.trnreport);
        final String rptministatement = getResources().getString(R.string.ministatement);
        final String rptoutstanding = getResources().getString(R.string.moutstanding);
        final String discountmatrix = getResources().getString(R.string.discount_matrix);
        final String discountledgerreport = getResources().getString(R.string.offlineservices_rep);
        final String rptproduct_orderstatus = getResources().getString(R.string.prod_ord_status);
        final String rptmemberdiscledger = getResources().getString(R.string.lbl_memberdiscledger);

        try {
            // Levels are copied into AppState only when both preferences are non-empty, otherwise
            // AppState keeps the levels it already held. If the second parse fails, userLevel may
            // already be updated while retailerLevel keeps its old value.
            if (!Prefs.getUserLevel().equalsIgnoreCase("") && !Prefs.getRetailerLevel().equalsIgnoreCase("")) {
                AppState.userLevel = Integer.parseInt(Prefs.getUserLevel());
                AppState.retailerLevel = Integer.parseInt(Prefs.getRetailerLevel());
            }
        } catch (NumberFormatException nfex) {
            nfex.printStackTrace();
            Crashlytics.logException(nfex);
        }

        // Three tiers, traced with retailerLevel 5. userLevel 5 or higher gets the eight retailer
        // entries, including mini statement, offline services and order status. userLevel 4 gets
        // nine entries that have member ledger, member list, outstanding and topup list in place
        // of those three. userLevel 3 or lower gets the same nine minus the transaction report.
        if (AppState.userLevel >= AppState.retailerLevel) {
            reportItems = new ReportItem[]{
                    new ReportItem(R.drawable.trnreport, rpttrnreport),
                    new ReportItem(R.drawable.ministatement, rptministatement),
                    new ReportItem(R.drawable.topuprecive, rptrecharge),
                    new ReportItem(R.drawable.myledger, rptmyledger),
                    new ReportItem(R.drawable.ic_bbps, discountledgerreport),
                    new ReportItem(R.drawable.ecommerce_report, rptproduct_orderstatus),
                    new ReportItem(R.drawable.discount, discountmatrix),
                    new ReportItem(R.drawable.ic_disc_ledger,rptmemberdiscledger)
            };
        } else {
            if (AppState.userLevel == AppState.retailerLevel - 1) {
                reportItems = new ReportItem[]{
                        new ReportItem(R.drawable.trnreport, rpttrnreport),
                        new ReportItem(R.drawable.myledger, rptmyledger),
                        new ReportItem(R.drawable.topuprecive, rptrecharge),
                        new ReportItem(R.drawable.myledger, rptmemberledger),
                        new ReportItem(R.drawable.mlist, rptmembers),
                        new ReportItem(R.drawable.moutstanding, rptoutstanding),
                        new ReportItem(R.drawable.topuprecive, rpttopuplist),
                        new ReportItem(R.drawable.discount, discountmatrix),
                        new ReportItem(R.drawable.ic_disc_ledger,rptmemberdiscledger)
                };
            } else {
                reportItems = new ReportItem[]{
                        new ReportItem(R.drawable.myledger, rptmyledger),
                        new ReportItem(R.drawable.topuprecive, rptrecharge),
                        new ReportItem(R.drawable.myledger, rptmemberledger),
                        new ReportItem(R.drawable.mlist, rptmembers),
                        new ReportItem(R.drawable.moutstanding, rptoutstanding),
                        new ReportItem(R.drawable.topuprecive, rpttopuplist),
                        new ReportItem(R.drawable.discount, discountmatrix),
                        new ReportItem(R.drawable.ic_disc_ledger,rptmemberdiscledger)
                };
            }
        }

        // Each cell is inflated from listview_item_row. The click handler below casts the tapped
        // view to LinearLayout and reads its txtTitle, so the row layout must keep that shape.
        ReportItemAdapter adapter =
                new ReportItemAdapter(this, R.layout.listview_item_row, reportItems);

        reportGrid.setAdapter(adapter);

        reportGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                LinearLayout item = (LinearLayout) v;
                TextView txtitem = item.findViewById(R.id.txtTitle);
                // The displayed title is the dispatch key; a label that equals none of the
                // resources below does nothing.
                final String reportitem = txtitem.getText().toString();

                // The checks are independent ifs, so a tap runs every branch whose resource string
                // equals the label.
                if (reportitem.equals(getResources().getString(R.string.lbl_myledger))) {
                    Log.d("in ledger ",""+reportitem);
                    pendingIntent = new Intent(ReportList.this, MyLedger.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }
                if (reportitem.equals(getResources().getString(R.string.lbl_memberledger))) {
                    pendingIntent = new Intent(ReportList.this, MemberLedger.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }

                if (reportitem.equals(getResources().getString(R.string.lbl_memberdiscledger))) {
                    pendingIntent = new Intent(ReportList.this, MemberDiscLedgerReportInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }

                // LastRechargeRequest runs as GetLastRecharge with the column names listed below.
                // LastRecharge opens, with returnPage set to "report", only when the stored
                // response code is "0".
                if (reportitem.equals(getResources().getString(R.string.ministatement))) {
                    try {


                        if (BasePage.isNetworkAvailable(ReportList.this)) {
                            LastRechargeRequest retailerministmt = new LastRechargeRequest(ReportList.this,
                                    new LastRechargeCallback() {


                                        @Override
                                        public void onResult(ArrayList<RechargeReport> reportlastrchrge) {
                                            switch (Prefs.getResponseCode()) {
                                                case "0":

                                                    pendingIntent = new Intent(ReportList.this, LastRecharge.class);
                                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                                                    pendingIntent.putExtra("returnPage", "report");
                                                    startActivity(pendingIntent);
                                                    finish();

                                                    break;

                                                case "-1":
                                                    BasePage.showAlert(ReportList.this, Prefs.getResponseMessage(), R.drawable.error);
                                                    break;

                                                default:
                                                    BasePage.showAlert(ReportList.this, Prefs.getResponseMessage(), R.drawable.error);
                                                    break;
                                            }
                                        }

                                    },

                                    "TRNNO",
                                    "SERNAME",
                                    "CUSTNO",
                                    "AMT",
                                    "STATUS",
                                    "TRNDATE",
                                    "OPRID",
                                    "STATUSMSG",
                                    "SERID",
                                    "SERTYPE"
                            );
                            retailerministmt.execute("GetLastRecharge");

                        } else {
                            BasePage.showAlert(ReportList.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                        }
                    } catch (Exception ex) {
                        // A failure while building or starting the request is logged, and
                        // CrashHandler is set again as the default handler.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                                ReportList.this));
                    }
                }

                if (reportitem.equals(getResources().getString(R.string.trnreport))) {
                    pendingIntent = new Intent(ReportList.this, TransactionReportInput.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }
                // MemberList opens only when getMemberList returns a non-empty list. Otherwise the
                // member-not-found alert is shown and this screen stays.
                if (reportitem.equals(getResources().getString(R.string.lbl_memberlst))) {
                    memberList = getMemberList();
                    if (memberList != null && !memberList.isEmpty()) {
                        pendingIntent = new Intent(ReportList.this, MemberList.class);
                        overridePendingTransition(R.anim.pull_in_right,
                                R.anim.push_out_left);
                        startActivity(pendingIntent);
                        finish();

                    } else {
                        BasePage.showAlert(ReportList.this, ReportList.this.getResources().getString(R.string.membernotfound), R.drawable.error);
                    }
                }

                // Unlike the other entries, this one keeps ReportList alive and waits for a result
                // under request code 20, which onActivityResult handles.
                if (reportitem.equals(getResources().getString(R.string.discount_matrix))) {
                    pendingIntent = new Intent(ReportList.this, DiscountMatrix.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivityForResult(pendingIntent, 20);
                }

                if (reportitem.equals(getResources().getString(R.string.topuprcv))) {
                    pendingIntent = new Intent(ReportList.this, TopupReceiveList.class);
                    overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }
                if (reportitem.equals(getResources().getString(R.string.topuplist))) {
                    pendingIntent = new Intent(ReportList.this, TopupList.class);
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    startActivity(pendingIntent);
                    finish();

                }
                if (reportitem.equals(getResources().getString(R.string.moutstanding))) {

                    try {
                        // With exactly two wallets the user picks one in a dialog that comes back
                        // through onRechargeResult. With any other count, wallet 1 is loaded
                        // directly.
                        if (Prefs.getWalletCount() == 2) {
                            final java.lang.CharSequence[] items = {"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(ReportList.this, items);
                        } else {
                            loadOutstanding(ReportList.this, 1);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
                if (reportitem.equals(getResources().getString(R.string.offlineservices_rep))) {

                    // If OSerRptInput can't be found, startActivity throws before finish runs, so
                    // the grid stays and a generic error alert is shown.
                    try {
                        pendingIntent = new Intent(ReportList.this, OSerRptInput.class);
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        startActivity(pendingIntent);
                        finish();

                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        BasePage.showAlert(ReportList.this, ReportList.this.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
                // The e-commerce module shows the order status, and this screen is not finished.
                if (reportitem.equals(getResources().getString(R.string.prod_ord_status))) {
                    EcommerceModule.showOrderStatus(ReportList.this);

                }

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same level comparison as the grid: users at or above retailer level get
        // menu_rt, everyone else menu_signout.
        int menuId;
        if (AppState.userLevel >= AppState.retailerLevel)
            menuId = R.menu.menu_rt;
        else
            menuId = R.menu.menu_signout;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(menuId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Every selection returns true, including ids not matched here.
        switch (id) {

            case R.id.action_signout:
                logout(ReportList.this);
                break;

            case R.id.action_recharge_status:
                showRechargeStatus(ReportList.this);
                break;
        }
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears any progress indicator left by a request once this screen goes to the background,
        // such as after finishing into another report.
        BasePage.dismissProgress();
    }
}
