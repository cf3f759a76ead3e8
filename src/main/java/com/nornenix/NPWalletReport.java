/*
 * Fills in NPReportForm for the wallet top-up report: a request body for a date range, the call's
 * name, and a conversion of the given rows into WalletReportItems. The items are stored in
 * AppConfig.walletList, and an Intent for NPWalletrptlist is returned for the caller to start.
 */
package com.nornenix;

import android.content.Intent;

import com.nornenix.common.WalletReportItem;
import com.nornenix.j4.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The wallet top-up report, listed in NPWalletrptlist.
 */
public final class NPWalletReport extends NPReportForm {

    @Override
    String request(String fromDate, String toDate) {
        // Dates are inserted as given, so "A" and "B" give
        // <REQTYPE>NPWAEPPWTR</REQTYPE><FDT>A</FDT><TDT>B</TDT>.
        return "<REQTYPE>NPWAEPPWTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT>";
    }

    @Override
    String method() {
        return "NPWA_EPPWTransactionRep";
    }

    @Override
    Intent showRows(JSONArray rows) throws JSONException {
        ArrayList<WalletReportItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            items.add(new WalletReportItem(row.getString("TRNID"), row.getString("TRNDATE"), row.getString("CMOBNO"),
                    row.getString("AMT"), row.getString("STATUS")));
        }
        // Assigned only after every row converts. A row that lacks one of the five keys throws
        // JSONException and keeps the previous list, and an empty array stores an empty list.
        AppConfig.walletList = items;
        return new Intent(this, NPWalletrptlist.class);
    }
}
