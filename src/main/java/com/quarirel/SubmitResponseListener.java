/*
 * Handles the reply to the complaint request, reading status and message from Prefs. Status "0"
 * resets the form and shows the success dialog; any other status shows the message as an error.
 */
package com.quarirel;

import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.ResponseCallback;

class SubmitResponseListener implements ResponseCallback {
    final ComplaintSubmitListener submitListener;

    SubmitResponseListener(ComplaintSubmitListener csl)
    {
        submitListener = csl;
    }

    @Override
    public void onResponse(String resp) {
        if (Prefs.getResponseStatus().equals("0")) {

            // Re-attaching the same adapter resets the type spinner for the next complaint.
            submitListener.spinner.setAdapter(submitListener.complaintRegister.adapter);
            submitListener.detailsEditText.setText("");
            // The PIN field is cleared only when it is in use.
            if (Prefs.isSmsPinEnabled())
                submitListener.pinEditText.setText("");

            submitListener.detailsEditText.requestFocus();
            submitListener.complaintRegister.showSuccessDialog(Prefs.getResponseMessage());
        } else {
            BasePage.showMessage(submitListener.complaintRegister, Prefs.getResponseMessage(), R.drawable.error);
        }
    }
}
