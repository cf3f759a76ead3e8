/*
 * Shows spinner options as text, using one row builder for both the closed spinner and its
 * drop-down list so they look the same. Rows are recycled through a holder stored in each row's
 * tag.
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
import com.norvalia.model.SpinnerOption;

import java.util.ArrayList;

public class SpinnerItemAdapter extends ArrayAdapter<SpinnerOption>
{
	int layoutResourceId;
	Context context;
	ArrayList<SpinnerOption> items = null;
	public SpinnerItemAdapter(Context context, int layoutResourceId, ArrayList<SpinnerOption> items)
	{
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;
	}
	
	
	
	/**
	 * Shared by getView and getDropDownView. The context has to be an Activity because the
	 * inflater is taken from it.
	 */
	public View bindView(int position, View convertView, ViewGroup parent)
	{
		SpinnerViewHolder holder=null;
        View row = convertView;		if(row == null)
        {
        	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        	row = inflater.inflate(layoutResourceId, parent, false);
        	holder = new SpinnerViewHolder();
        	holder.descText = (TextView)row.findViewById(R.id.desc);
        	row.setTag(holder);
        }
        else
        {
        	holder = (SpinnerViewHolder)row.getTag();
        }
        
        SpinnerOption item = items.get(position);
        // An option named select, in any case, is shown by name alone as the prompt. Every other
        // option shows its name and code, so Alpha with code A1 reads Alpha - A1.
        if(item.getName().equalsIgnoreCase("select"))
        {
        	holder.descText.setText(item.getName());
        }
        else
        {
        		holder.descText.setText(item.getName()+" - "+item.getCode());	
        }		
        
		return row;


	}
	
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return bindView(position, convertView, parent);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		return bindView(position, convertView, parent);
	}
	static class SpinnerViewHolder
	{
		TextView descText;
	}
}
