package com.norvalia.request;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.model.RechargeReport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches a report of transactions between two dates (d/m/yyyy), of one service (its SMS code; "0"
 * or null for all) and status ("" for all), and keeps the rows in reportList, which the report
 * screen lists. The request type names the report. The keys name, in order, the reply fields for
 * transaction number, date, customer number, amount, operator id, discount (Rs and %), status
 * message, status, operator name, firm, member code, service type and operator code (also the
 * image name). The callback is told STMSG, with the status in Prefs.
 */
public class TransactionReportRequest {

    public static ArrayList<RechargeReport> reportList = new ArrayList<>();

    private final Context context;
    private final ResponseCallback callback;
    private final String requestType, fromDate, toDate, serviceCode, status;
    private final String[] keys;

    public TransactionReportRequest(Context context, ResponseCallback callback, String requestType, String fromDate,
                                    String toDate, String serviceCode, String status, String... keys) {
        this.context = context;
        this.callback = callback;
        this.requestType = requestType;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.serviceCode = serviceCode;
        this.status = status;
        this.keys = keys;
    }

    public void execute(String method) {
        String request = MrRequestXml.buildStatusRequest(requestType, fromDate, toDate, serviceCode, status);
        new WebServiceCaller(context).post(method, request, new WebServiceCaller.ReplyListener() {
            @Override
            public void onReply(JSONObject reply) {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<RechargeReport> reports = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] v = WebServiceCaller.values(rows, i, keys);
                    RechargeReport report = new RechargeReport();
                    report.setTransactionNo(v[0]);
                    report.setTransactionDate(v[1]);
                    report.setMobileNo(v[2]);
                    report.setAmount(v[3]);
                    report.setOperatorId(v[4]);
                    report.setDiscountAmount(v[5]);
                    report.setDiscountPercent(v[6]);
                    report.setStatusMessage(v[7]);
                    report.setStatus(v[8]);
                    report.setOperatorName(v[9]);
                    report.setFirmName(v[10]);
                    report.setMemberCode(v[11]);
                    report.setServiceType(v[12]);
                    report.setOperatorCode(v[13]);
                    report.setImageName(v[13]);
                    reports.add(report);
                }
                reportList = reports;
                callback.onResponse(Prefs.getStatusMessage());
            }
        });
    }
}
