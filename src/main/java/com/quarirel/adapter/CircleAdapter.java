/*
 * Supplies each circle's name as the label that LabelAdapter shows in list rows and open-spinner
 * rows.
 */
package com.quarirel.adapter;

import android.content.Context;

import com.norvalia.AppSession.CircleItem;

import java.util.ArrayList;

/**
 * The circle picker's rows: each circle's name.
 */
public class CircleAdapter extends LabelAdapter<CircleItem> {

    public CircleAdapter(Context context, int layoutResourceId, ArrayList<CircleItem> circles) {
        super(context, layoutResourceId, circles);
    }

    @Override
    String label(CircleItem circle) {
        return circle.getCircleName();
    }
}
