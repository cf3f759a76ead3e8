/*
 * Drives a two-step wallet top-up screen. It checks a mobile number and amount, asks the SOAP
 * service for an OTP, takes the OTP in a dialog, confirms, and then sends the money request. The
 * Add Money button runs onAddMoneyClicked, which calls requestOtp. The OTP reply goes to
 * handleSendOtpResult, which opens showOtpDialog with the returned REFNO. Submitting the OTP shows
 * a yes/no confirmation whose yes branch calls sendMoney, and handleSendMoneyResult clears the
 * form and closes the OTP dialog on success. mobileNo and amount6 are captured in requestOtp and
 * reused later, so the send uses the values from the OTP step, not what the fields hold
 * afterwards.
 */
package com.nornenix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nornenix.j4.AppConfig;
import com.nornenix.customEditTextView.NPCustomEditText;
import com.nornenix.dialog.AlertDialogBuilder;
import com.nornenix.dialog.listener.ActionCallback;
import com.nornenix.callback.ResponseCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.StringsKt;
import org.json.JSONException;
import org.json.JSONObject;

public final class NPWallet extends MainActivity {

    /**
     * Set by requestOtp and read back through getMobileNo for the confirmation text and the send
     * request.
     */
    private String mobileNo = "";

    /**
     * Captured together with mobileNo in requestOtp and exposed as getAmount3.
     */
    private String amount6 = "";

    /**
     * Assigned by showOtpDialog or setOtpDialog; getOtpDialog throws while it is still null.
     */
    public Dialog otpDialog;

    /**
     * Views found by resource id for findCachedView, kept in insertion order; only lookups that
     * found a view are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.np_wallet);

        // AppConfig.getThemeColor must return a string Color.parseColor accepts, such as
        // "#RRGGBB", or parseColor throws and onCreate fails.
        int statusColor = Color.parseColor(AppConfig.getThemeColor());

        ColorDrawable colorDrawable = new ColorDrawable(statusColor);
        NPWallet.this.getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // These references are used only by the click handler for validation; requestOtp reads the
        // same fields again through findCachedView.
        EditText etmbno = (EditText) findViewById(R.id.npet_walletmobile);
        EditText etamt = (EditText) findViewById(R.id.npet_walletamount);

        ((Button) findCachedView(R.id.npaddmoney_btn)).setOnClickListener(v ->
                NPWallet.onAddMoneyClicked(etmbno,this,etamt,v));

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking that field with
     * an error and focusing it: empty mobile, amount exactly "0", mobile not 10 characters, then
     * empty amount. Only when every check passes does it call requestOtp. Example: mobile "98765"
     * with amount "50" fails the length check and never reaches the amount check. Amount "00"
     * passes the "0" check because that comparison is on exact text.
     */
    private static final void onAddMoneyClicked(EditText edittextcustmob,
                                                NPWallet activity,
                                                EditText edittextamt,
        View v) {
            Intrinsics.checkNotNullParameter(activity, "this$0");
            try {
                // A non-empty mobile enters the chain; an empty one falls through to the error
                // below.
                if (!(((CharSequence) edittextcustmob.getText()).length() == 0)) {
                    if (Intrinsics.areEqual(edittextamt.getText().toString(), "0")){
                        edittextamt.setError(activity.getResources().getString(R.string.nppls_validamt));
                        edittextamt.requestFocus(0);
                        return;
                    }
                    else if (edittextcustmob.getText().length() != 10) {
                        edittextcustmob.setError(activity.getResources().getString(R.string.nppls_validmobileno));
                        edittextcustmob.requestFocus(0);
                        return;
                    } else if (((CharSequence) edittextamt.getText()).length() != 0) {
                        activity.requestOtp();
                        return;
                    } else {
                        edittextamt.setError(activity.getResources().getString(R.string.nppls_amt));
                        edittextamt.requestFocus(0);
                        return;
                    }
                }
                // Reached only when the mobile field is empty.
                edittextcustmob.setError(activity.getResources().getString(R.string.nppls_mobileno));
                edittextcustmob.requestFocus(0);
            } catch (Exception e) {
                // Any exception during validation is only logged, and the click has no further
                // effect.
                e.printStackTrace();
            }

    }

