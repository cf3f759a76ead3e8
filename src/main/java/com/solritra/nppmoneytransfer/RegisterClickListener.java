/*
 * Validates the sender-registration form and posts an NPP_CustomerEnroll SOAP request with its
 * values. Fields are checked in form order, and only the first failing one is reported and
 * focused. The reply goes to an EnrollResponseHandler, which carries this listener (and through it
 * the screen) plus the entered mobile number.
 */
package com.solritra.nppmoneytransfer;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.MrRequestXml;

class RegisterClickListener implements View.OnClickListener {
    final NPPMTSend screen;

    RegisterClickListener(NPPMTSend screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        String senderMobileNumber = screen.registerMobileInput.getText().toString();
        String senderFName = screen.senderFirstNameInput.getText().toString();
        String senderLName = screen.senderLastNameInput.getText().toString();
        String sAddress1 = screen.addressLine1Input.getText().toString();
        String sAddress2 = screen.addressLine2Input.getText().toString();
        String sAddress3 = screen.addressLine3Input.getText().toString();
        String sPincode = screen.pincodeInput.getText().toString();
        String sCityName = screen.cityInput.getText().toString();
        if (senderMobileNumber.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Mobile No.");
            screen.registerMobileInput.requestFocus();
        } else if (senderMobileNumber.length() != 10) {
            screen.pageHelper.showError(screen, "Kindly Provide 10 Digit Sender Mobile No.");
            screen.registerMobileInput.requestFocus();
        } else if (senderFName.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
            screen.senderFirstNameInput.requestFocus();
        } else if (senderLName.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
            screen.senderLastNameInput.requestFocus();
        } else if (sAddress1.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.addressLine1Input.requestFocus();
        } else if (sAddress2.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.addressLine2Input.requestFocus();
        } else if (sAddress3.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.addressLine3Input.requestFocus();
        } else if (sPincode.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Pincode");
            screen.pincodeInput.requestFocus();
        } else if (sCityName.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender City");
            screen.cityInput.requestFocus();
        } else if (screen.stateSpinner.getSelectedItemPosition() < 0) {
            screen.pageHelper.showError(screen, "Kindly Select Sender State");
            screen.stateSpinner.requestFocus();
        } else {
            // The state is sent by name, looked up in screen.stateList at the spinner position.
            // This relies on the spinner's adapter being built from that same list in
            // NPPMTSend.onCreate.
            String inputXML = MrRequestXml.buildCustomerAddressUpdateRequest("NCENR", senderMobileNumber, senderFName, senderLName, sAddress1, sAddress2, sAddress3, sPincode, sCityName, screen.stateList.get(screen.stateSpinner.getSelectedItemPosition()).getStateName());

            String addSenderSoapRequest = screen.basePage.buildSoapEnvelope(inputXML, "NPP_CustomerEnroll");

            // EnrollResponseHandler closes this progress dialog in its error path and in its
            // parsed-response paths.
            screen.basePage.showProgressDialog(screen);

            ANRequest.PostRequestBuilder addSenderRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            addSenderRequest.setContentType("application/soap+xml");
            addSenderRequest.addByteBody(addSenderSoapRequest.getBytes());
            addSenderRequest.setTag("NPP_CustomerEnroll");
            addSenderRequest.setPriority(Priority.HIGH);
            addSenderRequest.build().getAsString(new EnrollResponseHandler(this, senderMobileNumber));
        }
    }
}
