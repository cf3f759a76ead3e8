/*
 * Shows member search results with firm name, mobile number and member code, driven by a text
 * filter. getCount, getItem and getView read the items list, which starts empty and is filled only
 * by the filter's publishResults, so no rows show until a filter pass has run. A null or empty
 * query brings back the list passed to the constructor. Any other query uses whatever
 * getMemberList returns for that text. Each getFilter call builds a fresh filter over the original
 * list.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quarirel.BaseActivity;
import com.quarirel.R;
import com.norvalia.model.MemberInfo;

import java.util.ArrayList;

public class FirmSearchAdapter extends ArrayAdapter<MemberInfo> {

	private Context context;
	/**
	 * The list actually displayed. It is separate from the list handed to the superclass, which
	 * this class keeps only as originalItems.
	 */
	private ArrayList<MemberInfo> items = new ArrayList<MemberInfo>();
	private final ArrayList<MemberInfo> originalItems;
	private int layoutResourceId;
	BaseActivity baseActivity;

	public FirmSearchAdapter(Context context, int layoutResourceId, ArrayList<MemberInfo> items) {
		super(context, layoutResourceId, items);
		this.context = context;
		this.originalItems = items;
		this.layoutResourceId = layoutResourceId;
		baseActivity = new BaseActivity();

	}


	@Override
	public MemberInfo getItem(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public android.widget.Filter getFilter() {
		// A new filter is made on every call, each starting from the constructor's list.
		return new FirmFilter(this, originalItems);
	}


	class FirmFilter extends android.widget.Filter {

		FirmSearchAdapter adapter;
		ArrayList<MemberInfo> originalItems;
		ArrayList<MemberInfo> filteredItems;

		public FirmFilter(FirmSearchAdapter adapter,
                          ArrayList<MemberInfo> originalItems) {
			super();
			this.adapter = adapter;
			this.originalItems = originalItems;
			// The working list starts as a copy, so the clear at the start of the first pass does
			// not empty originalItems.
			this.filteredItems = new ArrayList<MemberInfo>(originalItems);
		}

		/**
		 * Runs on the filter's worker thread. Its list reaches publishResults through
		 * FilterResults, and publishResults does the actual change to the shown items.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {


			filteredItems.clear();
			final FilterResults results = new FilterResults();

			if (charSequence == null || charSequence.length() == 0) {
				filteredItems.addAll(originalItems);
			} else {
				// A non-empty query replaces the working list with the list getMemberList builds
				// from the query text and context.
				filteredItems = baseActivity.getMemberList(context, charSequence.toString());
			}
			results.values = filteredItems;
			results.count = filteredItems.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
			// The shown list is cleared first, so a query with no matches leaves it empty, and the
			// views are told of either outcome.
			adapter.items.clear();
			if (results != null && results.count > 0) {
				// The cast holds because performFiltering stores an ArrayList of MemberInfo in
				// values.
				adapter.items.addAll((ArrayList<MemberInfo>) results.values);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		FirmViewHolder holder = null;
		// Any exception while building or filling the row is printed, and the row is returned as
		// it stands.
		try
		{

			if (row == null) {

				LayoutInflater inflater = LayoutInflater.from(context);
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new FirmViewHolder();
				holder.firmText = (TextView) row.findViewById(R.id.a_firm);
				holder.mobNoText = (TextView) row.findViewById(R.id.a_mobno);
				holder.mcodeText = (TextView) row.findViewById(R.id.a_mcode);
				row.setTag(holder);

			} else {
				holder = (FirmViewHolder) row.getTag();

			}
			MemberInfo item = items.get(position);
			if (item != null)
			{
				holder.firmText.setText(item.getFirmName());
				holder.mobNoText.setText(item.getMobileNo());
				holder.mcodeText.setText(item.getMemberCode());
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return row;
	}

	static class FirmViewHolder {
		TextView firmText;
		TextView mobNoText;
		TextView mcodeText;
	}

}
