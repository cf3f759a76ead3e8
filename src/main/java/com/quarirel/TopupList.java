/*
 * Collects a date range and an optional member, requests the top-up list, and opens
 * TopupListReport with the result. onCreate sets today as both ends of the range and wires a range
 * picker whose onDateSet overwrites the six static day, month and year fields. It also fills an
 * auto-complete with members from getMemberList. Picking a suggestion records its id, firm name
 * and member code, and any edit of the text clears them. Submit validates the dates, sends
 * selectedCategory and the formatted dates to TopupListTask, and on status "0" replaces this
 * screen with the report.
 */
package com.quarirel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.adapter.FirmSearchAdapter;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.asynctask.TopupListTask;
import com.norvalia.interfaces.TopupListListener;
import com.norvalia.model.MemberInfo;
import com.norvalia.AppSession.Prefs;
import com.norvalia.model.TopupListItem;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;

public class TopupList extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    String selectedId, selectedLabel, fromDate, toDate, dateRange;
    /**
     * Starts empty and goes back to empty on any edit, so a search with no pick sends an empty
     * member code.
     */
    String selectedCategory = "";
    Spinner statusSpinner;
    Button submitButton;
    TextView dateRangeText;
    AutoCompleteTextView searchInput;
    FirmSearchAdapter suggestionAdapter;
    ArrayList<MemberInfo> suggestions = null;
    Calendar calendar;
    /**
     * Static, so the range is shared by every instance until the next onCreate or onDateSet;
     * months are held 1-based.
     */
    private static int fromDay, fromMonth, fromYear, toDay, toMonth, toYear;

    @Override
    public void onBackPressed() {
        // An open start-side drawer is closed first.
        if (null != drawerLayout && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // CLEAR_TOP brings forward a ReportList already in the task and clears the activities
            // above it; otherwise a new one starts.
            finish();
            Intent intent = new Intent(this, ReportList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topupreceivelist);

        // CrashHandler becomes the process-wide default only when the current default is not
        // already one, so a new instance does not replace it on each creation.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // Html.fromHtml parses the font tag, which colours the title white.
        String title = "<font color='#FFFFFF'>" + getResources().getString(R.string.topuplist) + "</font>";
        actionBar.setTitle(Html.fromHtml(title));

        dateRangeText = findViewById(R.id.FromToDate);
        statusSpinner = findViewById(R.id.trStatus);

        // The status filter is part of the layout but is hidden on this screen.
        statusSpinner.setVisibility(View.GONE);

        searchInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
        searchInput.requestFocus();
        suggestions = new ArrayList<MemberInfo>();

        submitButton = findViewById(R.id.btn_ledgerSubmit);


        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added; a day d of March in year y shows as "d/3/y -
        // d/3/y".
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toDay = fromDay;
        toMonth = fromMonth;
        toYear = fromYear;

        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateRange);

        //Date Range Picker
        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on the date captured in onCreate, not on the last chosen
                // range.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        TopupList.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                // The transition overlap setters are only called on API 21 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }

                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        // getMemberList gets an empty filter; when it returns null, no adapter is attached and
        // suggestions stays null.
        if ((suggestions = getMemberList(this, "")) != null) {

            suggestionAdapter = new FirmSearchAdapter(TopupList.this, R.layout.autocompletetextview_layout, suggestions);
            // Suggestions start after three typed characters.
            searchInput.setThreshold(3);
            searchInput.setAdapter(suggestionAdapter);
        }

        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                if (suggestionAdapter.getCount() > 0) {

                    hideKeyboard(TopupList.this);

                    MemberInfo selectedItem = suggestionAdapter.getItem(index);
                    selectedId = selectedItem.getId();
                    selectedLabel = selectedItem.getFirmName();
                    // The member code is what submit later sends as selectedCategory.
                    selectedCategory = selectedItem.getMemberCode();

                }

            }
        });


        // Any change to the search text drops the earlier pick. Choosing a suggestion sets the
        // text first, and the item listener then records the new pick.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectedId = null;
                selectedLabel = null;
                selectedCategory = "";
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Day/month/year with no zero padding, e.g. "5/3/y".
                fromDate = fromDay + "/" + fromMonth + "/" + fromYear;
                toDate = toDay + "/" + toMonth + "/" + toYear;

                // validateDates receives month, year and day for each end plus a mode key; the
                // request runs only when it returns true.
                if (validateDates(TopupList.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate")) {

                    try {
                        if (BasePage.isInternetConnected(TopupList.this)) {
                            // The task receives the member code, the date pair and the column keys
                            // for each row; onResult checks the stored status code, not the array
                            // it is handed.
                            TopupListTask ptl = new TopupListTask(TopupList.this, new TopupListListener() {

                                @Override
                                public void onResult(ArrayList<TopupListItem> array) {

                                    // Status "0" opens the report with topupreport set to "tlist"
                                    // and finishes this screen; any other code shows the stored
                                    // status message.
                                    if (Prefs.getStatusCode().equals("0")) {
                                        Intent intent = new Intent(TopupList.this, TopupListReport.class);
                                        intent.putExtra("topupreport", "tlist");
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        BasePage.showMessageDialog(TopupList.this, Prefs.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, selectedCategory, fromDate, toDate,
                                    "FIRMNAME",
                                    "MEMBERCODE",
                                    "ORDERDATE",
                                    "ORDERAMT",
                                    "PAYMENTMODE",
                                    "TOPUPDATE",
                                    "TOPUPAMT"
                            );
                            ptl.callWebService("GetTopupList");
                        } else {
                            BasePage.showMessageDialog(TopupList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // The exception is sent to Crashlytics and a new CrashHandler is installed
                        // as the default.
                        Crashlytics.logException(ex);
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupList.this));
                    }

                }
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu rechargemenu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            // Members at or above retailer level get menu_rt; all others get menu_signout.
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
        // Other ids are ignored, but the method still returns true, marking the selection as
        // handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a progress dialog shown through BasePage when the screen leaves the foreground.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        fromDay = dayStart;
        // The picker reports 0-based months for both ends, so 1 is added to match onCreate; the
        // local dateRange shadows the field, which keeps its onCreate text.
        fromMonth = monthStart + 1;
        fromYear = yearStart;

        toDay = dayEnd;
        toMonth = monthEnd + 1;
        toYear = yearEnd;
        String dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        dateRangeText.setText(dateRange);

    }
}
