/*
 * Collects a date range and a status, asks the portal for the offline-service report, and lists
 * the rows on this same screen. onCreate wires the form. submit checks the dates and the
 * connection, clears the earlier rows, shows progress and runs a TransactionReportRequest. Its
 * callback fills the list from TransactionReportRequest.reportList or shows the error text, and
 * the reply fields it reads come from TransactionReportInput.REPORT_KEYS.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.Spinner;

import com.norvalia.AppSession.Prefs;
import com.norvalia.request.TransactionReportRequest;
import com.quarirel.adapter.RechargeReportAdapter;

/**
 * Offline services report: the offline-service requests between two dates, of a status (or all),
 * listed as the portal answers them.
 */
public class OSerRptInput extends FormPage {

    Spinner statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.offlineservices_rep);
        backPage = ReportList.class;
        setupDates();
        statusSpinner = setupSpinner(R.id.report_status, R.array.trnStatusOption);
        setupSubmit(v -> submit());
    }

    void submit() {
        if (!datesValid() || !online()) {
            return;
        }
        showRows(null);
        showProgressDialog(this);
        new TransactionReportRequest(this, result -> {
            closeProgressDialog();
            // The outcome comes from the status code held in Prefs, not from result; only "0"
            // fills the list.
            if (Prefs.getStatusCode().equals("0")) {
                showRows(new RechargeReportAdapter(this, R.layout.trnreport_custom_row, TransactionReportRequest.reportList));
            } else {
                showMessage(this, result, R.drawable.error);
            }
        }, "OSERREP", fromDate(), toDate(), null, choice(statusSpinner), TransactionReportInput.REPORT_KEYS)
                .execute("GetOfflineServiceReport");
    }
}
