/*
 * Adds money by asking the server for a UPI payment link and opening it in an app the user picks.
 * onCreate sets the wallet in the static BaseActivity.selectedWallet: it offers a choice when
 * there are two wallets, otherwise it fixes wallet 1. Submit checks the amount and calls
 * sendUpiRequest. That method posts a SOAP envelope, extracts the JSON from the reply and, on
 * status 0, opens the returned link through a chooser; other outcomes are shown in BasePage
 * message dialogs.
 */
package com.quarirel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppSession.Prefs;
import com.norvalia.BasePage;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;


import org.json.JSONException;
import org.json.JSONObject;

public class PaytmUPI extends BaseActivity implements RechargeCallback {
    Button submitButton;
    EditText amountInput;
    /**
     * This only gates the wallet setup in onCreate: any non-null value, including the initial
     * empty string, lets it run.
     */
    String pendingAmount = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.paytm_upi);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.addmoney) + "</font>"));
        this.submitButton = (Button) findViewById(R.id.btnSubmit);
        this.amountInput = (EditText) findViewById(R.id.et_amount);
        String pendingValue = this.pendingAmount;
        if (pendingValue != null) {
            try {
                // With two wallets the user picks one; otherwise wallet 1 is fixed and
                // onWalletTypeSelected keeps it for the request Submit sends.
                if (Prefs.getWalletCount() == 2) {
                    showWalletSelection(this, new CharSequence[]{"Reguler Wallet", "DMR WAllet"});
                } else {
                    selectedWallet = 1;
                    onWalletTypeSelected(1);
                }
            } catch (Exception e) {
                // A failure during wallet setup is swallowed here. Its only effect is to install
                // CrashHandler as the default handler for later uncaught exceptions.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
            }
        }
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric input counts as 0.0, which shows the enter-amount error
                // instead of sending.
                double enteredAmount = FormPage.amount(PaytmUPI.this.amountInput);
                if (enteredAmount <= 0.0d) {
                    BasePage.showMessageDialog(PaytmUPI.this,
                            PaytmUPI.this.getResources().getString(R.string.plsenteramnt),
                            R.drawable.error);
                } else {
                    PaytmUPI.this.sendUpiRequest();
                }
            }
        });
    }

    public void onRefresh() {

    }

    @Override
    public void onRechargeDismissed() { onRefresh(); }

    public void onWalletTypeSelected(int wallet) {
        try {
            // The wallet goes into the static field that sendUpiRequest writes into WT. The last
            // value set by any caller is the one sent.
            selectedWallet = wallet;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRechargeResult(int result) { onWalletTypeSelected(result); }


    private void sendUpiRequest() {
        BasePage.showLoader(this);
        // The amount is sent as the raw EditText text, untrimmed, while the mobile number and SMS
        // password are trimmed. PU_UPIRequest is both the SOAP method and the request tag.
        String requestBody = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>PU</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><AMT>" + this.amountInput.getText().toString() + "</AMT><WT>" + BaseActivity.selectedWallet + "</WT></MRREQ>", "PU_UPIRequest");
        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.mobilepay.example/ws/Otherservice.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(requestBody.getBytes());
        request.setPriority(Priority.HIGH);
        request.setTag("PU_UPIRequest");
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                BasePage.hideLoader();
                BasePage.showMessageDialog(PaytmUPI.this,
                        PaytmUPI.this.getResources().getString(R.string.api_default_error),
                        R.drawable.error);
            }

            @Override
            public void onResponse(String str) {
                JSONObject response;
                try {
                    // The JSON sits inside the SOAP reply, so the text from the first { through
                    // the last } is parsed; for <r>{"a":{}}</r> that is {"a":{}}. A reply without
                    // braces throws and leaves response null, which skips both branches below.
                    response = new JSONObject(str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1));
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    response = null;
                }
                if (response != null) {
                    try {
                        JSONObject result = response.getJSONObject("MRRESP");
                        int statusCode = result.getInt("STCODE");
                        BasePage.hideLoader();
                        if (statusCode == 0) {
                            // On success STMSG is an object whose DLU field holds the link. An
                            // empty DLU opens nothing.
                            String upiLink = result.getJSONObject("STMSG").getString("DLU");
                            if (!upiLink.equals("")) {
                                // Every $$ becomes &, so a=1$$b=2 turns into a=1&b=2 before it is
                                // parsed as a URI.
                                String link = upiLink.replace("$$", "&");
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(link));
                                Intent chooser = Intent.createChooser(intent, "Pay with...");
                                PaytmUPI.this.startActivity(chooser);
                            }
                        } else {
                            // For a non-zero STCODE, STMSG is read as a plain string and shown as
                            // the error.
                            BasePage.showMessageDialog(PaytmUPI.this, result.getString("STMSG"), R.drawable.error);
                        }
                        BasePage.hideLoader();
                    } catch (Exception e2) {
                        // A missing key or wrong type inside MRRESP ends here: the loader is
                        // hidden and the exception only logged.
                        BasePage.hideLoader();
                        e2.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = drawer;
        // Returning to HomePage closes the activities above it.
        if (drawerLayout == null || !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // An open drawer is closed first. Back leaves the screen only once the drawer is shut.
        drawer.closeDrawer(GravityCompat.START);
    }

}
