package com.quarirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AppSession.ServiceItem;
import com.quarirel.R;

import java.util.ArrayList;

/**
 * Operator spinner: each row shows the operator's picture and name. The picture is the bundled
 * drawable named after the kind of service ("pr" prepaid, "po" postpaid, "d" DTH) and the
 * operator's service id, as the recharge report names it; a row without one shows no picture.
 */
public class OperatorAdapter extends ArrayAdapter<ServiceItem> {

    private final int layoutResourceId;
    private final String kind;

    public OperatorAdapter(Context context, int layoutResourceId, ArrayList<ServiceItem> operators, String kind) {
        super(context, layoutResourceId, operators);
        this.layoutResourceId = layoutResourceId;
        this.kind = kind;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        ServiceItem operator = getItem(position);
        int picture = getContext().getResources().getIdentifier(kind + operator.getServiceId(), "drawable", getContext().getPackageName());
        ImageView image = row.findViewById(R.id.operator_image);
        image.setImageResource(picture);
        image.setVisibility(picture == 0 ? View.INVISIBLE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.operator_name)).setText(operator.getServiceName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
