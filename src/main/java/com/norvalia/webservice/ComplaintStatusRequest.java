package com.norvalia.webservice;

import android.content.Context;

import com.norvalia.AppSession.Complaint;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.interfaces.ComplaintStatusCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the status of one complaint (by id) or of the complaints of a date (id empty), and keeps
 * them in complaintList for the report screen. The keys name, in order, the reply fields for id,
 * date, type, description and status.
 */
public class ComplaintStatusRequest {

    public static ArrayList<Complaint> complaintList = new ArrayList<>();

    private final Context context;
    private final String complaintId, complaintDate;
    private final ComplaintStatusCallback callback;
    private final String[] keys;

    public ComplaintStatusRequest(Context context, String complaintId, String complaintDate,
                                  ComplaintStatusCallback callback, String... keys) {
        this.context = context;
        this.complaintId = complaintId;
        this.complaintDate = complaintDate;
        this.callback = callback;
        this.keys = keys;
    }

    public void callWebService(String method) {
        String request = MrRequestXml.buildCmsRequest(complaintId, complaintDate);
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<Complaint> complaints = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    complaints.add(new Complaint(v[0], v[1], v[2], v[3], v[4], ""));
                }
                complaintList = complaints;
                callback.onResult(complaints);
            }
        });
    }
}
