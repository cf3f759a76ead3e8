package com.solritra.nppmoneytransfer;

import android.app.Activity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.BasePage;

import org.json.JSONObject;

/**
 * Messages of the money-transfer screens, in the dialog library's error and success dialogs under
 * the app's name, and the requests of the parts written for both modules (the beneficiary list and
 * the add-beneficiary screen). Pay2U's Pay2UBasePage is this class.
 */
public class NPPBasePage {

    /** The MRRESP of a reply to post. */
    public interface Reply {
        void onReply(JSONObject response) throws Exception;
    }

    public void showError(Activity activity, String message) {
        new AwesomeErrorDialog(activity).setTitle(ImageStorage.getAppName()).setMessage(message)
                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                .setButtonText(activity.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor).show();
    }

    public void showSuccess(Activity activity, String message) {
        new AwesomeSuccessDialog(activity).setTitle(ImageStorage.getAppName()).setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setPositiveButtonText(activity.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor).show();
    }

    /**
     * Sends the request XML as the SOAP method to the portal's DMRService.asmx, with the progress
     * dialog up, and hands the reply's MRRESP on; a failure shows the common error.
     */
    public void post(final Activity activity, String xml, String method, final Reply reply) {
        BasePage.showProgressDialog(activity);
        AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx").setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(xml, method).getBytes()).setTag(method).setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            reply.onReply(new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP"));
                        } catch (Exception ex) {
                            onError(new ANError(ex));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.closeProgressDialog();
                        showError(activity, activity.getString(R.string.common_error));
                    }
                });
    }
}
