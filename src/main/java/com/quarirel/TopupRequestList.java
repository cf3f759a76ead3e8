/*
 * Lists the downline's top-up requests held in TopupRequestListRequest.requestList and lets the
 * user approve or reject each one. Each row's two buttons call answer with the row's item and an
 * action word. answer sends TopupRequestAction with the order id, the top-up amount and the wallet
 * type. Its callback removes the item from the adapter and then calls showDone.
 */
package com.quarirel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.MrRequestXml;
import com.norvalia.appsession.TopupRequestItem;
import com.norvalia.request.TopupRequestListRequest;

/**
 * The top-up requests of the downline, as HomePage's request fetched them. Each can be approved
 * (the requested top-up amount moves to the member) or rejected; the portal's answer is shown and
 * the request leaves the list.
 */
public class TopupRequestList extends FormPage {

    /**
     * Kept as a field so that answer can remove items from the list after a reply.
     */
    ArrayAdapter<TopupRequestItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.topuprequestlist);
        // The adapter is built on the shared requestList itself, so adapter.remove also takes the
        // item out of that list.
        adapter = new ArrayAdapter<TopupRequestItem>(this, R.layout.topup_request_row, TopupRequestListRequest.requestList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.topup_request_row, parent, false);
                final TopupRequestItem item = getItem(position);
                ((TextView) row.findViewById(R.id.tr_firm)).setText(item.getFirmName() + " (" + item.getMemberCode() + ")");
                ((TextView) row.findViewById(R.id.tr_amount)).setText(getString(R.string.rupees) + item.getOrderAmount() + " / " + item.getTopupAmount());
                ((TextView) row.findViewById(R.id.tr_details)).setText(item.getOrderDate() + ", " + item.getPaymentMode() + ", "
                        + item.getBankName() + ", " + item.getWalletName());
                // Listeners are set again on every bind because rows are recycled. Each listener
                // captures the item of the current position, not of the row's earlier use.
                row.findViewById(R.id.tr_approve).setOnClickListener(v -> answer(item, "APPROVE"));
                row.findViewById(R.id.tr_reject).setOnClickListener(v -> answer(item, "REJECT"));
                return row;
            }
        };
        showRows(adapter);
    }

    void answer(final TopupRequestItem item, String action) {
        send("TopupRequestAction", MrRequestXml.buildTransactionRequest(item.getOrderId(), item.getTopupAmount(), action, item.getWalletType(), null), reply -> {
            adapter.remove(item);
            showDone();
        });
    }
}
