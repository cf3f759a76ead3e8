/*
 * Renders SMS messages as chat bubbles in a list, choosing one of two row layouts by who sent each
 * message. getViewTypeCount and getItemViewType let the list hand getView only recycled rows built
 * for the same sender. That is why getView can cast a recycled row's tag to that sender's holder.
 * Every method reads the caller's list on each call, and all timestamps go through the one shared
 * date format at the end of the class.
 */
package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarirel.R;
import com.norvalia.sms.MessageSender;
import com.norvalia.sms.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends BaseAdapter
{

    /**
     * Kept by reference from the constructor, so changes the caller makes to this list show up
     * after the list is told the data changed.
     */
    private ArrayList<SmsMessage> messages;
    private Context context;



    public ChatAdapter(ArrayList<SmsMessage> messages, Context context)
    {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift whenever messages are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Two layouts, one per sender, so the value from getItemViewType has to stay in the range
        // 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The sender enum's ordinal is used as the view type, which keeps self and other rows in
        // separate recycling pools.
        return messages.get(position).getSender().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is either null or a recycled row of this position's type. Null means inflate
        // a row and store a new holder in its tag. Otherwise the stored holder is reused, so
        // findViewById runs only once per row.
        View v = convertView;
        SmsMessage message = messages.get(position);
        if (message.getSender() == MessageSender.SELF)
        {
            SelfChatViewHolder selfChatViewHolder;
            if (v == null)
            {
                v = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, null, false);
                selfChatViewHolder = new SelfChatViewHolder();
                selfChatViewHolder.messageText = (TextView) v.findViewById(R.id.message_text);
                selfChatViewHolder.timeText = (TextView) v.findViewById(R.id.time_text);
                v.setTag(selfChatViewHolder);
            }
            else
            {
                selfChatViewHolder = (SelfChatViewHolder) v.getTag();
            }
            selfChatViewHolder.messageText.setText(message.getText());
            // The timestamp is formatted as zero-padded day-month-year followed by 24-hour hours,
            // minutes and seconds.
            selfChatViewHolder.timeText.setText(dateFormat.format(message.getTimestamp()));
        }
        else if (message.getSender() == MessageSender.OTHER)
        {
            OtherChatViewHolder otherChatViewHolder;
            if (v == null)
            {
                v = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, null, false);
                otherChatViewHolder = new OtherChatViewHolder();
                otherChatViewHolder.messageText = (TextView) v.findViewById(R.id.message_text);
                otherChatViewHolder.timeText = (TextView) v.findViewById(R.id.time_text);
                v.setTag(otherChatViewHolder);
            }
            else
            {
                otherChatViewHolder = (OtherChatViewHolder) v.getTag();
            }
            otherChatViewHolder.messageText.setText(message.getText());
            otherChatViewHolder.timeText.setText(dateFormat.format(message.getTimestamp()));
        }
        else
        {
            return null;
        }
        return v;
    }

    private class SelfChatViewHolder
    {
        public TextView messageText;
        public TextView timeText;
    }
    private class OtherChatViewHolder
    {
        public TextView messageText;
        public TextView timeText;
    }
    /**
     * One formatter is shared by every adapter instance and built with the device locale when the
     * class loads, so a later locale change does not affect it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
}
