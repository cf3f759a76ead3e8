package com.norvalia.request;

import android.content.Context;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.MemberListCallback;
import com.norvalia.model.MemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member's downline and keeps it in memberList, where the member pickers find it. The
 * keys name, in order, the reply fields for firm, member name, mobile, commission, balance, member
 * id, member code and second-wallet balance.
 */
public class MemberListRequest {

    public static ArrayList<MemberInfo> memberList = new ArrayList<>();

    private final Context context;
    private final MemberListCallback callback;
    private final String[] keys;

    public MemberListRequest(Context context, MemberListCallback callback, String... keys) {
        this.context = context;
        this.callback = callback;
        this.keys = keys;
    }

    public void execute(String method) {
        new WebServiceCaller(context).post(method, MrRequestXml.buildMemberListRequest(), new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<MemberInfo> members = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    members.add(new MemberInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
                }
                memberList = members;
                callback.onResult(members);
            }
        });
    }
}
