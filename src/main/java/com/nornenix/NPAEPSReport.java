/*
 * Supplies NPReportForm with the AEPS request and method name, and turns the portal's rows into
 * ReportEntry objects for the list screen.
 */
package com.nornenix;

import android.content.Intent;

import com.nornenix.j4.AppConfig;
import com.nornenix.j4.ReportEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The AEPS transaction report (withdrawals, enquiries, statements, settlements), of every status,
 * listed in NPAepsrptlist.
 */
public final class NPAEPSReport extends NPReportForm {

    @Override
    String request(String fromDate, String toDate) {
        // The dates go in as given; NPReportForm passes them HTML-encoded. UIDVID and CMOBNO are
        // sent empty.
        return "<REQTYPE>NPWAAEPSTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT><UIDVID></UIDVID><CMOBNO></CMOBNO><TT>AEPS</TT><ST>-1</ST>";
    }

    @Override
    String method() {
        return "NPWA_AEPSTransactionRep";
    }

    @Override
    Intent showRows(JSONArray rows) throws JSONException {
        ArrayList<ReportEntry> entries = new ArrayList<>();
        // Every row must carry all twelve keys: getString throws JSONException on a missing one,
        // which leaves showRows before AppConfig is touched, so the earlier list stays in place
        // and no screen opens.
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ReportEntry entry = new ReportEntry();
            entry.setTrnId(row.getString("TRNID"));
            entry.setTrnDate(row.getString("TRNDATE"));
            entry.setTrnType(row.getString("TRNTYP"));
            entry.setUidVid(row.getString("UIDVID"));
            entry.setCustomerMobile(row.getString("CMOBNO"));
            entry.setBankName(row.getString("BKNM"));
            entry.setAmount(row.getString("AMT"));
            entry.setBankRefNo(row.getString("BRNO"));
            entry.setStatus(row.getString("STATUS"));
            entry.setFirmName(row.getString("FRNM"));
            entry.setCcf(row.getString("CCF"));
            entry.setAvailableBalance(row.getString("ABL"));
            entries.add(entry);
        }
        // The rows travel through AppConfig rather than the Intent, replacing whatever list an
        // earlier report left there.
        AppConfig.setReportList(entries);
        return new Intent(this, NPAepsrptlist.class).putExtra("page_type", "aeps");
    }
}
