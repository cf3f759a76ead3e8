/*
 * Spinner-style adapter that shows one text per Description item, using the same row for both the
 * closed view and the drop-down list. Both paths go through buildView, which inflates a fresh row
 * on every call and ignores convertView.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.AppSession.Description;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<Description> {

    /**
     * Same list that was passed to ArrayAdapter, so positions here match its count.
     */
    ArrayList<Description> items;
    int resourceId;


    public DescriptionAdapter(Context context, int resourceId, ArrayList<Description> objects) {
        super(context, resourceId, objects);
        this.items=objects;
        this.resourceId=resourceId;
    }

    static class ViewHolder
    {
        TextView description;
    }

    /**
     * Inflates resourceId, which must contain a TextView with id desc. The ViewHolder is filled
     * but never stored as a tag, so nothing is reused between calls.
     */
    public View buildView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(resourceId, parent,false);
        DescriptionAdapter.ViewHolder viewHolder=new DescriptionAdapter.ViewHolder();
        viewHolder.description=(TextView) rowView.findViewById(R.id.desc);

        Description current=items.get(position);
        viewHolder.description.setText(current.getDescription());
        return rowView;
    }

    /**
     * The drop-down rows use the same layout and text as the selected view.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position,convertView,parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return buildView(position,convertView,parent);
    }
}
