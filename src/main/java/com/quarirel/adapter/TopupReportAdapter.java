/*
 * Fills each row of the top-up report from a TopupListItem. It reuses the recycled row when one is
 * given and otherwise inflates the supplied layout, which must contain every tl_ text view. All
 * seven fields are set on every bind, so a reused row shows nothing left over from its previous
 * item.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.model.TopupListItem;

import java.util.ArrayList;

/**
 * One row per top-up: the member's firm and code, the order (date, amount, payment mode) and the
 * top-up made for it (date, amount).
 */
public class TopupReportAdapter extends ArrayAdapter<TopupListItem> {

    private final int layoutResourceId;

    public TopupReportAdapter(Context context, int layoutResourceId, ArrayList<TopupListItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflated without attaching, because the list adds the row itself; parent only supplies
        // layout params.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        // Dates and amounts are set exactly as the item's strings, with no formatting here.
        TopupListItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tl_firm)).setText(item.getFirmName());
        ((TextView) row.findViewById(R.id.tl_mcode)).setText(item.getMemberCode());
        ((TextView) row.findViewById(R.id.tl_orderdate)).setText(item.getOrderDate());
        ((TextView) row.findViewById(R.id.tl_orderamt)).setText(item.getOrderAmount());
        ((TextView) row.findViewById(R.id.tl_paymode)).setText(item.getPaymentMode());
        ((TextView) row.findViewById(R.id.tl_topupdate)).setText(item.getTopupDate());
        ((TextView) row.findViewById(R.id.tl_topupamt)).setText(item.getTopupAmount());
        return row;
    }
}
