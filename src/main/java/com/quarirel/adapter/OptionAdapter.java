/*
 * Lists menu entries in a RecyclerView, each row showing a title and an image, and reports taps
 * through an optional listener. onCreateViewHolder inflates the layout passed to the constructor,
 * and the holder looks up the text and image views once. onBindViewHolder then fills those views
 * for each position and attaches the tap handler. The entries list is held as passed in, and its
 * size is read on every getItemCount call.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarirel.R;
import com.norvalia.appsession.MenuEntry;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder>
{

    private Context context;
    private ArrayList<MenuEntry> items;
    private OnItemClickListener clickListener;
    int layoutResourceId;

    public interface OnItemClickListener
    {
        /**
         * Receives the tapped entry's title and the row view that was tapped.
         */
        void onItemClick(String data, View view);
    }
    public OptionAdapter(Context context, int layoutResourceId, ArrayList<MenuEntry> items)
    {
        this.context = context;
        this.items = items;
        this.layoutResourceId = layoutResourceId;
    }


    @NonNull
    @Override
    public OptionAdapter.OptionViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        return new OptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position)
    {
        final MenuEntry  item = items.get(position);
        holder.textView.setText(item.getTitle());
        // An image resource of 0 means no image. The whole row content, text included, is hidden
        // rather than shown without an icon.
        if(item.getImageResource() != 0)
        {
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, item.getImageResource()));
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
        }

        // The listener field is read at tap time, not bind time. So a listener set after the rows
        // were bound still gets taps, and with no listener set a tap does nothing.
        holder.itemView.setOnClickListener(v ->
        {
            if(clickListener != null)
            {
                clickListener.onItemClick(item.getTitle(), v);
            }
        });
    }



    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public OptionViewHolder(@NonNull View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.item_text);
            imageView = itemView.findViewById(R.id.item_image);
        }
    }
}
