/*
 * Turns each credit-card payment into RowAdapter's three lines.
 */
package com.nornenix.adapter;

import android.content.Context;

import com.nornenix.R;
import com.nornenix.model.CreditCardItem;

import java.util.ArrayList;

/**
 * Credit-card bill payment report rows.
 */
public class CreditCardAdapter extends RowAdapter<CreditCardItem> {

    public CreditCardAdapter(Context context, ArrayList<CreditCardItem> items) {
        // For example, trnId "T1", date "D", amount "500" and status "OK" give "T1  D" and "Rs.
        // 500  OK".
        super(context, items, R.layout.np_report_row, c -> new String[]{
                c.getTrnId() + "  " + c.getTrnDate(),
                c.getCardNo() + "  " + c.getHolderName(),
                "Rs. " + c.getAmount() + "  " + c.getStatus()});
    }
}
