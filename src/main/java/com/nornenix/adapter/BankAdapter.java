package com.nornenix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.R;
import com.nornenix.model.BankItem;

import java.util.ArrayList;

/**
 * The settlement screen's bank spinner: each bank's name in the row layout's desc text.
 */
public class BankAdapter extends ArrayAdapter<BankItem> {

    public BankAdapter(Context context, int layoutResId, ArrayList<BankItem> banks) {
        super(context, layoutResId, R.id.desc, banks);
    }
}
