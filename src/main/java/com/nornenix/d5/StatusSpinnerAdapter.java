package com.nornenix.d5;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner of texts, each shown in the given text view of the given row layout.
 */
public class StatusSpinnerAdapter extends ArrayAdapter<String> {

    public StatusSpinnerAdapter(Context context, int layoutResId, int textViewId, ArrayList<String> items) {
        super(context, layoutResId, textViewId, items);
    }
}
