package com.nornenix.d5;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nornenix.R;
import com.nornenix.j4.BankItem2;

import java.util.ArrayList;

/**
 * The AEPS bank field's suggestions: the banks whose name matches what is typed, in the row
 * layout's desc text.
 */
public class BankListAdapter extends ArrayAdapter<BankItem2> {

    public BankListAdapter(Context context, int layoutResId, ArrayList<BankItem2> banks) {
        super(context, layoutResId, R.id.desc, banks);
    }
}
