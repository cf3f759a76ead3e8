package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.quarirel.model.ReportItem;

/**
 * Menu tiles: each row layout holds a txtTitle, which shows the tile's title with its icon above
 * it. The screens match a tapped tile by that title.
 */
public class ReportItemAdapter extends ArrayAdapter<ReportItem> {

    private final int layoutResourceId;

    public ReportItemAdapter(Context context, int layoutResourceId, ReportItem[] items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ReportItem item = getItem(position);
        TextView title = row.findViewById(R.id.txtTitle);
        title.setText(item.getTitle());
        title.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
        return row;
    }
}
