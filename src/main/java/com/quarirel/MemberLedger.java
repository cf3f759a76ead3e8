/*
 * Lists a downline member's ledger: the member is picked by search, the dates are chosen, and the
 * GetMemberLedger reply is shown as statement lines.
 */
package com.quarirel;

import android.os.Bundle;

import com.norvalia.MrRequestXml;

/**
 * The ledger of a downline member between two dates: the portal's statement lines.
 */
public class MemberLedger extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.lbl_memberledger);
        backPage = ReportList.class;
        setupMemberPicker(R.id.member_input);
        setupDates();
        setupSubmit(v -> {
            // memberCode() is empty when nothing was picked or the text was edited after the pick,
            // so typed text alone never counts as a member.
            if (memberCode().isEmpty()) {
                showMessage(this, getString(R.string.plsenterfirm), R.drawable.error);
                memberInput.requestFocus();
            } else if (datesValid()) {
                // Empties the list first, so only this request's rows can appear.
                showRows(null);
                send("GetMemberLedger", MrRequestXml.buildMemberLedgerRequest(memberCode(), fromDate(), toDate()), this::showStatement);
            }
        });
    }
}
