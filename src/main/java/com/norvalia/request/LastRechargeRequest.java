package com.norvalia.request;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.LastRechargeCallback;
import com.norvalia.model.RechargeReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member's last recharges. The keys name, in order, the reply fields for transaction
 * number, operator name, customer number, amount, status, date, operator id, status message,
 * service id and service type. The rows are kept in rechargeList, which the mini statement lists.
 */
public class LastRechargeRequest {

    public static ArrayList<RechargeReport> rechargeList = new ArrayList<>();

    private final Context context;
    private final LastRechargeCallback callback;
    private final String[] keys;

    public LastRechargeRequest(Context context, LastRechargeCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void execute(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildLastRechargeRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<RechargeReport> recharges = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    RechargeReport recharge = new RechargeReport();
                    recharge.setTransactionNo(v[0]);
                    recharge.setOperatorName(v[1]);
                    recharge.setMobileNo(v[2]);
                    recharge.setAmount(v[3]);
                    recharge.setStatus(v[4]);
                    recharge.setTransactionDate(v[5]);
                    recharge.setOperatorId(v[6]);
                    recharge.setStatusMessage(v[7]);
                    recharge.setOperatorCode(v[8]);
                    recharge.setImageName(v[8]);
                    recharge.setServiceType(v[9]);
                    recharges.add(recharge);
                }
                rechargeList = recharges;
                callback.onResult(recharges);
            }
        });
    }
}
