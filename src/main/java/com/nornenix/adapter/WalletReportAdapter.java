package com.nornenix.adapter;

import android.content.Context;

import com.nornenix.common.WalletReportItem;

import java.util.ArrayList;

/**
 * Wallet top-up report rows, in the row layout the list screen gives.
 */
public class WalletReportAdapter extends RowAdapter<WalletReportItem> {

    public WalletReportAdapter(Context context, ArrayList<WalletReportItem> items, int rowLayout) {
        super(context, items, rowLayout, w -> new String[]{
                w.getTrnId() + "  " + w.getTrnDate(),
                w.getMobileNo(),
                "Rs. " + w.getAmount() + "  " + w.getStatus()});
    }
}
