/*
 * Shows each Item's primary text, using one layout for both the spinner's selected view and its
 * drop-down rows. buildView inflates a fresh row per call and ignores any recycled view.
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

public class TextItemAdapter extends ArrayAdapter<Item> {

    /**
     * Same list passed to ArrayAdapter, so indexes agree with its count.
     */
    ArrayList<Item> items;
    int resourceId;


    public TextItemAdapter(Context context, int resourceId, ArrayList<Item> objects) {
        super(context, resourceId, objects);
        this.items=objects;
        this.resourceId=resourceId;
    }

    static class ViewHolder
    {
        TextView description;
    }

    /**
     * resourceId must hold a TextView with id desc; the holder is discarded when this method
     * returns.
     */
    public View buildView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView= inflater.inflate(resourceId, parent,false);
        TextItemAdapter.ViewHolder viewHolder=new TextItemAdapter.ViewHolder();
        viewHolder.description=(TextView) rowView.findViewById(R.id.desc);

        Item current=items.get(position);
        viewHolder.description.setText(current.getPrimaryText());

        return rowView;
    }

    /**
     * The drop-down and selected views share this path.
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
