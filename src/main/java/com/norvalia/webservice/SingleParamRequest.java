package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Sends a chat message to the portal (WAREQ). The callback is told the reply's STMSG, which is
 * also Prefs' response message.
 */
public class SingleParamRequest {

    private final Context context;
    private final ResponseCallback callback;
    private final String message;

    public SingleParamRequest(Context context, ResponseCallback callback, String message) {
        this.context = context;
        this.callback = callback;
        this.message = message;
    }

    public void send(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildWhatsAppMessageRequest(message), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                callback.onResponse(Prefs.getStatusMessage());
            }
        });
    }
}
