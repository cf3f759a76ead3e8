/*
 * Lists discount entries, one row per entry, with the service name and a discount text whose form
 * depends on the entry's type. Rows are recycled through a view holder stored in each row's tag,
 * and the entry is read from the list given to the constructor.
 */
package com.quarirel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirel.DiscountMatrix;
import com.quarirel.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountEntry>
{

	int layoutResourceId;

	Context context;
	ArrayList<DiscountMatrix.DiscountEntry> items = null;

	public DiscountAdapter(Context context, int layoutResourceId, ArrayList<DiscountMatrix.DiscountEntry> items)
	{
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.items = items;

	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		DiscountViewHolder holder;
		if (row == null)
		{
			// The inflater is taken from the context, so this adapter must be built with an
			// Activity; any other Context fails this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new DiscountAdapter.DiscountViewHolder();
			holder.serviceNameText = (TextView) row.findViewById(R.id.service_name);
			holder.discountText = (TextView) row.findViewById(R.id.discount);
			row.setTag(holder);
		} else {
			holder = (DiscountAdapter.DiscountViewHolder) row.getTag();
		}

		DiscountMatrix.DiscountEntry item = items.get(position);

		holder.serviceNameText.setText(item.getName());

		String typeStr = item.getType();

		// The type decides the text. Percentage with value 5 gives 5%, Fixed with value 10 gives
		// Rs. 10, and any other type, such as Flat with 10, gives 10 Flat.
		if (typeStr.equalsIgnoreCase("Percentage"))
		{
			typeStr = typeStr.replace("Percentage", "%");
			holder.discountText.setText(item.getPercent()+""+typeStr);
		}
		else if(typeStr.equalsIgnoreCase("Fixed"))
		{
			typeStr = typeStr.replace("Fixed", "Rs.");
			holder.discountText.setText(typeStr+" "+item.getPercent());
		}
		else
		{
			holder.discountText.setText(item.getPercent()+" "+typeStr);
		}


		return row;
	}

	static class DiscountViewHolder
	{
		TextView serviceNameText;
		TextView discountText;
	}
}
