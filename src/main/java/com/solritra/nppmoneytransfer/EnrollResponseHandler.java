package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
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
                JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                Log.d(clickListener.screen.tag, "" + jsonResponse);
                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                int status = jsonObject.getInt("STCODE");
                clickListener.screen.basePage.closeProgressDialog();
                if (status == 0) {
                    int otpRequired = jsonObject.getInt("OTPREQ");

                    clickListener.screen.otpMode = 1;
                    clickListener.screen.registerMobileInput.setText("");
                    clickListener.screen.registrationDialog.a();

                    if (otpRequired == 1) {
                        clickListener.screen.otpMode = 1;

                        d.e.a.a.a.c_2 builder = new d.e.a.a.a.c_2(clickListener.screen);
                        builder.e("Add Customer OTP");
                        builder.d(ImageStorage.getAppIcon());
                        builder.b(false);
                        builder.c(clickListener.screen.otpView);
                        clickListener.screen.otpDialog = builder.a();

                        clickListener.screen.otpDialog.c();
                    } else {
                        clickListener.screen.otpMode = 0;
                        d.c.a.a.d_2 successDialog = new d.c.a.a.d_2(clickListener.screen);
                        successDialog.m(ImageStorage.getAppName());
                        successDialog.k(jsonObject.getString("STMSG"));
                        successDialog.h(R.color.dialogSuccessBackgroundColor);
                        successDialog.j(R.drawable.ic_success, R.color.white);
                        successDialog.g(false);
                        successDialog.s(clickListener.screen.getString(R.string.dialog_ok_button));
                        successDialog.u(R.color.dialogSuccessBackgroundColor);
                        successDialog.t(R.color.white);
                        successDialog.r(new EnrollSuccessListener(this));
                        successDialog.n();
                    }
                } else {
                    clickListener.screen.pageHelper.showError(clickListener.screen, jsonObject.getString("STMSG"));
                }
            } catch (Exception ex) {
                clickListener.screen.basePage.closeProgressDialog();
                clickListener.screen.pageHelper.showError(clickListener.screen, clickListener.screen.getResources().getString(R.string.common_error));
                ex.printStackTrace();
            }
        }
    }
}
