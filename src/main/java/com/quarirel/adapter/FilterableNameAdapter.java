/*
 * String adapter whose filter narrows the list to entries that contain the typed text, ignoring
 * case. The constructor keeps a copy of the starting list in originalItems. Filtering always
 * searches that copy and swaps the result into items, which getItem and getCount read instead of
 * ArrayAdapter's own list. performFiltering runs on the Filter's worker thread and publishResults
 * on the UI thread.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

public class FilterableNameAdapter extends ArrayAdapter<String> implements Filterable {
	/**
	 * Entries currently shown; replaced by each filter result.
	 */
	private ArrayList<String> items;
    /**
     * The full list as it was at construction; later changes to the caller's list are not seen by
     * the filter.
     */
    private ArrayList<String> originalItems;
    
	/**
	 * Created on the first getFilter call and reused afterwards.
	 */
	private ItemFilter filter;

	public FilterableNameAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
        this.items = items;
        this.originalItems = new ArrayList<String>(items);
	}

    @Override
    public String getItem(int position) {
        return items.get(position);
    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
    public Filter getFilter() {
		if (filter == null)
			filter = new ItemFilter();

		return filter;
	}

	/**
	 * ArrayAdapter builds the row and takes its text through getItem, so the filtered positions
	 * map to items.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	private class ItemFilter extends Filter {
		private final Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// Rebuilds the snapshot from items if it is ever null; the constructor normally sets
			// it.
			if (originalItems == null) {
				synchronized (lock) {
					originalItems = new ArrayList<String>(items);
				}
			}
			
			// Empty or null text restores the full list as a new copy, so publishing it never
			// shares originalItems itself.
			if (constraint == null || constraint.length() == 0) {
				synchronized (lock) {
					ArrayList<String> list = new ArrayList<String>(originalItems);
					results.values = list;
					results.count = list.size();
				}
			}
			else {
				// Lowercased with the default locale, the same as each item, e.g. "ORA" becomes
				// "ora" and keeps "Orange" and "Flora" but drops "Lemon".
				String constraintString = constraint.toString().toLowerCase(Locale.getDefault());
                
				final ArrayList<String> srcItems = originalItems;
                final int srcItemsCount = srcItems.size();
                final ArrayList<String> list = new ArrayList<String>(srcItemsCount);

                String item;
                for (int i = 0; i < srcItemsCount; ++i) {
                    item = srcItems.get(i);
                    if (item.toLowerCase(Locale.getDefault()).contains(constraintString))
                        list.add(item);
                }

                results.values = list;
                results.count = list.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			if (results.values != null)
				items = (ArrayList<String>)results.values;
			else
				items = new ArrayList<String>();

			// An empty result calls notifyDataSetInvalidated; any non-empty result calls
			// notifyDataSetChanged.
			if (results.count > 0)
				notifyDataSetChanged();
			else
				notifyDataSetInvalidated();
		}
	}
}
