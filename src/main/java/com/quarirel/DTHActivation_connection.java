/*
 * Builds the DTH activation form in code: an operator spinner, one single-line field per hint in
 * the dth_activation_fields array, and a submit button, all in a scroll view. Submitting checks
 * the operator, every field and the network, then posts one DTHActivation request. In the reply,
 * Prefs' status code decides whether the form is cleared and the balance refreshed.
 */
package com.quarirel;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.quarirel.adapter.OperatorAdapter;

import java.util.ArrayList;

/**
 * New DTH connection: the DTH operator and the details of the connection and the customer (one
 * field for each of the DATR request's values, in its order), sent as a DATR request. The
 * portal's answer is shown; an accepted request clears the form.
 */
public class DTHActivation_connection extends BasePage {

    /**
     * Set up in onCreate and read by submit to find the chosen operator.
     */
    private Spinner operatorSpinner;
    /**
     * One field per hint; submit reads them in this order as the request's values.
     */
    private EditText[] fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.dth_activation_title);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp of padding to pixels: at a density of 2.0 this is 32 px on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);

        // The same list backs the spinner's adapter and is passed to submit, so a spinner position
        // indexes straight into it.
        ArrayList<ServiceItem> operators = getOperatorList(this, getString(R.string.dthserviceid), "d", "DA");
        operatorSpinner = new Spinner(this);
        operatorSpinner.setAdapter(new OperatorAdapter(this, R.layout.spinner_item_row, operators, "d"));
        form.addView(operatorSpinner);

        String[] hints = getResources().getStringArray(R.array.dth_activation_fields);
        // The hint array fixes the field count; submit passes v[0] to v[12], so the array needs at
        // least thirteen entries.
        fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            fields[i].setSingleLine();
            form.addView(fields[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        Button submit = new Button(this);
        submit.setText(R.string.btn_submit);
        submit.setOnClickListener(v -> submit(operators));
        form.addView(submit);

        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private void submit(ArrayList<ServiceItem> operators) {
        // Position 0 counts as no operator chosen, so a real operator is at position 1 or later.
        if (operatorSpinner.getSelectedItemPosition() <= 0) {
            showMessage(this, getString(R.string.plsselectoperatoroption), R.drawable.error);
            return;
        }
        String[] v = new String[fields.length];
        // Stops at the first empty field after trimming and focuses it, so the member sees which
        // value is missing.
        for (int i = 0; i < fields.length; i++) {
            v[i] = fields[i].getText().toString().trim();
            if (v[i].isEmpty()) {
                showMessage(this, getString(R.string.plsfillall), R.drawable.error);
                fields[i].requestFocus();
                return;
            }
        }
        if (!isNetworkAvailable(this)) {
            showMessage(this, getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        // Safe to index because position 0 was rejected above and the adapter holds this same
        // list.
        String serviceId = operators.get(operatorSpinner.getSelectedItemPosition()).getServiceId();
        String request = MrRequestXml.buildDetailedAccountRequest(serviceId, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        // The dialog is closed first thing in the reply handler, whatever the status.
        showProgressDialog(this);
        new WebServiceCaller(this).post("DTHActivation", request, reply -> {
            closeProgressDialog();
            // Status code "0" from Prefs marks an accepted request; any other code keeps the
            // entries for another try.
            boolean accepted = Prefs.getStatusCode().equals("0");
            if (accepted) {
                for (EditText field : fields) {
                    field.setText("");
                }
                // The portal's balance and commission after the debit, as the recharge requests store them.
                Prefs.setBalance(reply.optString("BALANCE"));
                Prefs.setDiscount(reply.optString("DISCOUNT"));
                Prefs.setCommission(reply.optString("DISCOUNT"));
                refreshBalance(this);
            }
            // The portal's message is shown in both cases, with the success or error icon.
            showMessage(this, Prefs.getStatusMessage(), accepted ? R.drawable.success : R.drawable.error);
        });
    }
}
