package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.norvalia.AppSession.ImageStorage;

import com.androidnetworking.interfaces.StringRequestListener;
import d.c.a.a.c_2;

import org.json.JSONObject;

class TransactionChargeCallback implements StringRequestListener {

    final NPPMTSend screen;
    final int mode;
    final String amount;

    TransactionChargeCallback(NPPMTSend owner, int mode, String amount) {
        this.screen = owner;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.d(screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(screen.tag, "onError errorBody : " + anError.getErrorBody());
        }
        Log.d(screen.tag, "onError errorDetail : " + anError.getErrorDetail());

        screen.basePage.closeProgressDialog();
        screen.pageHelper.showError(screen, screen.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                Log.d(screen.tag, "" + jsonResponse);
                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                int status = jsonObject.getInt("STCODE");
                screen.basePage.closeProgressDialog();
                if (status == 0) {
                    String message;
                    String transactionType = "";
                    if (mode == 1)
                        transactionType = "IMPS";
                    else
                        transactionType = "NEFT";

                    screen.chargeMessage = jsonObject.getString("STMSG");
                    message =
                            "Recpient Name : " + screen.selectedRecipient.getRecipientName() + "\nBank Name : " + screen.selectedRecipient.getBankName() + "\nA/c no : " + screen.selectedRecipient.getAccountNo()
                                    + "\nMobile No : " + screen.selectedRecipient.getRecipientMobile() + "\nAmount : " + amount + "\nTrnMode : " + transactionType + "\nCharge : " + screen.chargeMessage;
                    c_2 successDialog = new c_2(screen);
                    successDialog.m(ImageStorage.getAppName());
                    successDialog.k(message);
                    successDialog.h(R.color.dialogInfoBackgroundColor);
                    successDialog.j(R.drawable.ic_dialog_info, R.color.white);
                    successDialog.g(true);
                    successDialog.u(screen.getString(R.string.dialog_yes_button));
                    successDialog.w(R.color.dialogInfoBackgroundColor);
                    successDialog.v(R.color.white);
                    successDialog.q(screen.getString(R.string.dialog_no_button));
                    successDialog.s(R.color.dialogInfoBackgroundColor);
                    successDialog.r(R.color.white);
                    successDialog.t(new ChargeConfirmListener(this));
                    successDialog.p(new d.c.a.a.j.a() {
                        @Override
                        public void a() {
                        }
                    });
                    successDialog.n();
                } else {
                    screen.pageHelper.showError(screen, jsonObject.getString("STMSG"));
                    screen.chargeMessage = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                screen.basePage.closeProgressDialog();
                screen.pageHelper.showError(screen, screen.getResources().getString(R.string.common_error));
            }
        }
    }
}
