package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarirel.R;
import com.quarirel.model.ReportItem;

/** Rows of icon and title; the title goes into R.id.txtTitle, which callers match on. */
public class ReportItemAdapter extends ArrayAdapter<ReportItem> {

    private final int layoutResourceId;

    public ReportItemAdapter(Context context, int layoutResourceId, ReportItem[] items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ReportItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.txtTitle)).setText(item.getTitle());
        return row;
    }
}
