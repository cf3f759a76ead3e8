/*
 * Shows one row per outstanding summary with the firm name, received, refill, debit, outstanding
 * and code values, taken straight from the item's getters. Rows are reused: a new row is inflated
 * and its views cached in a ViewHolder tag only when there is no convertView. The constructor's
 * context must be an Activity, because inflation uses its layout inflater.
 */
package com.quarirel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.AppSession.OutstandingSummary;

import java.util.ArrayList;

public class OutstandingSummaryAdapter extends ArrayAdapter<OutstandingSummary> {
    /**
     * Overwritten by the constructor with the caller's list, which ArrayAdapter also holds, so
     * changes to that list appear after notifyDataSetChanged.
     */
    ArrayList<OutstandingSummary> items = new ArrayList<OutstandingSummary>();
    int resourceId;
    Context context;

    public OutstandingSummaryAdapter(Context context, int textViewResourceId, ArrayList<OutstandingSummary> items) {
        super(context, textViewResourceId, items);
        this.resourceId = textViewResourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Holds the six value views so that recycled rows can be refilled without looking them up
     * again.
     */
    static class ViewHolder {
        TextView firmName;
        TextView receivedText;
        TextView refillText;
        TextView debitText;
        TextView outstandingText;
        TextView mcodeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates with the parent for layout parameters but without attaching, since the list
        // attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.firmName = (TextView) convertView.findViewById(R.id.firm);
            viewHolder.receivedText = (TextView) convertView.findViewById(R.id.receivedValue);
            viewHolder.refillText = (TextView) convertView.findViewById(R.id.refillValue);
            viewHolder.debitText = (TextView) convertView.findViewById(R.id.debitvalue);
            viewHolder.mcodeText = (TextView) convertView.findViewById(R.id.mcode);
            viewHolder.outstandingText = (TextView) convertView.findViewById(R.id.outstandingValue);

            convertView.setTag(viewHolder);
        } else {
            // recycle existing view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is written on each call, so a recycled row never shows another item's
        // values.
        OutstandingSummary outstandingSummary = items.get(position);
        viewHolder.firmName.setText(outstandingSummary.getFirmName());
        viewHolder.receivedText.setText(outstandingSummary.getReceived());
        viewHolder.refillText.setText(outstandingSummary.getRefill());
        viewHolder.debitText.setText(outstandingSummary.getDebit());
        viewHolder.outstandingText.setText(outstandingSummary.getOutstanding());
        viewHolder.mcodeText.setText(outstandingSummary.getMcode());

        return convertView;
    }

}