    /**
     * Copies the current field text into mobileNo and amount6, then posts the OTP request. The
     * reply is routed through onSendOtpResponse to handleSendOtpResult.
     */
    private final void requestOtp() {
        mobileNo = String.valueOf(((NPCustomEditText) findCachedView(R.id.npet_walletmobile)).getText());
        amount6 = String.valueOf(((NPCustomEditText) findCachedView(R.id.npet_walletamount)).getText());

        try {
            // Each value is escaped with TextUtils.htmlEncode so characters such as < or & cannot
            // break the tags. Example: mobile 9876543210 and amount 500 give
            // <CMOBNO>9876543210</CMOBNO><AMT>500</AMT> after the REQTYPE element.
            String strNUM = "<REQTYPE>NPWAEPPWSO</REQTYPE>"+"<CMOBNO>"+TextUtils.htmlEncode(mobileNo)+"</CMOBNO>"+"<AMT>"+TextUtils.htmlEncode(amount6)+"</AMT>";

            sendSoapRequest(strNUM,"NPWA_EPPWSendOTP","AppService.asmx",NPWallet.this,new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    ResponseCallback.ResponseCallbackHelper.onResponse(this, jsonObject);
                    NPWallet.onSendOtpResponse(NPWallet.this, jsonObject);
                }
            });
        } catch (Exception e) {
            // A failure while building or sending the request is only logged; no message is shown
            // to the user.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OTP dialog on each call and stores it in otpDialog, replacing any earlier one.
     * str is the REFNO from the OTP reply and is passed into the submit handler for the send
     * request.
     */
    private final void showOtpDialog(String str) {
        otpDialog = new Dialog(this, R.style.NPDialogAnimation);

        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        getOtpDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getOtpDialog().setContentView(R.layout.np_otpwallet);

        getOtpDialog().setCancelable(true);

        View buttonView1 = (View) getOtpDialog().findViewById(R.id.npbtn_cancel);
        // Throws at once if the layout lacks this view, rather than failing later at the cast.
        Intrinsics.checkNotNullExpressionValue(buttonView1, "otpdialog.findViewById(R.id.npbtn_cancel)");
        Button button1 = (Button) buttonView1;

        View buttonView2 = (View) getOtpDialog().findViewById(R.id.npbtn_submit);
        Intrinsics.checkNotNullExpressionValue(buttonView2, "otpdialog.findViewById(R.id.npbtn_submit)");
        Button button2 = (Button) buttonView2;
        View editTextView = (View) getOtpDialog().findViewById(R.id.npet_wallotp);
        Intrinsics.checkNotNullExpressionValue(editTextView, "otpdialog.findViewById(R.id.npet_wallotp)");
        EditText editText = (EditText) editTextView;
        // Cancel only closes the dialog; mobileNo, amount6 and the form fields keep their values.
        button1.setOnClickListener(v -> NPWallet.onOtpCancelClicked(NPWallet.this, v));
        button2.setOnClickListener(v ->
                NPWallet.onOtpSubmitClicked(editText,this,str,v));
        getOtpDialog().show();
    }

    private static final void onOtpCancelClicked(NPWallet activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.getOtpDialog().dismiss();
    }

    /**
     * Rejects an empty OTP. Otherwise it shows a confirmation built from the stored mobileNo and
     * amount6, and its yes button sends money with the typed OTP and the REFNO passed in as str.
     * The OTP dialog stays open under the confirmation and is closed only after a successful send.
     */
    private static final void onOtpSubmitClicked(final EditText edittextotp,
                                                 NPWallet activity,
                                                 String str, View v) {
        Intrinsics.checkNotNullParameter(edittextotp, "$edittextotp");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(str, "$refno");

            String str2 = edittextotp.getText().toString();

            // Only an exactly empty string is rejected, so an OTP made of spaces passes.
            if (Intrinsics.areEqual(str2, "")) {
                edittextotp.setError(activity.getResources().getString(R.string.nppls_otp));
                edittextotp.requestFocus(0);
            } else {
                // trimIndent drops the blank first and last lines and the shared leading
                // indentation. The result is three lines: the heading, "Mobile No. : …" and
                // "Amount : …".
                String txnconfirm = StringsKt.trimIndent("\n            Transaction Confirmation\n            Mobile No. : "+activity.mobileNo+"\n            Amount : "+activity.amount6+"\n            ");
                AlertDialogBuilder confirmDialog = new AlertDialogBuilder(activity);
                confirmDialog.setTitle(R.string.app_name);
                confirmDialog.setMessage(txnconfirm);
                confirmDialog.setBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                confirmDialog.setIcon(MiscResIds.ic_dialog_info, ColorIds.white);
                confirmDialog.setCancelable(true);
                confirmDialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button));
                confirmDialog.setPositiveButtonColor(ColorIds.dialogInfoBackgroundColor);
                confirmDialog.setPositiveTextColor(ColorIds.white);
                confirmDialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button));
                confirmDialog.setNegativeButtonColor(ColorIds.dialogInfoBackgroundColor);
                confirmDialog.setNegativeTextColor(ColorIds.white);
                confirmDialog.setPositiveCallback(new ActionCallback() {
                            @Override
                            public void onAction() {
                                // Arguments follow sendMoney's order: amount, mobile, OTP, REFNO.
                                NPWallet.startSendMoney(activity,activity.getAmount3(),activity.getMobileNo(),str2,str);
                            }
                        });
                confirmDialog.setNegativeCallback(new ActionCallback() {
                            // Nothing to do when the transaction is declined
                            @Override
                            public void onAction() {
                            }
                        });
                confirmDialog.show();

            }

    }

    /**
     * Static bridge that lets the anonymous callback reach the private sendMoney, passing amount,
     * mobile, OTP and reference unchanged.
     */
    public static final void startSendMoney(NPWallet activity,String str1,String str2,String str3,String str4) {
        activity.sendMoney(str1,str2,str3,str4);
    }

    public static final void onSendMoneyResponse(NPWallet activity, JSONObject jsonObject) throws JSONException {
        activity.handleSendMoneyResult(jsonObject);
    }

    /**
     * Posts the final send request with all four values HTML-escaped. The reply reaches
     * handleSendMoneyResult through onSendMoneyResponse.
     */
    private final void sendMoney(String amt1, String mobno, String otp1, String refno) {
        try {
            // Tag order is CMOBNO, AMT, OTP, REFNO, so the mobile number is written first even
            // though amt1 is the first parameter.
            String strNUM = "<REQTYPE>NPWAEPPWSM</REQTYPE>"+"<CMOBNO>"+TextUtils.htmlEncode(mobno)+"</CMOBNO>"+"<AMT>"+TextUtils.htmlEncode(amt1)+"</AMT>"+"<OTP>"+TextUtils.htmlEncode(otp1)+"</OTP>"+"<REFNO>"+TextUtils.htmlEncode(refno)+"</REFNO>";
            sendSoapRequest(strNUM,"NPWA_EPPWSendMoney","AppService.asmx",this,new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) throws JSONException {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    ResponseCallback.ResponseCallbackHelper.onResponse(this, jsonObject);
                  NPWallet.onSendMoneyResponse(NPWallet.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void onSendOtpResponse(NPWallet activity, JSONObject jsonObject) throws JSONException {
        activity.handleSendOtpResult(jsonObject);
    }

    /**
     * STCODE 0 means the OTP was sent: the server message is shown as a toast and REFNO opens the
     * OTP dialog. Any other code shows STMSG as an error. getInt and getString throw JSONException
     * for a missing key, so a success reply without REFNO throws after the toast and before any
     * dialog opens.
     */
    private final void handleSendOtpResult(JSONObject jsonObject) throws JSONException {
        int stcode = jsonObject.getInt("STCODE");

        if (stcode == 0) {
            Toast toast = Toast.makeText(NPWallet.this, (CharSequence) jsonObject.getString("STMSG"), Toast.LENGTH_LONG);
            toast.show();
            String refno = jsonObject.getString("REFNO");
            Intrinsics.checkNotNullExpressionValue(refno, "`object`.getString(\"REFNO\")");
            showOtpDialog(refno);
        } else {
            showAlertDialog(this, jsonObject.getString("STMSG"), MiscResIds.nperror);
        }

    }

    /**
     * On STCODE 0 it shows STMSG as a success, empties both fields and closes the OTP dialog. On
     * any other code it shows STMSG as an error and leaves the OTP dialog open for another try.
     * STMSG is read before the branch, so a reply without it throws whatever the code is.
     */
    private final void handleSendMoneyResult(JSONObject jsonObject) throws JSONException {

        int stcode = jsonObject.getInt("STCODE");

        String message = jsonObject.getString("STMSG");

        // Check if the STCODE is 0 (success)
        if (stcode == 0) {

            showAlertDialog(this, message, MiscResIds.npsuccess);
            ((NPCustomEditText) findCachedView(R.id.npet_walletmobile)).setText("");
            ((NPCustomEditText) findCachedView(R.id.npet_walletamount)).setText("");

            // In this flow the OTP dialog exists, because the send starts from its submit button.
            getOtpDialog().dismiss();

        }
        else {
            showAlertDialog(this, message, MiscResIds.nperror);
        }

    }

    /**
     * Searches the layout for resId only on the first request for each id. A null result is not
     * stored, so a missing id is searched again on the next call.
     */
    public View findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) viewCache.put(resId, view);
        }
        return view;
    }

        /**
         * Returns otpDialog, or throws an uninitialized-property exception while it is null.
         */
        public final Dialog getOtpDialog() {
            Dialog dialog = otpDialog;
            if (dialog != null) {
                return dialog;
            }
            Intrinsics.throwUninitializedPropertyAccessException("otpdialog");
            throw null;
        }

        public final void setOtpDialog(Dialog dialog) {
            // A null dialog is rejected with an exception.
            Intrinsics.checkNotNullParameter(dialog, "<set-?>");
            otpDialog = dialog;
        }

    public final String getMobileNo() {
            return mobileNo;
        }

        public final String getAmount3() {
            return amount6;
        }


    /**
     * Runs the default back handling, then also starts the home page with a slide-in transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intentback = new Intent(NPWallet.this, NPHomePage.class);
        startActivity(intentback);

        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

}
