package com.quarirel;

import android.os.Bundle;

import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.model.Voucher;
import com.quarirel.adapter.VoucherAdapter;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The vouchers entered between two dates, for one member or all, of the chosen wallet; a row's
 * cancel deletes it. The "activity_name" extra names the screen that opened it ("Homepage"), to
 * which back returns.
 */
public class VoucherReportsInput extends FormPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_form);
        setTitleBar(R.string.txt_vouchersummary);
        if (!"Homepage".equals(getIntent().getStringExtra("activity_name"))) {
            backPage = null;
        }
        setupMemberPicker(R.id.member_input);
        setupDates();
        setupWallet(R.id.report_wallet);
        setupSubmit(v -> {
            if (!datesValid()) {
                return;
            }
            showRows(null);
            send("GetVoucherReport", MrRequestXml.buildVoucherReportRequest(fromDate(), toDate(), memberCode(), walletType()), reply -> {
                JSONArray rows = WebServiceCaller.rows(reply);
                ArrayList<Voucher> vouchers = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    String[] r = WebServiceCaller.values(rows, i, "VOUCHERNO", "FIRMNAME", "VDATE", "REFNO", "AMOUNT", "REMARKS");
                    vouchers.add(new Voucher(r[0], r[1], r[2], r[3], r[4], r[5]));
                }
                showRows(new VoucherAdapter(this, R.layout.voucher_row, vouchers));
            });
        });
    }
}
