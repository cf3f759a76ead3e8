package com.quarirel;

import android.os.Bundle;

import com.norvalia.request.MemberOutstandingRequest;
import com.quarirel.adapter.OutstandingSummaryAdapter;

/**
 * The outstanding of each downline member, as the report list's request fetched it.
 */
public class MemberOutstanding extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.moutstanding);
        backPage = ReportList.class;
        showRows(new OutstandingSummaryAdapter(this, R.layout.outstanding_row, MemberOutstandingRequest.outstandingList));
    }
}
