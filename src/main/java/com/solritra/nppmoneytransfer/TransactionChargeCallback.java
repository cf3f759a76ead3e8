/*
 * Handles the NPP_GetTransactionCharge reply for a pending transfer, using the screen, amount and
 * mode it was created with. It closes the progress dialog. On STCODE 0 it stores the server's
 * charge text in screen.chargeMessage and shows a Yes/No summary of recipient, amount, mode and
 * charge. Yes runs ChargeConfirmListener, which calls performTransaction with these same values;
 * No runs an empty closure.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.androidnetworking.error.ANError;
import com.norvalia.AppSession.ImageStorage;

import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class TransactionChargeCallback implements StringRequestListener {

    final NPPMTSend screen;
    /**
     * Amount and mode are kept here because the confirmation dialog acts later, and
     * ChargeConfirmListener reads them back from this object.
     */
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
                // The JSON is taken from the first '{' to the last '}' inclusive. A body without
                // both braces throws and ends in the catch below.
                JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                Log.d(screen.tag, "" + jsonResponse);
                JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                int status = jsonObject.getInt("STCODE");
                screen.basePage.closeProgressDialog();
                if (status == 0) {
                    String message;
                    String transactionType = "";
                    // Mode 1 comes from the IMPS radio in NPPMTSend; any other value, in practice
                    // 2, is labeled NEFT.
                    if (mode == 1)
                        transactionType = "IMPS";
                    else
                        transactionType = "NEFT";

                    screen.chargeMessage = jsonObject.getString("STMSG");
                    // This reads screen.selectedRecipient, which must still be the recipient
                    // chosen when the charge was requested. The send dialog's cancel button sets
                    // it to null.
                    message =
                            "Recpient Name : " + screen.selectedRecipient.getRecipientName() + "\nBank Name : " + screen.selectedRecipient.getBankName() + "\nA/c no : " + screen.selectedRecipient.getAccountNo()
                                    + "\nMobile No : " + screen.selectedRecipient.getRecipientMobile() + "\nAmount : " + amount + "\nTrnMode : " + transactionType + "\nCharge : " + screen.chargeMessage;
                    AwesomeInfoDialog successDialog = new AwesomeInfoDialog(screen);
                    successDialog.setTitle(ImageStorage.getAppName());
                    successDialog.setMessage(message);
                    successDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    successDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    successDialog.setCancelable(true);
                    successDialog.setPositiveButtonText(screen.getString(R.string.dialog_yes_button));
                    successDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    successDialog.setPositiveButtonTextColor(R.color.white);
                    successDialog.setNegativeButtonText(screen.getString(R.string.dialog_no_button));
                    successDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    successDialog.setNegativeButtonTextColor(R.color.white);
                    // Passing this callback lets the confirm action reuse its amount and mode, so
                    // the transfer is sent with the values that were priced.
                    successDialog.setPositiveButtonClick(new ChargeConfirmListener(this));
                    successDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    successDialog.show();
                } else {
                    screen.pageHelper.showError(screen, jsonObject.getString("STMSG"));
                    // Cleared so that no earlier charge text remains after a failed lookup.
                    screen.chargeMessage = "";
                }
            } catch (Exception ex) {
                // Parsing errors, including a missing MRRESP, STCODE or STMSG, end here with the
                // generic error text.
                ex.printStackTrace();
                screen.basePage.closeProgressDialog();
                screen.pageHelper.showError(screen, screen.getResources().getString(R.string.common_error));
            }
        }
    }
}
