/*
 * Fetches the member list again with MemberListRequest and shows it in report_form's list. Tapping
 * a row opens TopupTransfer for that member.
 */
package com.quarirel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvalia.AppSession.Prefs;
import com.norvalia.model.MemberInfo;
import com.norvalia.request.MemberListRequest;
import com.quarirel.adapter.FirmSearchAdapter;

/**
 * The downline members, fetched again so balances are current; a tap opens the top-up to that
 * member, whose back returns here.
 */
public class MemberList extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.lbl_memberlst);
        backPage = ReportList.class;
        // Without a network the message is shown and the list stays empty; back still leads to
        // ReportList.
        if (!online()) {
            return;
        }
        showProgressDialog(this);
        new MemberListRequest(this, members -> {
            closeProgressDialog();
            // Any status other than "0" shows the portal's message and leaves the list empty.
            if (!Prefs.getStatusCode().equals("0")) {
                showMessage(this, Prefs.getStatusMessage(), R.drawable.error);
                return;
            }
            FirmSearchAdapter adapter = new FirmSearchAdapter(this, R.layout.autocompletetextview_layout, members);
            showRows(adapter);
            // The adapter shows what its filter publishes; no text is every member.
            adapter.getFilter().filter(null);
            // Positions are those of the adapter's filtered items, which after the empty filter
            // are all members in list order.
            ListView list = findViewById(R.id.report_rows);
            list.setOnItemClickListener((parent, view, position, id) -> {
                MemberInfo member = adapter.getItem(position);
                // Passes the member's code, mobile and firm name; the "memberlist" extra marks
                // this screen as the one back should return to.
                startActivity(new Intent(this, TopupTransfer.class)
                        .putExtra("mcode", member.getMemberCode())
                        .putExtra("mmob", member.getMobileNo())
                        .putExtra("mname", member.getFirmName())
                        .putExtra("memberlist", "memberlist"));
            });
        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL").execute("GetMemberList");
    }
}
