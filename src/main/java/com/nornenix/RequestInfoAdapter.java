package com.nornenix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A spinner of value and label pairs (complaint reasons): each row of the given layout shows its
 * pair's label in the layout's desc text view.
 */
public class RequestInfoAdapter extends ArrayAdapter<RequestInfo> {

    public RequestInfoAdapter(Context context, int layoutResId, ArrayList<RequestInfo> items) {
        super(context, layoutResId, ViewIds.desc, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(position, super.getDropDownView(position, convertView, parent));
    }

    private View label(int position, View row) {
        ((TextView) row.findViewById(ViewIds.desc)).setText(getItem(position).getLabel());
        return row;
    }
}
