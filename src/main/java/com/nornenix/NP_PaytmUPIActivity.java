/*
 * Collects a customer name, mobile number and email, then asks the SOAP service to create a UPI
 * payment request and shows the returned link. The pay button validates through onPayClicked and
 * calls createUpiRequest. On STCODE 0 the callback shows the message plus LNK in a dialog whose
 * Share button passes the link to a system share chooser, then clears the form. Any other code
 * shows STMSG as an error.
 */
package com.nornenix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nornenix.j4.AppConfig;
import com.nornenix.callback.ResponseCallback;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.json.JSONException;
import org.json.JSONObject;

public class NP_PaytmUPIActivity extends MainActivity {


    /**
     * Assigned in onCreate and read later by the click handler and the response callback.
     */
    private EditText customerNameField;
    private EditText mobileField;
    private EditText emailField;
    private Button upiButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npupipaytm_layout);

        int statusColor = Color.parseColor(AppConfig.getThemeColor());

        ColorDrawable colorDrawable = new ColorDrawable(statusColor);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        customerNameField = (EditText) findViewById(R.id.np_etcustname);
        mobileField = (EditText) findViewById(R.id.np_etcustmobno);
        emailField = (EditText) findViewById(R.id.np_etcustemail);
        upiButton = (Button) findViewById(R.id.nppaytmupi_btn);
        ImageView imageView =
                (ImageView) findViewById(R.id.img);
        Uri imageUri =
                Uri.parse("");
        upiButton.setOnClickListener(v ->
                onPayClicked(NP_PaytmUPIActivity.this,v));

    }


    /**
     * Checks the name first, then the mobile number, and the first failure shows an error alert
     * and stops. Only a non-empty name with a 10-character mobile reaches createUpiRequest; for
     * example, mobile "12345" is rejected. The email field is not checked.
     */
    private static final void onPayClicked(NP_PaytmUPIActivity activity, View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String customerName = activity.customerNameField.getText().toString();

        if (customerName.length() == 0) {
            activity.showAlertDialog(activity,activity.getResources().getString(R.string.np_plsentercustname),MiscResIds.nperror);
        } else if (activity.mobileField.getText().toString().length() == 0 || activity.mobileField.getText().toString().length() != 10) {
            activity.showAlertDialog(activity,activity.getResources().getString(R.string.np_plsentercustmob),MiscResIds.nperror);
        }else {
            activity.createUpiRequest();
        }
    }

    /**
     * Reads the current field text, escapes it into the request and sends it; the anonymous
     * callback handles both the success and the error reply.
     */
    private final void createUpiRequest() {

        EditText editText1 = customerNameField;
        Intrinsics.checkNotNull(editText1);
        String customerName = String.valueOf(editText1.getText());

        EditText editText2 = mobileField;
        Intrinsics.checkNotNull(editText2);
        String mobno = String.valueOf(editText2.getText());

        // Input is HTML-escaped before being placed between tags. CSEM is sent with
        // whatever is typed in the email field.
        String strnum="<REQTYPE>NPWAPTUA</REQTYPE>"+"<CSNM>"+TextUtils.htmlEncode(customerName)+"</CSNM>"+"<CSMN>"+TextUtils.htmlEncode(mobno)+"</CSMN>"+"<CSEM>"+TextUtils.htmlEncode(String.valueOf(emailField.getText()))+"</CSEM>";
        sendSoapRequest(strnum,"NPWA_PayTMUPIACT","AppService.asmx",NP_PaytmUPIActivity.this,new ResponseCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) throws JSONException {
                Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                ResponseCallback.ResponseCallbackHelper.onResponse(this, jsonObject);
                int stcode = jsonObject.getInt("STCODE");
                if (stcode == 0) {
                    // hidePleaseWait runs first in both branches, before any dialog is shown.
                    hidePleaseWait();
                    String s = jsonObject.getString("STMSG");
                    final ObjectRef jsonObj = new ObjectRef();
                    // The LNK value is kept in jsonObj.element so the Share button can reuse it after
                    // this callback returns.
                    jsonObj.element = jsonObject.getString("LNK");
                    // Example: STMSG "Request created" and a link value give a two-line message
                    // with the link on the second line.
                    String message = s + "\n" + ((String) jsonObj.element);
                    AlertDialog.Builder builder = new AlertDialog.Builder(NP_PaytmUPIActivity.this);
                    // Not cancelable, so the dialog closes only through Ok or Share.
                    builder.setMessage(message).setTitle(AppConfig.getAppTitle()).setIcon(MiscResIds.npsuccess).setCancelable(false).setPositiveButton("Ok", (dialog, which) -> NP_PaytmUPIActivity.dismiss(dialog, which)).setNegativeButton("Share", (dialog, which) -> {
                        NP_PaytmUPIActivity.share(jsonObj,NP_PaytmUPIActivity.this,dialog, which);

                    });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                    // The fields are cleared only after a successful reply; an error leaves the
                    // input in place for correction.
                    EditText editText = customerNameField;
                    Intrinsics.checkNotNull(editText);
                    editText.setText("");
                    EditText editText1 = mobileField;
                    Intrinsics.checkNotNull(editText1);
                    editText1.setText("");
                    EditText editText2 = emailField;
                    Intrinsics.checkNotNull(editText2);
                    editText2.setText("");
                } else {
                    hidePleaseWait();
                    showAlertDialog(NP_PaytmUPIActivity.this,jsonObject.getString("STMSG"),MiscResIds.nperror);
                }
            }

        });
    }

    private static final void dismiss(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Closes the result dialog, then sends a fixed prefix plus the link as plain text through a
     * chooser. The chooser lets the user pick any app that handles ACTION_SEND.
     */
    private static final void share(ObjectRef jsonObj, NP_PaytmUPIActivity activity, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(jsonObj, "$link");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        String message = "UPI request created successfully \n" + ((String) jsonObj.element);
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TEXT", message);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, null));
    }

    /**
     * Does not call the default back handling. Instead it opens the home page with the extra
     * backpage=home and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NP_PaytmUPIActivity.this,NPHomePage.class);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        finish();

        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

    /**
     * Field accessors; they return null until onCreate has assigned the fields.
     */
    public final EditText getEmailField() {
        return this.emailField;
    }

    public final EditText getMobileField() {
        return this.mobileField;
    }

    public final EditText getCustomerNameField() {
        return this.customerNameField;
    }

}
