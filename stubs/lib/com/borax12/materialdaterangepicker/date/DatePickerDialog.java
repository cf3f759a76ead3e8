// Stand-in for MaterialDateRangePicker's DatePickerDialog: a framework DialogFragment with a start and an end date picker.
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DatePickerDialog extends DialogFragment {
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener listener;
    /**
     * These fields are not saved with the instance state, so a recreated dialog loses its date and
     * listener; the library saves its dates.
     */
    private int year;
    private int month;
    private int day;

    /** Both pickers open on the given date; months count from 0, as in Calendar. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /** The framework pickers always mark their chosen day, so there is nothing more to highlight. */
    public void setAutoHighlight(boolean autoHighlight) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final DatePicker start = new DatePicker(context);
        start.init(year, month, day, null);
        final DatePicker end = new DatePicker(context);
        end.init(year, month, day, null);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView from = new TextView(context);
        from.setText("FROM");
        content.addView(from);
        content.addView(start);
        TextView to = new TextView(context);
        to.setText("TO");
        content.addView(to);
        content.addView(end);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        return new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, start.getYear(), start.getMonth(),
                                    start.getDayOfMonth(), end.getYear(), end.getMonth(), end.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
