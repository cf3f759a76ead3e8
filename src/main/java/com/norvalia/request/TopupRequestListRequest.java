package com.norvalia.request;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.appsession.TopupRequestItem;
import com.norvalia.callback.TopupRequestListCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the top-up requests the member's downline has made. The keys name, in order, the reply
 * fields for firm, order id, order amount, member code, top-up amount, bank, payment mode, discount
 * percent, discount amount, order date, wallet type and wallet name.
 */
public class TopupRequestListRequest {

    // The last requests fetched, which the request list screen shows.
    public static ArrayList<TopupRequestItem> requestList = new ArrayList<>();

    private final Context context;
    private final TopupRequestListCallback callback;
    private final String[] keys;

    public TopupRequestListRequest(Context context, TopupRequestListCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void execute(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildTransactionListRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<TopupRequestItem> requests = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    requests.add(new TopupRequestItem(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9],
                            v[10], v[11]));
                }
                requestList = requests;
                callback.onResult(requests);
            }
        });
    }
}
