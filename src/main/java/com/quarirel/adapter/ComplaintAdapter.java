/*
 * Fills list rows for complaints, reusing inflated rows through a ViewHolder kept in each row's
 * tag. Each row shows the id, type, date, description and reply, and the status text is coloured
 * by its value. The context given to the constructor must be an Activity, because inflation goes
 * through its layout inflater.
 */
package com.quarirel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.AppSession.Complaint;

import java.util.ArrayList;

public class ComplaintAdapter extends ArrayAdapter<Complaint> {
    /**
     * Layout inflated for each new row; it must contain all six TextView ids looked up in getView.
     */
    int resourceId;
    Context context;
    /**
     * Replaced by the constructor argument, so this field and ArrayAdapter refer to the same list.
     */
    ArrayList<Complaint> items = new ArrayList<>();

    public ComplaintAdapter(Context context, int textViewResourceId, ArrayList<Complaint> items) {
        super(context, textViewResourceId, items);
        this.resourceId = textViewResourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Caches the row's TextViews so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView idText;
        TextView typeText;
        TextView dateText;
        TextView descriptionText;
        TextView statusText;
        TextView replyText;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplaintAdapter.ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: one is inflated, its views are
        // looked up once and the holder is stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resourceId, parent, false);
            viewHolder = new ComplaintAdapter.ViewHolder();
            viewHolder.idText = (TextView) convertView.findViewById(R.id.c_id);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.c_type);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.cdate);
            viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.description);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status);
            viewHolder.replyText = (TextView) convertView.findViewById(R.id.reply);

            convertView.setTag(viewHolder);
        } else {
            // recycle existing view
            viewHolder = (ComplaintAdapter.ViewHolder) convertView.getTag();
        }
        Complaint complaint = items.get(position);
        viewHolder.idText.setText(complaint.getId());
        viewHolder.typeText.setText(complaint.getType());
        // Description and reply get a fixed label, e.g. "Description :Late refund".
        viewHolder.descriptionText.setText("Description :" + complaint.getDescription());
        viewHolder.dateText.setText(complaint.getDate());
        viewHolder.replyText.setText("Reply :" + complaint.getReply());

        // Matching ignores case: "pending" turns blue, "Completed" green and "REJECTED" red. Any
        // other status sets no colour, so the text keeps whatever colour the row last had.
        if (complaint.getStatus().equalsIgnoreCase("PENDING"))
            viewHolder.statusText.setTextColor(Color.BLUE);
        else if (complaint.getStatus().equalsIgnoreCase("COMPLETED"))
            viewHolder.statusText.setTextColor(Color.GREEN);
        else if (complaint.getStatus().equalsIgnoreCase("REJECTED"))
            viewHolder.statusText.setTextColor(Color.RED);

        viewHolder.statusText.setText(complaint.getStatus());
        return convertView;
    }

}
