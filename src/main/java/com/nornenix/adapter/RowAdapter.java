/*
 * A RecyclerView adapter that is generic over the item type. A Lines function turns each item into
 * the texts of one row, and onBindViewHolder writes them into the title, detail and amount views
 * found once per Row. Subclasses supply only the Lines function and a row layout.
 */
package com.nornenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.R;

import java.util.ArrayList;

/**
 * The rows of a module report: each item's title, detail and amount lines in a row layout that
 * holds np_row_title, np_row_detail and np_row_amount.
 */
public class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {

    /** The three lines of one item. */
    public interface Lines<T> {
        /**
         * The array must hold at least three strings, or binding throws
         * ArrayIndexOutOfBoundsException. Any strings after the third are ignored.
         */
        String[] of(T item);
    }

    private final Context context;
    private final ArrayList<T> items;
    private final int rowLayout;
    private final Lines<T> lines;

    public RowAdapter(Context context, ArrayList<T> items, int rowLayout, Lines<T> lines) {
        this.context = context;
        // The caller's list is kept, not copied, so later changes to it appear only after the
        // adapter is notified.
        this.items = items;
        this.rowLayout = rowLayout;
        this.lines = lines;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        return new Row(LayoutInflater.from(context).inflate(rowLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        // The lines are rebuilt on every bind, including when a row scrolls back into view.
        String[] texts = lines.of(items.get(position));
        row.title.setText(texts[0]);
        row.detail.setText(texts[1]);
        row.amount.setText(texts[2]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        final TextView title, detail, amount;

        Row(View view) {
            super(view);
            // A row layout without one of these three ids yields null here, and the first bind
            // then fails.
            title = view.findViewById(R.id.np_row_title);
            detail = view.findViewById(R.id.np_row_detail);
            amount = view.findViewById(R.id.np_row_amount);
        }
    }
}
