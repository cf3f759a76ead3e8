package com.quarirel.adapter;

import android.content.Context;

import com.norvalia.AppSession.PatternInfo;

import java.util.ArrayList;

/**
 * The commission pattern spinner: each pattern's name, in the closed spinner and in its open rows
 * alike (what the caller's dropDown flag asks for).
 */
public class PatternAdapter extends LabelAdapter<PatternInfo> {

    public PatternAdapter(Context context, int layoutResourceId, ArrayList<PatternInfo> patterns, boolean dropDown) {
        super(context, layoutResourceId, patterns);
    }

    @Override
    String label(PatternInfo pattern) {
        return pattern.getPatternName();
    }
}
