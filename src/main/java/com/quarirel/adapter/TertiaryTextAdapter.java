/*
 * Adapter that shows each Item's tertiary text, with the same layout for the main view and the
 * drop-down list. Every request inflates a new row in buildView, so convertView is never reused.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.AppSession.Item;

import java.util.ArrayList;

public class TertiaryTextAdapter extends ArrayAdapter<Item> {

    /**
     * The list handed to ArrayAdapter, kept for direct access by position.
     */
    ArrayList<Item> items;
    int resourceId;


    public TertiaryTextAdapter(Context context, int resourceId, ArrayList<Item> objects) {
        super(context, resourceId, objects);
        this.items=objects;
        this.resourceId=resourceId;
    }

    static class ViewHolder
    {
        TextView description;
    }

    /**
     * Requires a TextView with id desc in resourceId; the ViewHolder lives only for this call.
     */
    public View buildView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(resourceId, parent,false);
        TertiaryTextAdapter.ViewHolder viewHolder=new TertiaryTextAdapter.ViewHolder();
        viewHolder.description=(TextView) rowView.findViewById(R.id.desc);

        Item current=items.get(position);
        viewHolder.description.setText(current.getTertiaryText());
        return rowView;
    }

    /**
     * The drop-down list shows the same rows as the main view.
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
