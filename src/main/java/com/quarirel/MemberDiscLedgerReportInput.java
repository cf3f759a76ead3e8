/*
 * Requests the member's discount ledger for the chosen dates and lists each returned row as a
 * statement line through showStatement.
 */
package com.quarirel;

import android.os.Bundle;

import com.norvalia.MrRequestXml;

/**
 * The member's discount ledger between two dates: the portal's statement lines.
 */
public class MemberDiscLedgerReportInput extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.lbl_memberdiscledger);
        backPage = ReportList.class;
        setupDates();
        setupSubmit(v -> {
            if (datesValid()) {
                // Clears the previous result before asking, so a refused request leaves no old
                // rows on screen.
                showRows(null);
                send("GetDiscountLedger", MrRequestXml.buildDledgerRequest(fromDate(), toDate()), this::showStatement);
            }
        });
    }
}
