/*
 * Binds a list of TransactionItem objects to RecyclerView rows. onCreateViewHolder inflates
 * pending_transaction_row into a Holder, which looks up its three text views once.
 * onBindViewHolder then fills those views from the item at the given position.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppSession.TransactionItem;
import com.quarirel.R;

import java.util.ArrayList;

/**
 * The transactions kept on the device to be sent later: service type, number, operator code and
 * amount of each.
 */
public class PendingTransactionAdapter extends RecyclerView.Adapter<PendingTransactionAdapter.Holder> {

    /**
     * The list is held by reference, not copied, so getItemCount follows changes the caller makes.
     * The view only redraws after a notify call.
     */
    private final ArrayList<TransactionItem> transactions;
    private final Context context;

    public PendingTransactionAdapter(ArrayList<TransactionItem> transactions, Context context) {
        this.transactions = transactions;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.pending_transaction_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TransactionItem transaction = transactions.get(position);
        // Type and operator code share one view, joined by " - ". The amount is prefixed with the
        // rupees string.
        holder.type.setText(transaction.getServiceType() + " - " + transaction.getOperatorCode());
        holder.number.setText(transaction.getNumber());
        holder.amount.setText(context.getString(R.string.rupees) + transaction.getAmount());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    /**
     * Caches the row's three TextViews so that binding does not search the row again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView type, number, amount;

        Holder(View row) {
            super(row);
            type = row.findViewById(R.id.pending_type);
            number = row.findViewById(R.id.pending_number);
            amount = row.findViewById(R.id.pending_amount);
        }
    }
}
