package com.quarirel;

import android.os.Bundle;

import com.norvalia.request.LastRechargeRequest;
import com.quarirel.adapter.RechargeReportAdapter;

/**
 * The mini statement: the last recharges, as the request of the screen that opened it fetched
 * them. The "returnPage" extra ("report" or "home") says where back leads.
 */
public class LastRecharge extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.ministatement);
        backPage = "report".equals(getIntent().getStringExtra("returnPage")) ? ReportList.class : HomePage.class;
        showRows(new RechargeReportAdapter(this, R.layout.trnreport_custom_row, LastRechargeRequest.rechargeList));
    }
}
