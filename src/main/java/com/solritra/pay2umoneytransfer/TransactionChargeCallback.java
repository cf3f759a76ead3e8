/*
 * Handles the reply to the transaction-charge request made from the send dialog. On status 0 it
 * builds a summary of the selected beneficiary, amount, mode and the server's charge text and
 * shows it in a yes/no dialog; Yes goes through ChargeConfirmListener to the screen's transfer
 * submit with the same amount and mode. Other statuses, network errors and parse failures close
 * the progress dialog and show an error. Amount and mode are captured at request time, while the
 * beneficiary is read from the screen when the reply arrives.
 */
package com.solritra.pay2umoneytransfer;

import android.util.Log;

import com.norvalia.AppSession.ImageStorage;
import com.norvalia.BasePage;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class TransactionChargeCallback implements StringRequestListener {

    /**
     * Screen that owns the selected beneficiary, the charge message and the helpers;
     * ChargeConfirmListener reaches the screen through this field.
     */
    final Pay2UMTSend screen;
    /**
     * Transfer mode chosen in the send dialog: 1 when the IMPS radio was checked, 2 otherwise.
     */
    final int mode;
    /**
     * Amount text as entered, reused unchanged for the transfer request if the user confirms.
     */
    final String amount;

    TransactionChargeCallback(Pay2UMTSend screen, int mode, String amount) {
        this.screen = screen;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.d(screen.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(screen.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(screen.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        // Closed first so the error message is not hidden behind the progress dialog.
        BasePage.closeProgressDialog();
        screen.pageHelper.showError(screen, screen.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String responstr) {
        String strjson = null;
        if (!responstr.isEmpty()) {
            try {
                // Cuts from the first '{' to the last '}' to get the JSON; a reply with no braces
                // makes substring throw and falls to the catch.
                int startIndex = responstr.indexOf("{");
                int endIndex = responstr.lastIndexOf("}");
                strjson = responstr.substring(startIndex, endIndex + 1);
                JSONObject json = new JSONObject(strjson);
                Log.d(screen.tag, "" + json);
                JSONObject mrresp = json.getJSONObject("MRRESP");
                int stcode = mrresp.getInt("STCODE");
                // Closed before branching so the progress dialog is gone before either the
                // confirmation or the error appears.
                BasePage.closeProgressDialog();
                if (stcode == 0) {
                    String type = "";
                    // Only mode 1 is labelled IMPS; any other mode, such as 2, shows as NEFT.
                    if (mode == 1) type = "IMPS";
                    else type = "NEFT";

                    // Kept on the screen as the latest charge text; a failed charge lookup resets
                    // it to empty.
                    screen.chargeMessage = mrresp.getString("STMSG");
                    // Example: amount '500' with mode 1 gives lines ending 'Amount : 500',
                    // 'TrnMode : IMPS' and 'Charge : ' followed by the STMSG text.
                    String message = "Recpient Name : " +
                            screen.selectedBeneficiary.getName() + "\n" +
                            "Bank Name : " +
                            screen.selectedBeneficiary.getBankName() + "\n" +
                            "A/c no : " +
                            screen.selectedBeneficiary.getAccountNo() + "\n" +
                            "Mobile No : " +
                            screen.selectedBeneficiary.getMobile() + "\n" +
                            "Amount : " +
                            amount + "\n" +
                            "TrnMode : " +
                            type + "\n" +
                            "Charge : " +
                            screen.chargeMessage;
                    AwesomeDialogBuilder<AwesomeInfoDialog> dialog =  new AwesomeInfoDialog(screen);
                    dialog.setTitle(ImageStorage.getDialogTitle());
                    dialog.setMessage(message);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable
                            .ic_dialog_info, R.color.white);
                    // Cancelable, so the confirmation can be dismissed without either button and
                    // no transfer starts.
                    dialog.setCancelable(true);
                    
                    AwesomeInfoDialog confirmDialog = (AwesomeInfoDialog) dialog;
                    confirmDialog.setPositiveButtonText(screen.getString(R.string.dialog_yes_button));
                    confirmDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    confirmDialog.setPositiveButtonTextColor(R.color.white);
                    confirmDialog.setNegativeButtonText(screen.getString(R.string.dialog_no_button));
                    confirmDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    confirmDialog.setNegativeButtonTextColor(R.color.white);
                    // Yes submits through the screen's transfer method, which opens its own
                    // progress dialog.
                    confirmDialog.setPositiveButtonClick(new ChargeConfirmListener(this));
                    // No runs an empty action, so nothing on the screen changes and the send
                    // dialog keeps its entries.
                    confirmDialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                    confirmDialog.show();
                } else {
                    // The server's reason is shown and the send dialog stays open for another try.
                    screen.pageHelper.showError(screen, mrresp.getString("STMSG"));
                    screen.chargeMessage = "";
                }
            } catch (Exception ex) {
                // Covers missing keys and bad JSON, including a null selectedBeneficiary while the
                // summary is built.
                ex.printStackTrace();
                BasePage.closeProgressDialog();
                screen.pageHelper.showError(screen, screen.getResources().getString(R.string.common_error));
            }
        }
    }
}
