/*
 * Shows scratch cards as RecyclerView tiles, styles each by whether it is redeemed, and reports
 * taps to a Listener. The list is held by reference, so setCardStatus changes the caller's own
 * card object and then redraws every tile. Each bind sets the tile's text, background and expiry,
 * and attaches a click listener that captures that card and its position.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarirel.R;
import com.norvalia.model.ScratchCard;

import java.util.List;

/** The scratch-card tiles: a redeemed card shows its amount, a pending one asks to be scratched. */
public class ScratchCardAdapter extends RecyclerView.Adapter<ScratchCardAdapter.CardHolder> {

    /**
     * Receives the tapped card and the position it had when its tile was last bound.
     */
    public interface Listener {
        void onCardClick(ScratchCard card, int position);
    }

    private final Context context;
    private final List<ScratchCard> cards;
    private final Listener listener;

    public ScratchCardAdapter(Context context, List<ScratchCard> cards, Listener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
    }

    /** Sets a card's status (1 = redeemed) and redraws the tiles. */
    public void setCardStatus(int position, int status) {
        // position must be within the list, or List.get throws IndexOutOfBoundsException.
        cards.get(position).setStatus(status);
        // Redraws every tile rather than only the changed one, which also rebinds the positions
        // captured by the click listeners.
        notifyDataSetChanged();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_scratch_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, final int position) {
        final ScratchCard card = cards.get(position);
        // The text and the background both follow isRedeemed, so a recycled tile never keeps the
        // previous card's look.
        holder.amount.setText(card.isRedeemed() ? card.getDisplayAmount() : context.getString(R.string.scratch_now));
        holder.amount.setBackgroundResource(card.isRedeemed() ? R.color.scratch_redeemed : R.color.scratch_pending);
        holder.expiry.setText(card.getExpiryDate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card and the position as captured when this tile was bound.
                listener.onCardClick(card, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Caches the two text views so that binding does not search the tile's hierarchy each time.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView expiry;

        CardHolder(View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.tv_card_amount);
            expiry = itemView.findViewById(R.id.tv_card_expiry);
        }
    }
}
