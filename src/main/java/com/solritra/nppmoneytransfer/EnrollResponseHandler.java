/*
 * Handles the reply to the NPP_CustomerEnroll request that RegisterClickListener sends. It closes
 * the progress dialog and reads the JSON object inside the body. On STCODE 0 it clears and
 * dismisses the registration dialog. It then either opens the customer-OTP bottom dialog or shows
 * a success dialog whose OK button reloads the new customer. It writes the screen's otpMode, so
 * the shared OTP dialog later sends a customer verification instead of a beneficiary-deletion OTP.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.norvalia.AppSession.ImageStorage;

import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class EnrollResponseHandler implements StringRequestListener {
    final RegisterClickListener clickListener;
    final String mobile;

    EnrollResponseHandler(RegisterClickListener clickListener, String mobile) {
        this.clickListener = clickListener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        // A network failure skips all parsing. The error code and body are logged only when a
        // nonzero code came back, and the user sees the generic error text.
        clickListener.screen.basePage.closeProgressDialog();
        if (anError.getErrorCode() != 0) {
            Log.d(clickListener.screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(clickListener.screen.tag, "onError errorBody : " + anError.getErrorBody());
        }
        Log.d(clickListener.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        clickListener.screen.pageHelper.showError(clickListener.screen, clickListener.screen.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        Log.d(clickListener.screen.tag, response);
        if (!response.isEmpty()) {
            try {
                // The JSON is cut out from the first '{' to the last '}' inclusive, which drops
                // any text around it. A body without both braces makes substring throw, which
                // lands in the catch below.
                JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                Log.d(clickListener.screen.tag, "" + jsonResponse);
                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                int status = jsonObject.getInt("STCODE");
                // This runs before branching, so each parsed outcome, success or STCODE error,
                // leaves no spinner open.
                clickListener.screen.basePage.closeProgressDialog();
                if (status == 0) {
                    int otpRequired = jsonObject.getInt("OTPREQ");

                    // This is set before OTPREQ is read. The branch below then keeps it at 1 or
                    // resets it to 0.
                    clickListener.screen.otpMode = 1;
                    clickListener.screen.registerMobileInput.setText("");
                    clickListener.screen.registrationDialog.dismiss();

                    // When OTPREQ is 1, the sender field is prefilled with the enrolled number and
                    // the shared otpView opens in a new non-cancellable dialog. With otpMode 1,
                    // that dialog's submit button sends NPP_VerifyCustomer.
                    if (otpRequired == 1) {
                        clickListener.screen.otpMode = 1;
                        clickListener.screen.senderMobileInput.setText(mobile);

                        BottomDialog.Builder builder = new BottomDialog.Builder(clickListener.screen);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(ImageStorage.getAppIcon());
                        builder.setCancelable(false);
                        builder.setCustomView(clickListener.screen.otpView);
                        clickListener.screen.otpDialog = builder.build();

                        clickListener.screen.otpDialog.show();
                    } else {
                        clickListener.screen.otpMode = 0;
                        AwesomeSuccessDialog successDialog = new AwesomeSuccessDialog(clickListener.screen);
                        successDialog.setTitle(ImageStorage.getAppName());
                        successDialog.setMessage(jsonObject.getString("STMSG"));
                        successDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        successDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        successDialog.setCancelable(false);
                        successDialog.setPositiveButtonText(clickListener.screen.getString(R.string.dialog_ok_button));
                        successDialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        successDialog.setPositiveButtonTextColor(R.color.white);
                        // The handler itself is passed so the OK action can read both the screen
                        // (through clickListener) and the enrolled mobile.
                        successDialog.setPositiveButtonClick(new EnrollSuccessListener(this));
                        successDialog.show();
                    }
                } else {
                    // A nonzero STCODE shows the server's STMSG text and leaves the registration
                    // dialog open with its fields filled in.
                    clickListener.screen.pageHelper.showError(clickListener.screen, jsonObject.getString("STMSG"));
                }
            } catch (Exception ex) {
                // The dialog is closed here as well, because getJSONObject or getInt can throw
                // before the close above is reached.
                clickListener.screen.basePage.closeProgressDialog();
                clickListener.screen.pageHelper.showError(clickListener.screen, clickListener.screen.getResources().getString(R.string.common_error));
                ex.printStackTrace();
            }
        }
    }
}
