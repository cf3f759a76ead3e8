/*
 * Collects the details one offline service needs and posts them as an OSER request to
 * OfflineServiceRequest through WebServiceCaller.post. The outcome comes from the STCODE that post
 * stores in Prefs. The submit button's listener drives submit, which checks the input and the
 * network before it shows the progress dialog. The reply callback closes that dialog on both
 * branches, and a network or parse failure also reaches that callback.
 */
package com.norvalia;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppSession.Prefs;

/**
 * One offline service (extras "ServiceName", "ServiceId"): the member enters the details the
 * service needs and sends them, with the stored location, as an OSER request. A request the portal
 * accepts ends the screen with RESULT_OK.
 */
public class OSerDynamicDetail extends BasePage {

    /**
     * Read once from the launching intent and passed unchanged into the request; it is null when
     * the extra is absent.
     */
    private String serviceId;
    private EditText detailsInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail);
        setTitle(getIntent().getStringExtra("ServiceName"));
        serviceId = getIntent().getStringExtra("ServiceId");
        detailsInput = findViewById(R.id.oser_details);
        Button submit = findViewById(R.id.oser_submit);
        submit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String details = detailsInput.getText().toString().trim();
        // The text is trimmed first, so a field holding only spaces is refused here as well.
        if (details.isEmpty()) {
            showMessage(this, getString(R.string.plsenterdetails), R.drawable.error);
            detailsInput.requestFocus();
            return;
        }
        if (!isNetworkAvailable(this)) {
            showMessage(this, getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(this);
        String request = MrRequestXml.buildLocationDataRequest("OSER", serviceId, details, Prefs.getLongitude(), Prefs.getLatitude(), Prefs.getAccuracy());
        new WebServiceCaller(this).post("OfflineServiceRequest", request, reply -> {
            closeProgressDialog();
            // "0" means accepted. A failed or unreadable call arrives as "-1" with the generic
            // error message and lands in the else branch.
            if (Prefs.getStatusCode().equals("0")) {
                showMessageWithAction(this, Prefs.getStatusMessage(), android.R.drawable.ic_dialog_info, () -> {
                    setResult(RESULT_OK);
                    finish();
                });
            } else {
                showMessage(this, Prefs.getStatusMessage(), R.drawable.error);
            }
        });
    }
}
