package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * A request with two values, chosen by the web method it is started with: the SMS PIN change (old
 * and new PIN) or a complaint (type id and details). The callback is told STMSG, with the status
 * in Prefs.
 */
public class DoubleParamRequest {

    private final Context context;
    private final ResponseCallback callback;
    private final String first, second;

    public DoubleParamRequest(Context context, ResponseCallback callback, String first, String second) {
        this.context = context;
        this.callback = callback;
        this.first = first;
        this.second = second;
    }

    public void execute(String method) {
        String request;
        switch (method) {
            case "ChangeSMSPin":
                request = MrRequestXml.buildChangePinRequest(first, second);
                break;
            case "ComplaintRegister":
                request = MrRequestXml.buildComplaintRequest(first, second);
                break;
            default:
                throw new IllegalArgumentException("No two-value request for " + method);
        }
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                callback.onResponse(Prefs.getStatusMessage());
            }
        });
    }
}
