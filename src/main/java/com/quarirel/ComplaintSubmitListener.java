/*
 * Click handler for the complaint form's submit button; it holds the ComplaintRegister activity
 * and its spinner, details and PIN fields. It checks, in order, that a real type is chosen, that
 * the details are not empty and, when enabled, the SMS PIN. It stops at the first failure with an
 * error and focus. On success it copies the values into the activity and sends a
 * "ComplaintRegister" request, whose reply goes to SubmitResponseListener.
 */
package com.quarirel;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.webservice.DoubleParamRequest;

class ComplaintSubmitListener implements View.OnClickListener {
    /**
     * SubmitResponseListener reads these fields to reset the form after a successful submit.
     */
    final ComplaintRegister complaintRegister;
    final Spinner spinner;
    final EditText detailsEditText;
    final EditText pinEditText;

    ComplaintSubmitListener(ComplaintRegister cr, Spinner sp,EditText dt,EditText ep) {
        complaintRegister = cr;
        spinner = sp;
        detailsEditText = dt;
        pinEditText = ep;
    }

    @Override
    public void onClick(View v) {

        // The placeholder is recognised by its text "Select" in any letter case, not by its
        // position.
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            BasePage.showMessage(complaintRegister, complaintRegister.getResources().getString(R.string.plsslctcmplnttype), R.drawable.error);
            spinner.requestFocus(0);
            return;
        }
        if (detailsEditText.getText().toString().length() == 0) {
            BasePage.showMessage(complaintRegister, complaintRegister.getResources().getString(R.string.plsslctcmplnt), R.drawable.error);
            detailsEditText.requestFocus();
            return;
        }

        if (Prefs.isSmsPinEnabled()) {
            String smsPin = pinEditText.getText().toString();
            if (!complaintRegister.validateSmsPin(complaintRegister, smsPin)) {
                // The error shown is whatever BasePage.validationMessage holds after
                // validateSmsPin returns false.
                BasePage.showMessage(complaintRegister, BasePage.validationMessage, R.drawable.error);
                pinEditText.requestFocus();
                return;
            }
        }

        complaintRegister.complaintDetails = detailsEditText.getText().toString();
        String complaintType = spinner.getSelectedItem().toString();
        // Looks the type id up by the displayed text; for example, the entry at index 2 yields
        // "2".
        complaintRegister.complaintTypeId = complaintRegister.complaintTypeMap.get(complaintType);

        try {
            if (BasePage.isInternetAvailable(complaintRegister)) {
                new DoubleParamRequest(complaintRegister, new SubmitResponseListener(this), complaintRegister.complaintTypeId, complaintRegister.complaintDetails).execute("ComplaintRegister");
            } else {
                BasePage.showMessage(complaintRegister, complaintRegister.getResources().getString(R.string.checkinternet), R.drawable.error);

            }

        } catch (Exception e) {
            // Failures here are only logged, and the user sees no message.
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
