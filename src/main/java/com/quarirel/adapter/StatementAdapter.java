/*
 * Lists account statement lines: particulars and date as given, and credit, debit and balance each
 * prefixed with the rupees string resource. Row views are cached in a ViewHolder stored in the
 * row's tag and refilled on reuse. The context must be an Activity, because both the layout
 * inflater and the string lookup go through it.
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
import com.norvalia.AppSession.Statement;

import java.util.ArrayList;

public class StatementAdapter extends ArrayAdapter<Statement> {
    /**
     * Replaced in the constructor by the caller's list, which is the one ArrayAdapter holds.
     */
    ArrayList<Statement> items = new ArrayList<Statement>();
    int resourceId;
    Context context;

    public StatementAdapter(Context context, int textViewResourceId, ArrayList<Statement> items) {
        super(context, textViewResourceId, items);
        this.resourceId = textViewResourceId;
        this.context = context;
        this.items = items;
    }

    /**
     * Caches the five text views of one row between uses.
     */
    static class ViewHolder {
        TextView particularsText;
        TextView dateText;
        TextView creditText;
        TextView debitText;
        TextView balanceText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and its views located only once; later calls reuse the holder from the
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.particularsText = (TextView) convertView.findViewById(R.id.particulars);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.trndate);
            viewHolder.creditText = (TextView) convertView.findViewById(R.id.credit);
            viewHolder.debitText = (TextView) convertView.findViewById(R.id.debit);
            viewHolder.balanceText = (TextView) convertView.findViewById(R.id.bal);

            convertView.setTag(viewHolder);
        } else {
            // recycle existing view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Statement statement = items.get(position);
        viewHolder.particularsText.setText(statement.getParticulars());
        viewHolder.dateText.setText(statement.getDate());
        // The currency string is joined as plain text, so a credit of 250 shows as that string
        // directly followed by 250, with no space or number formatting.
        viewHolder.creditText.setText(context.getString(R.string.rupees) + statement.getCredit());
        viewHolder.debitText.setText(context.getString(R.string.rupees) + statement.getDebit());
        viewHolder.balanceText.setText(context.getString(R.string.rupees) + statement.getBalance());
        return convertView;
    }

}
