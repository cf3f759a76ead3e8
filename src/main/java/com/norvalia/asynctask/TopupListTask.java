package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.interfaces.TopupListListener;
import com.norvalia.model.TopupListItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the top-ups given to members between two dates (d/m/yyyy), to one member when a member
 * code is given, and keeps them with the reply's OUTSTANDING for the report screen. The keys name,
 * in order, the reply fields for firm, member code, order date, order amount, payment mode, top-up
 * date and top-up amount.
 */
public class TopupListTask {

    public static String outstanding = "";
    public static ArrayList<TopupListItem> topupList = new ArrayList<>();

    private final Context context;
    private final TopupListListener listener;
    private final String memberCode, fromDate, toDate;
    private final String[] keys;

    public TopupListTask(Context context, TopupListListener listener, String memberCode, String fromDate,
                         String toDate, String... keys) {
        this.context = context;
        this.listener = listener;
        this.memberCode = memberCode;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.keys = keys;
    }

    public void callWebService(String method) {
        String request = MrRequestXml.buildMemberLedgerRequest(memberCode, fromDate, toDate);
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<TopupListItem> topups = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    topups.add(new TopupListItem(v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
                }
                outstanding = reply.optString("OUTSTANDING");
                topupList = topups;
                listener.onResult(topups);
            }
        });
    }
}
