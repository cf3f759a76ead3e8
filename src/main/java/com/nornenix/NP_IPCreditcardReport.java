/*
 * Fills in NPReportForm for the credit-card bill payment report: a request body for a date range,
 * the call's name, and a conversion of the given rows into CreditCardItems. The items are stored
 * in AppConfig.creditCardList, and an Intent for NPCreditReportList is returned for the caller to
 * start.
 */
package com.nornenix;

import android.content.Intent;

import com.nornenix.j4.AppConfig;
import com.nornenix.model.CreditCardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The credit-card bill payment report, listed in NPCreditReportList.
 */
public final class NP_IPCreditcardReport extends NPReportForm {

    @Override
    String request(String fromDate, String toDate) {
        // Dates are inserted as given, so "A" and "B" give <FDT>A</FDT><TDT>B</TDT> after the
        // NPWAIPCCTR type.
        return "<REQTYPE>NPWAIPCCTR</REQTYPE><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT>";
    }

    @Override
    String method() {
        return "NPWA_IPCCTransactionRep";
    }

    @Override
    Intent showRows(JSONArray rows) throws JSONException {
        ArrayList<CreditCardItem> items = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            items.add(new CreditCardItem(row.getString("TRNID"), row.getString("TRNDATE"), row.getString("CCN"),
                    row.getString("CCNM"), row.getString("AMT"), row.getString("STATUS")));
        }
        // Set only once every row has its six keys. Otherwise the JSONException leaves the earlier
        // list, and an empty array stores an empty one.
        AppConfig.creditCardList = items;
        return new Intent(this, NPCreditReportList.class);
    }
}
