package com.solritra.pay2umoneytransfer;

import android.util.Log;

import com.norvalia.AppSession.ImageStorage;
import com.norvalia.BasePage;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

/**
 * Handles the enroll response. On STCODE 0 the registration dialog closes, and OTPREQ decides
 * between the customer OTP dialog (otpMode 1, verified on submit) and a success dialog that
 * reloads the sender.
 */
class EnrollCallback implements StringRequestListener {

    final RegisterClickListener listener;
    final String mobile;

    EnrollCallback(RegisterClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        // Closed first so the error dialog is not shown under the progress dialog.
        BasePage.closeProgressDialog();
        if (anError.getErrorCode() != 0) {
            Log.d(listener.screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(listener.screen.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(listener.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(listener.screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        listener.screen.pageHelper.showError(listener.screen, listener.screen.getResources()
                .getString(R.string.common_error));
    }

    @Override
    public void onResponse(String responstr) {
        Log.d(listener.screen.tag, responstr);
        if (!responstr.isEmpty()) {
            try {
                int startIndex = responstr.indexOf("{");
                int endIndex = responstr.lastIndexOf("}");
                String str = responstr.substring(startIndex, endIndex + 1);
                JSONObject json = new JSONObject(str);
                Log.d(listener.screen.tag, "" + json);
                JSONObject mrresp = json.getJSONObject("MRRESP");
                int stcode = mrresp.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (stcode == 0) {

                    int isOtpRequired = mrresp.getInt("OTPREQ");
                    // Set before the branch and then set again in each branch, so the final value
                    // follows OTPREQ: 1 when an OTP is required, 0 otherwise.
                    listener.screen.otpMode = 1;
                    listener.screen.regMobile.setText("");
                    // Clearing regMobile and closing the dialog happen on every success; the rest
                    // of the form keeps its values for the next opening.
                    listener.screen.registerDialog.a();
                    if (isOtpRequired == 1) {
                        listener.screen.otpMode = 1;
                        d.e.a.a.a.c_2 builder = new d.e.a.a.a.c_2(listener.screen);
                        builder.e("Add Customer OTP");
                        builder.d(ImageStorage.getDialogIcon());
                        builder.b(false);
                        builder.c(listener.screen.otpView);
                        listener.screen.otpDialog = builder.a();
                        listener.screen.otpDialog.c();
                    } else {
                        listener.screen.otpMode = 0;
                        d.c.a.a.a<d.c.a.a.d_2> dialog = new d.c.a.a.d_2(listener.screen);
                        dialog.m( ImageStorage.getDialogTitle());
                        dialog.k(mrresp.getString("STMSG"));
                        dialog.h(R.color
                                .dialogSuccessBackgroundColor);
                        dialog.j(R.drawable
                                .ic_success, R.color.white);
                        dialog.g(false);
                        d.c.a.a.d_2 okDialog = (d.c.a.a.d_2) dialog;
                        okDialog.s(listener.screen.getString(R.string.dialog_ok_button));
                        okDialog.u(R.color.dialogSuccessBackgroundColor);
                        okDialog.t(R.color.white);
                        okDialog.r(new EnrollOkListener(this));
                        okDialog.n();
                    }
                } else {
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
