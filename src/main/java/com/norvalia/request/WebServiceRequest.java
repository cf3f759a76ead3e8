package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Deletes a voucher entry (DVE, by voucher number). The callback is told STMSG, with the status
 * in Prefs.
 */
public class WebServiceRequest {

    private final Context context;
    private final ResponseCallback callback;
    private final String voucherNo;

    // The second value is not part of the request.
    public WebServiceRequest(Context context, ResponseCallback callback, String voucherNo, String remarks) {
        this.context = context;
        this.callback = callback;
        this.voucherNo = voucherNo;
    }

    public void sendRequest(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildVehicleNumberRequest(voucherNo), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                callback.onResponse(Prefs.getStatusMessage());
            }
        });
    }
}
