package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppSession.OutstandingSummary;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.OutstandingCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the outstanding of a member (or of every downline member when the code is empty) in a
 * wallet. The keys name, in order, the reply fields for member id, member code, firm, refill,
 * received, debit and outstanding; a row's BALANCE is the member's balance. The rows are kept in
 * outstandingList, which the outstanding report lists.
 */
public class MemberOutstandingRequest {

    public static ArrayList<OutstandingSummary> outstandingList = new ArrayList<>();

    private final Context context;
    private final OutstandingCallback callback;
    private final String memberCode;
    private final int walletType;
    private final String[] keys;

    public MemberOutstandingRequest(Context context, OutstandingCallback callback, String memberCode, int walletType,
                                    String... keys) {
        this.context = context;
        this.callback = callback;
        this.memberCode = memberCode;
        this.walletType = walletType;
        this.keys = keys;
    }

    public void execute(String method) {
        String request = MrRequestXml.buildMoCodeRequest(memberCode, walletType);
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<OutstandingSummary> summaries = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    OutstandingSummary summary = new OutstandingSummary(v[0], v[1], v[2], v[3], v[4], v[5], v[6]);
                    summary.setBalance(rows.optJSONObject(i).optString("BALANCE"));
                    summaries.add(summary);
                }
                outstandingList = summaries;
                callback.onResult(summaries);
            }
        });
    }
}
