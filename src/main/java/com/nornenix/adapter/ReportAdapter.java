package com.nornenix.adapter;

import android.content.Context;

import com.nornenix.R;
import com.nornenix.j4.ReportEntry;

import java.util.ArrayList;

/**
 * AEPS or Aadhaar Pay report rows; mode "matm" names the customer's number a card, else an
 * Aadhaar number.
 */
public class ReportAdapter extends RowAdapter<ReportEntry> {

    public ReportAdapter(ArrayList<ReportEntry> entries, Context context, String mode) {
        super(context, entries, R.layout.np_report_row, e -> new String[]{
                e.getTrnType() + "  " + e.getTrnId() + "  " + e.getTrnDate(),
                ("matm".equals(mode) ? "Card " : "Aadhaar ") + e.getUidVid() + "  " + e.getBankName() + "  " + e.getCustomerMobile(),
                "Rs. " + e.getAmount() + "  " + e.getStatus()});
    }
}
