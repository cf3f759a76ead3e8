/*
 * Lets the user look up complaints either by complaint ID or by a date picked from a dialog,
 * checks that choice against the not-remark checkbox, and sends a GetComplaintStatus web request.
 * The picked date lives in the static selectedDay, selectedMonth and selectedYear fields. The
 * picker reads them as its starting value and writes them back, and the date check reads them
 * before the request is sent. When the callback finds a stored response status of "0", the screen
 * opens ComplaintStatusReport and finishes itself; any other status shows the stored response
 * message. Back press, menu and pause handling follow the same pattern as the other screens.
 */
package com.quarirel;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.Complaint;
import com.norvalia.interfaces.ComplaintStatusCallback;
import com.norvalia.webservice.ComplaintStatusRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {
    Calendar calendar;
    EditText complaintIdField;
    Button searchButton;
    static TextView statusDateText;
    CheckBox notRemarkCheckBox;
    static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    private DatePickerDialog datePickerDialog;
    /**
     * Date chosen in the picker, with the month kept 1-based. These fields are static, so every
     * instance of this screen shares them, and each onCreate resets them to today.
     */
    static int selectedDay, selectedMonth, selectedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);
        // The crash handler is installed once per process: if the default handler is already a
        // CrashHandler, it is kept rather than replaced by a new one tied to this activity.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint_status) + "</font>"));

        searchButton = (Button) findViewById(R.id.btn_cstatus);
        complaintIdField = (EditText) findViewById(R.id.complaint_id);
        statusDateText = (TextView) findViewById(R.id.setstatusdate);
        notRemarkCheckBox = (CheckBox) findViewById(R.id.chknotRem);

        // Each new screen starts unchecked with today's date preselected, so the picker opens on
        // the current day until the user picks another.
        notRemarkCheckBox.setChecked(false);
        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to keep selectedMonth 1-based; for March,
        // MONTH is 2 and selectedMonth becomes 3.
        selectedMonth = (calendar.get(Calendar.MONTH) + 1);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        statusDateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is rebuilt on each tap and seeded with the last selection, with the
                // month turned back to 0-based: selectedMonth 3 opens the picker on March.
                datePickerDialog = new DatePickerDialog(ComplaintStatus.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Store the selected date
                                selectedDay = dayOfMonth;
                                // The picker reports months from 0, and the +1 matches the 1-based
                                // form onCreate stores. The label is then written as
                                // day/month/year plus a trailing space, so day 5 of month index 2
                                // shows as 5/3/ followed by the year, and its length is never zero
                                // after a pick.
                                selectedMonth = monthOfYear + 1;
                                selectedYear = year;
                                // Update the TextView with the selected date
                                statusDateText.setText(selectedDay + "/" + selectedMonth + "/" + selectedYear + " ");
                            }
                        }, selectedYear, selectedMonth - 1, selectedDay);
                datePickerDialog.show();

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are read as raw text with no trimming, so a field holding only
                // spaces counts as filled.
                final String complaintid = complaintIdField.getText().toString();
                final String complaintdate = statusDateText.getText().toString();

                // Unchecked: exactly one of ID or date is required; checked: both must be empty
                if (!notRemarkCheckBox.isChecked()) {
                    if (complaintid.length() == 0 && (complaintdate.length() == 0)) {
                        showMessage(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", R.drawable.error);
                        complaintIdField.requestFocus();
                        return;
                    }
                    if (complaintid.length() != 0 && (complaintdate.length() != 0)) {
                        showMessage(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", R.drawable.error);
                        complaintIdField.requestFocus();
                        return;
                    }
                } else {
                    // In checked mode both fields must be empty; the two branches differ only in
                    // which message they show, both-filled versus one-filled.
                    if (complaintid.length() > 0 && (complaintdate.length() > 0)) {
                        showMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", R.drawable.error);
                        complaintIdField.requestFocus();
                        return;
                    } else if (complaintid.length() > 0 || (complaintdate.length() > 0)) {
                        showMessage(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", R.drawable.error);
                        complaintIdField.requestFocus();
                        return;
                    }

                }

                // A date is checked only when one was picked. The single selected date is passed
                // as both the from and the to date, and a false result stops the search before any
                // request is built.
                if (complaintdate.length() > 0) {
                    BasePage bp = ComplaintStatus.this;
                    if (!bp.validateDate(bp, selectedDay, selectedMonth, selectedYear, selectedDay, selectedMonth, selectedYear, "validatebothFromToDate")) return;

                }

                try {

                    // With no network, only a message is shown and no request object is created.
                    if (isNetworkAvailable(ComplaintStatus.this)) {

                        // The request gets the ID and date text as typed, plus the five column
                        // names listed after the callback. In unchecked mode exactly one of the
                        // two is non-empty; in checked mode both are empty.
                        ComplaintStatusRequest complaintStatus = new ComplaintStatusRequest(
                                ComplaintStatus.this,
                                complaintid,
                                complaintdate,
                                new ComplaintStatusCallback() {
                                    @Override
                                    public void onResult(ArrayList<Complaint> complaintList) {
                                        // The callback's complaintList argument is not used.
                                        // Success is decided by the response status stored in
                                        // Prefs, where "0" opens the report screen, and
                                        // ComplaintStatusReport takes its rows from
                                        // ComplaintStatusRequest.complaintList.
                                        String rptStat = Prefs.getResponseStatus();
                                        if (rptStat.equals("0")) {
                                            Intent iComplaintReport = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                            startActivity(iComplaintReport);
                                            // Finishing here removes the search screen from the
                                            // back stack, which is why the report's back handler
                                            // starts it again.
                                            finish();
                                        } else {
                                            showMessage(ComplaintStatus.this, Prefs.getResponseMessage(), R.drawable.error);
                                        }
                                    }
                                },
                                "COMPLAINTID",
                                "COMPLAINTDATE",
                                "COMPLAINTTYPE",
                                "DESCRIPTION",
                                "STATUS");
                        complaintStatus.callWebService("GetComplaintStatus");
                    } else {
                        showMessage(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    // Failures while building or sending the request are only printed and reported
                    // to Crashlytics; the user sees no message.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer takes the back press first; only when it is closed does the
        // screen leave.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            ComplaintStatus.this.finish();
            Intent intent = new Intent(ComplaintStatus.this, HomePage.class);
            // CLEAR_TOP removes any activities above an existing HomePage in the task, so back
            // navigation does not pass through them again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int rtid;
        // Users at or above the retailer level get menu_rt, and others get only menu_signout. This
        // screen uses the AppState values as they already are, unlike the report screen, which
        // reloads them from Prefs first.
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
            showRechargeStatus(ComplaintStatus.this);
        } else if (id == R.id.action_signout) {
            logout(ComplaintStatus.this);
        }
        // True is returned for every item, handled or not, so the selection is always treated as
        // consumed.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the shared progress dialog when the screen leaves the foreground, for example
        // while the web request is still running.
        BasePage.closeProgressDialog();
    }


}
