/*
 * Handles the server reply to the customer enrollment request sent from the registration dialog.
 * It closes the progress dialog, cuts the JSON out of the reply text and reads MRRESP.STCODE. On 0
 * it clears the registration mobile and dismisses the registration dialog, then either opens the
 * OTP bottom dialog built on the screen's shared OTP view or shows a success dialog whose OK
 * button reloads the sender. Any other status, a network error or a parse failure ends in an error
 * message. All screen state is reached through the listener's screen reference.
 */
package com.solritra.pay2umoneytransfer;

import android.util.Log;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import com.norvalia.AppSession.ImageStorage;
import com.norvalia.BasePage;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class EnrollCallback implements StringRequestListener {

    /**
     * Gives access to the screen whose fields and dialogs this callback updates; EnrollOkListener
     * reaches the screen back through this field.
     */
    final RegisterClickListener listener;
    /**
     * Mobile read from the registration form before the request was sent; kept here because the
     * form field is cleared on success.
     */
    final String mobile;

    EnrollCallback(RegisterClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        // Closed first so the error message below appears without the progress dialog behind it.
        BasePage.closeProgressDialog();
        if (anError.getErrorCode() != 0) {
            Log.d(listener.screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(listener.screen.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(listener.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(listener.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        // Whatever the error, the user sees the same generic common_error text.
        listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources()
                .getString(R.string.common_error));
    }

    @Override
    public void onResponse(String responstr) {
        Log.d(listener.screen.tag, responstr);
        // An empty reply skips every step below.
        if (!responstr.isEmpty()) {
            try {
                // The JSON may sit inside other text, so everything from the first '{' to the last
                // '}' is kept; e.g. '<r>{"MRRESP":{...}}</r>' yields the braced part. With no
                // brace, indexOf gives -1, substring throws and the catch shows the common error.
                int startIndex = responstr.indexOf("{");
                int endIndex = responstr.lastIndexOf("}");
                String str = responstr.substring(startIndex, endIndex + 1);
                JSONObject json = new JSONObject(str);
                Log.d(listener.screen.tag, "" + json);
                JSONObject mrresp = json.getJSONObject("MRRESP");
                int stcode = mrresp.getInt("STCODE");
                // Closed before branching, so each status path below runs without the progress
                // dialog that RegisterClickListener opened.
                BasePage.closeProgressDialog();
                if (stcode == 0) {

                    // OTPREQ decides the follow-up: 1 opens the OTP entry dialog, any other value
                    // shows a success dialog.
                    int isOtpRequired = mrresp.getInt("OTPREQ");
                    // otpMode 1 makes the shared OTP view's submit and resend buttons act on
                    // customer verification rather than beneficiary deletion.
                    listener.screen.otpMode = 1;
                    listener.screen.regMobile.setText("");
                    listener.screen.registerDialog.dismiss();
                    if (isOtpRequired == 1) {
                        listener.screen.otpMode = 1;
                        // The registered mobile is copied into the main sender field, which the
                        // OTP submit reads when it builds the verify request.
                        listener.screen.senderMobile.setText(mobile);
                        BottomDialog.Builder builder = new BottomDialog.Builder(listener.screen);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(ImageStorage.getDialogIcon());
                        builder.setCancelable(false);
                        // The OTP view is the single instance inflated in onCreate, also used for
                        // beneficiary-delete OTPs.
                        builder.setCustomView(listener.screen.otpView);
                        // Stored on the screen so the OTP view's submit and cancel buttons can
                        // dismiss this dialog.
                        listener.screen.otpDialog = builder.build();
                        listener.screen.otpDialog.show();
                    } else {
                        // otpMode 0 marks that no customer OTP is pending.
                        listener.screen.otpMode = 0;
                        AwesomeDialogBuilder<AwesomeSuccessDialog> dialog = new AwesomeSuccessDialog(listener.screen);
                        dialog.setTitle( ImageStorage.getDialogTitle());
                        dialog.setMessage(mrresp.getString("STMSG"));
                        dialog.setColoredCircle(R.color
                                .dialogSuccessBackgroundColor);
                        dialog.setDialogIconAndColor(R.drawable
                                .ic_success, R.color.white);
                        dialog.setCancelable(false);
                        // The builder reference is cast back to the concrete dialog type to reach
                        // its button setters.
                        AwesomeSuccessDialog okDialog = (AwesomeSuccessDialog) dialog;
                        okDialog.setPositiveButtonText(listener.screen.getString(R.string.dialog_ok_button));
                        okDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        okDialog.setPositiveButtonTextColor(R.color.white);
                        // Pressing OK hands this callback, with its mobile, to EnrollOkListener,
                        // which starts the sender lookup for the new customer.
                        okDialog.setPositiveButtonClick(new EnrollOkListener(this));
                        okDialog.show();
                    }
                } else {
                    // A nonzero status shows the server's STMSG text and leaves the registration
                    // dialog open for correction.
                    listener.screen.pageHelper.showError(listener.screen, mrresp.getString("STMSG"));
                }
            } catch (Exception ex) {
                BasePage.closeProgressDialog();
                listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources()
                        .getString(R.string.common_error));
                ex.printStackTrace();
            }
        }

    }
}
