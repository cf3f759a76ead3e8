/*
 * Lets the member pick dates and a status, then sends a GetTopupReceiveList request and lists the
 * reply's rows. WebServiceCaller.rows turns the reply into a JSON array. The seven fields of each
 * row are read by name into a TopupListItem, and the finished list goes to a TopupReportAdapter
 * shown on this screen.
 */
package com.quarirel;

import android.os.Bundle;
import android.widget.Spinner;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.model.TopupListItem;
import com.quarirel.adapter.TopupReportAdapter;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The top-ups the member received between two dates, of a status (the status list's position; 0 is
 * all), as the portal lists them.
 */
public class TopupReceiveList extends FormPage {

    Spinner statusSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.topuprcv);
        backPage = ReportList.class;
        setupDates();
        statusSpinner = setupSpinner(R.id.report_status, R.array.topupStatusOption);
        setupSubmit(v -> {
            if (!datesValid()) {
                return;
            }
            showRows(null);
            // The status is sent as the spinner position itself, so the entries of
            // topupStatusOption must stay in the order whose positions the request expects, with
            // position 0 first.
            send("GetTopupReceiveList", MrRequestXml.buildTransferLedgerRequest(fromDate(), toDate(), statusSpinner.getSelectedItemPosition()), reply -> {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<TopupListItem> topups = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] r = WebServiceCaller.values(rows, i, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT");
                    topups.add(new TopupListItem(r[0], r[1], r[2], r[3], r[4], r[5], r[6]));
                }
                showRows(new TopupReportAdapter(this, R.layout.card_item_topuplist, topups));
            });
        });
    }
}
