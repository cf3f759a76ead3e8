/*
 * Binds RofferItem entries to rows of the given layout, which must contain the roffer_amount and
 * roffer_desc text views, and reuses a recycled row whenever the list offers one.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.AppSession.RofferItem;
import com.quarirel.R;

import java.util.ArrayList;

/**
 * The R-offer list: each offer's amount and description.
 */
public class RofferPlanAdapter extends ArrayAdapter<RofferItem> {

    /**
     * The row layout passed in, kept so getView can inflate it when no recycled row is given.
     */
    private final int layoutResourceId;

    public RofferPlanAdapter(Context context, int layoutResourceId, ArrayList<RofferItem> offers) {
        super(context, layoutResourceId, offers);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated against parent only for its layout params and is not attached,
        // since the list attaches it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        // The amount text is the rupees string with getRs appended directly, with no separator
        // added.
        RofferItem offer = getItem(position);
        ((TextView) row.findViewById(R.id.roffer_amount)).setText(getContext().getString(R.string.rupees) + offer.getRs());
        ((TextView) row.findViewById(R.id.roffer_desc)).setText(offer.getDesc());
        return row;
    }
}
