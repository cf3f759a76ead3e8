/*
 * Validates the registration form on the screen and sends a customer enrollment SOAP request,
 * passing the reply to EnrollCallback together with the entered mobile. The checks run in form
 * order and stop at the first failure, which shows a message and moves focus to that field. The
 * progress dialog is shown only after every check passes, so a validation failure never opens it.
 */
package com.solritra.pay2umoneytransfer;

import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;

class RegisterClickListener implements View.OnClickListener {
    
    /**
     * Screen whose registration fields, state list and helpers this listener reads; set once when
     * onCreate builds the listener.
     */
    final Pay2UMTSend screen;
    
    RegisterClickListener(Pay2UMTSend screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        String mobile = screen.regMobile.getText().toString();
        String firstName = screen.regFirstName.getText().toString();
        String lastName = screen.regLastName.getText().toString();
        String addr1 = screen.regAddress1.getText().toString();
        String addr2 = screen.regAddress2.getText().toString();
        String addr3 = screen.regAddress3.getText().toString();
        String pincode = screen.regPincode.getText().toString();
        String city = screen.regCity.getText().toString();

        if (mobile.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Mobile No.");
            screen.regMobile.requestFocus();
            return;
        }

        // Only the length is checked here, so '12345' is rejected with this message while the
        // characters themselves are not tested.
        if (mobile.length() != 10) {
            screen.pageHelper.showError(screen, "Kindly Provide 10 Digit Sender Mobile No.");
            screen.regMobile.requestFocus();
            return;
        }
        // First and last name share one message; the focus shows which one is missing.
        if (firstName.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
            screen.regFirstName.requestFocus();
            return;
        }

        if (lastName.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Name");
            screen.regLastName.requestFocus();
            return;
        }

        // All three address lines share one message; the focus marks the empty one.
        if (addr1.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.regAddress1.requestFocus();
            return;
        }

        if (addr2.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.regAddress2.requestFocus();
            return;
        }

        if (addr3.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Address");
            screen.regAddress3.requestFocus();
            return;
        }

        if (pincode.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender Pincode");
            screen.regPincode.requestFocus();
            return;
        }

        if (city.isEmpty()) {
            screen.pageHelper.showError(screen, "Kindly Provide Sender City");
            screen.regCity.requestFocus();
            return;
        }

        // A position below 0 means nothing is selected, as with an empty state list.
        if (screen.stateSpinner.getSelectedItemPosition() < 0) {
            screen.pageHelper.showError(screen, "Kindly Select Sender State");
            screen.stateSpinner.requestFocus();
            return;
        }

        // The state sent is the value at the spinner position in the same states list the spinner
        // adapter was built on, so the positions line up.
        String requestXml = MrRequestXml.buildCustomerAddressRequest("NCENR", mobile, firstName,
                lastName, addr1, addr2, addr3, pincode, city, screen.states.get(screen
                        .stateSpinner.getSelectedItemPosition()).getValue());

        String reqresult = BasePage.buildSoapRequest(requestXml, "RPA_CustomerEnroll");
        // Shown only after all checks pass; EnrollCallback closes it on an error or a non-empty
        // reply.
        BasePage.showProgressDialog(screen);

        ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
        gatewayVerify.setContentType("application/soap+xml");
        gatewayVerify.addByteBody(reqresult.getBytes());
        gatewayVerify.setTag("RPA_CustomerEnroll");
        gatewayVerify.setPriority(Priority.HIGH);
        // The mobile is passed along because EnrollCallback clears the form field before it needs
        // the number again.
        gatewayVerify.build().getAsString(new EnrollCallback(this, mobile));
    }
}
