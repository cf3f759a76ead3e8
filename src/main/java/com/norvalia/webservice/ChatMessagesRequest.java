package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.appsession.ChatRecord;
import com.norvalia.callback.ChatMessagesCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the portal's chat messages for the member (GWAM). The keys name, in order, the reply
 * fields for message id, text and date. No messages, or a failure, gives an empty list.
 */
public class ChatMessagesRequest {

    private final Context context;
    private final ChatMessagesCallback callback;
    private final String[] keys;

    public ChatMessagesRequest(Context context, ChatMessagesCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void fetch(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildWalletAmountRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<ChatRecord> messages = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    messages.add(new ChatRecord(v[0], v[1], v[2]));
                }
                callback.onMessagesReceived(messages);
            }
        });
    }
}
