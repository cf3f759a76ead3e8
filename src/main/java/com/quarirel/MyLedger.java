package com.quarirel;

import android.os.Bundle;

import com.norvalia.MrRequestXml;

/**
 * The member's own ledger between two dates, of the chosen wallet: the portal's statement lines.
 */
public class MyLedger extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.lbl_myledger);
        backPage = ReportList.class;
        setupDates();
        setupWallet(R.id.report_wallet);
        setupSubmit(v -> {
            if (datesValid()) {
                showRows(null);
                send("GetLedger", MrRequestXml.buildLedgerRequest(fromDate(), toDate(), "", walletType()), this::showStatement);
            }
        });
    }
}
