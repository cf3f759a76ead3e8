package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;

import java.util.List;

/**
 * A list or spinner whose rows show one text of each item, in the row layout's desc view; the open
 * spinner's rows look the same.
 */
abstract class LabelAdapter<T> extends ArrayAdapter<T> {

    private final int layoutResourceId;

    LabelAdapter(Context context, int layoutResourceId, List<T> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    /** The text a row shows for the item. */
    abstract String label(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ((TextView) row.findViewById(R.id.desc)).setText(label(getItem(position)));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
