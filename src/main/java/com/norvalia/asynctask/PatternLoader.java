/*
 * Requests the plan list of the given type through WebServiceCaller.post, turns each reply row
 * into a PatternInfo, and hands the list to the callback. Rows come from WebServiceCaller.rows, so
 * a failed call or a non-zero STCODE gives an empty list rather than an error, with the status
 * left in Prefs.
 */
package com.norvalia.asynctask;

import android.content.Context;

import com.norvalia.AppSession.PatternInfo;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.interfaces.PatternCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the commission patterns (GPL). The keys name the reply fields for pattern id and name.
 */
public class PatternLoader {

    private final Context context;
    private final PatternCallback callback;
    /**
     * Needs at least two keys, id first and name second, because v[0] and v[1] are read. A key
     * missing from a row yields "".
     */
    private final String[] keys;

    public PatternLoader(Context context, PatternCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void fetch(String method, int type) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildPlanListRequest(type), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<PatternInfo> patterns = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    patterns.add(new PatternInfo(v[0], v[1]));
                }
                callback.onResult(patterns);
            }
        });
    }
}
