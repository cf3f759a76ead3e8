/*
 * Builds the transaction report form with dates, a service spinner and a status spinner, then runs
 * a TransactionReportRequest. onCreate fills the service names and serviceCodes in step from the
 * local service table, with an all entry first. submit sends the code at the spinner's position.
 * When the status code is "0", it opens TransactionReport and finishes this screen; otherwise it
 * shows the error. REPORT_KEYS is also used by OSerRptInput.
 */
package com.quarirel;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.norvalia.AppSession.Prefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.request.TransactionReportRequest;

import java.util.ArrayList;

/**
 * Transaction report input: dates, a service of the local service list (or all) and a status (or
 * all). The portal's rows open TransactionReport, whose back comes here.
 */
public class TransactionReportInput extends FormPage {

    // The reply fields of a report row, in the order TransactionReportRequest reads them.
    static final String[] REPORT_KEYS = {"TRNNO", "TRNDATE", "CUSTNO", "AMT", "OPRID", "DISCRS", "DISCPER",
            "STATUSMSG", "STATUS", "SERNAME", "FIRMNAME", "MEMBERCODE", "SERTYPE", "SERID"};

    // The SMS codes of the service spinner's entries; "0" is all.
    final ArrayList<String> serviceCodes = new ArrayList<>();
    Spinner serviceSpinner, statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.trnreport);
        backPage = ReportList.class;
        setupDates();
        ArrayList<String> services = new ArrayList<>();
        services.add(getString(R.string.all_services));
        // Adding "0" next to the all-services label keeps serviceCodes and the spinner entries at
        // the same indexes. Position 0 is all, and position 3 is the third table row.
        serviceCodes.add("0");
        DatabaseHelper db = new DatabaseHelper(this);
        db.prepareTable(DatabaseHelper.serviceTable);
        // try-with-resources closes the cursor even when getColumnIndexOrThrow throws on a missing
        // column.
        try (Cursor cursor = db.getAllRows(DatabaseHelper.serviceTable)) {
            while (cursor.moveToNext()) {
                services.add(cursor.getString(cursor.getColumnIndexOrThrow("ServiceName")));
                serviceCodes.add(cursor.getString(cursor.getColumnIndexOrThrow("SMSCode")));
            }
        }
        serviceSpinner = findViewById(R.id.report_service);
        // Of the screens in this code that use report_form, only this one makes the service
        // spinner visible.
        serviceSpinner.setVisibility(android.view.View.VISIBLE);
        serviceSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, services));
        statusSpinner = setupSpinner(R.id.report_status, R.array.trnStatusOption);
        setupSubmit(v -> submit());
    }

    void submit() {
        if (!datesValid() || !online()) {
            return;
        }
        showProgressDialog(this);
        new TransactionReportRequest(this, result -> {
            closeProgressDialog();
            if (Prefs.getStatusCode().equals("0")) {
                startActivity(new Intent(this, TransactionReport.class));
                finish();
            } else {
                showMessage(this, result, R.drawable.error);
            }
        }, "TRNREP", fromDate(), toDate(), serviceCodes.get(serviceSpinner.getSelectedItemPosition()), choice(statusSpinner),
                REPORT_KEYS).execute("GetTransactionReport");
    }
}
