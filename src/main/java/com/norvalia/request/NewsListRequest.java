/*
 * Builds the news request, posts it with WebServiceCaller and turns the reply rows into one string
 * inside the reply listener, so the callback runs only once a reply arrives.
 */
package com.norvalia.request;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the news; the callback is told the news items joined as the ticker shows them, each
 * followed by "..".
 */
public class NewsListRequest {

    private final Context context;
    private final ResponseCallback callback;

    public NewsListRequest(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildNetworkListRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                StringBuilder news = new StringBuilder();
                for (int i = 0; i < rows.length(); i++) {
                    // For example, rows "A" and "B" give "A..B..", with the separator after the
                    // last item too.
                    news.append(WebServiceCaller.values(rows, i, "NEWS")[0]).append("..");
                }
                // With no rows, the callback gets an empty string.
                callback.onResponse(news.toString());
            }
        });
    }
}
