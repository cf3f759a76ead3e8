/*
 * Runs an Android screen that takes an Aadhaar number and a mobile number, has the user capture a
 * fingerprint or a face through an external RD service app, and posts the captured data to a
 * remote service for two-factor authentication. A confirm click checks the fields, then starts
 * either fingerprint service discovery or face capture. onActivityResult routes each returned
 * intent by request code to a handler, which checks the data and asks the user to confirm.
 * Confirming builds a JSON payload from the shared fields aadhaarNo, mobileNo, method and rdData,
 * Base64-encodes it and passes it to postAuthRequest, whose listener shows the outcome. A success
 * for a method other than "11" resends the same capture with method "11", and a success on "11"
 * opens the next page named by the launching intent.
 */
package com.nornenix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.nornenix.customEditTextView.NPCustomEditText;
import com.nornenix.d5.StatusSpinnerAdapter;
import com.nornenix.dialog.AlertDialogBuilder;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;

import com.androidnetworking.interfaces.StringRequestListener;

import kotlin.collections.CollectionsKt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import kotlin.text.StringsKt;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity, from which it inherits showAlertDialog, sendSoapRequest and
 * getResponseMessage; it overrides the wait-dialog pair so the dialog is kept in
 * pleaseWaitDialog2.
 */
public final class NPAepsFAAuthentication extends MainActivity {

    /**
     * Views already looked up by findViewCached, keyed by view id and filled the first time each
     * id is asked for.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Request code for face capture; it and the two codes below must differ, because
     * onActivityResult tells the three launches apart only by this value.
     */
    private int faceRequestCode = 100;

    public Spinner kycTypeSpinner;

    /**
     * Request code for the fingerprint capture started from handleRdServiceInfo.
     */
    private final int fingerprintRequestCode = 7000;
    /**
     * Request code for the RD service INFO query that comes before fingerprint capture.
     */
    private final int serviceDiscoveryCode = 7006;

    /**
     * Package that the fingerprint INFO and CAPTURE intents are pinned to; set when a device type
     * past position 0 is chosen, saved in preferences, and empty until then.
     */
    private String selectedPackage = "";
    private Spinner serviceOptionSpinner;
    /**
     * Captured PID response; the handlers HTML-escape it before the confirmation dialog, and each
     * send path trims it into the RDCI field.
     */
    private String rdData = "";
    private String aadhaarNo = "";
    private String mobileNo = "";
    /**
     * Method code taken from the launching intent; navigateNext switches it to "11" after a first
     * success, which changes what the next success does.
     */
    private String method = "";
    private ArrayList<String> serviceTypes = new ArrayList<>();
    /**
     * KYC type ids that line up by index with the KYC spinner entries; the send methods read the
     * id at the spinner's selected position.
     */
    private ArrayList<String> kycTypeIds = new ArrayList<>();
    /**
     * Wait dialog most recently created by showPleaseWait; hidePleaseWait dismisses only this one.
     */
    public ProgressDialog pleaseWaitDialog2;

    /**
     * Builds the PID options XML for face capture: env gets buildCode, and CustOpts carries txnId,
     * purpose and a fixed language of en. fType is fixed at 2 and the other counts are left empty,
     * so txnId 12345678 with purpose auth yields two Param entries holding exactly those values.
     */
    private final String buildPidOptions(
            String txnId,
            String purpose,
            String hashedKey,
            String buildCode
    ) {
        return "<PidOptions ver=\"1.0\" env=\"" + buildCode + "\"><Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"\" /><CustOpts>" + "<Param name=\"txnId\" value=\"" + txnId + "\"/><Param name=\"purpose\" value=\"" + purpose + "\"/><Param name=\"language\" value=\"en\"/>" + "</CustOpts></PidOptions>";
    }

    /**
     * Hashes the UTF-8 bytes of input and returns the digest as Base64 with no line breaks, so the
     * result is a single line.
     */
    private final String sha256Base64(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Ends the screen. For any service type other than "6" it first sets RESULT_OK with the
     * response message and the service type as extras; type "6" finishes with no result set.
     */
    private final void finishWithResult() {
        if (!"6".equals(AppConfig.getServiceType())) {
            Intent reDatantent = new Intent();
            reDatantent.putExtra("msg", this.getResponseMessage());
            reDatantent.putExtra("Sertype", AppConfig.getServiceType());
            this.setResult(RESULT_OK, reDatantent);
        }

        this.finish();
    }

    /**
     * Handles the confirm button: it reads both fields fresh from the views, checks them, then
     * starts the capture flow chosen by the KYC spinner. Position 0 starts fingerprint discovery
     * and any other position starts face capture; the results come back through onActivityResult.
     */
    private static final void onConfirmClicked(NPAepsFAAuthentication activity, View it) {
        activity.aadhaarNo = ((TextView) activity.findViewCached(ViewIds.npet_uid)).getText().toString();
        activity.mobileNo = ((TextView) activity.findViewCached(ViewIds.npet_mobile)).getText().toString();
        // An empty Aadhaar field stops here with an alert and moves focus to that field; no
        // capture starts.
        if (activity.aadhaarNo.length() == 0) {
            activity.showAlertDialog(activity, activity.getResources().getString(StringIds.plsenteraaharno), MessageTypeIds.nperror);
            ((NPCustomEditText) activity.findViewCached(ViewIds.npet_uid)).requestFocus();
        } else if (activity.mobileNo.length() != 0 && activity.mobileNo.length() == 10) {
            // The mobile number must be exactly 10 characters; any other length falls to the else
            // branch below. Launch failures, such as no app being able to handle the intent, are
            // caught and only printed.
            try {
                Spinner kycSpinner = activity.getKycTypeSpinner();
                Intent chooserIntent;
                // Position 0 of the KYC spinner is the fingerprint path, which needs a device type
                // first.
                if (kycSpinner.getSelectedItemPosition() == 0) {
                    // Position 0 of the device spinner counts as no choice, which means
                    // selectedPackage has not been set yet.
                    if (((Spinner) activity.findViewCached(ViewIds.npserviceOption)).getSelectedItemPosition() == 0) {
                        activity.showAlertDialog(activity, "Please Select Device Type", MessageTypeIds.nperror);
                        ((Spinner) activity.findViewCached(ViewIds.npserviceOption)).requestFocus();
                        return;
                    }

                    // Queries the chosen RD service for its status first; the actual fingerprint
                    // capture is started from handleRdServiceInfo once that reply arrives.
                    Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    intent.setPackage(activity.selectedPackage);
                    chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                    activity.startActivityForResult(chooserIntent, activity.serviceDiscoveryCode);
                } else {
                    // Face capture goes straight to the fixed face RD package, with PID options
                    // that carry a fresh 8-digit transaction id and env P.
                    chooserIntent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    chooserIntent.setPackage("in.gov.uidai.facerd");
                    chooserIntent.putExtra("request", activity.getPidOptions(activity.generateTxnId(), "P"));
                    chooserIntent = Intent.createChooser(chooserIntent, "Select app for fingerprint capture");
                    activity.startActivityForResult(chooserIntent, activity.faceRequestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached when the mobile field is empty or has any length other than 10, for example
            // a 9-digit entry.
            activity.showAlertDialog(activity, activity.getResources().getString(StringIds.plsentermobileno), MessageTypeIds.nperror);
            ((NPCustomEditText) activity.findViewCached(ViewIds.npet_mobile)).requestFocus();
        }
    }

    /**
     * Handles a fingerprint capture result. An empty PID_DATA shows an error; otherwise the data
     * is HTML-escaped and a confirmation dialog appears whose OK button sends it. A null extras
     * bundle does nothing.
     */
    private final void handleFingerprintResult(Intent data) {
        Bundle b = data.getExtras();
        if (b != null) {
            String message = "";
            // A missing key returns the empty default, which takes the error branch below.
            this.rdData = b.getString("PID_DATA", "");
            if (!"".equals(this.rdData)
                    && this.rdData.length() != 0) {
                try {
                    message = "Please Confirm Authentication \n                AadhaarNo : " + aadhaarNo + "\n                MobileNo : " + mobileNo + "\n                 ";
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    this.showAlertDialog(this, this.getResources().getString(StringIds.nperror_occured), MessageTypeIds.nperror);
                }

                // Escaping turns XML markup characters into entities, for example < becomes &lt;,
                // and this escaped form is what later goes into RDCI.
                String xmlData = TextUtils.htmlEncode(this.rdData);
                this.rdData = xmlData;

                AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
                alertDialog.setTitle(AppConfig.getDialogTitle());
                alertDialog.setMessage(message);
                alertDialog.setHeaderColor(ColorIds.dialogInfoBackgroundColor);
                alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_info, ColorIds.white);
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButtonText(this.getString(StringIds.dialog_ok_button));
                alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                alertDialog.setPositiveButtonTextColor(ColorIds.white);
                // Nothing is sent until the user taps OK; cancelling the dialog leaves rdData
                // stored but unsent.
                alertDialog.setPositiveButtonClick(() -> NPAepsFAAuthentication.sendFingerprintAuth(this));
                alertDialog.show();
            } else {
                this.showAlertDialog(this, "Empty data capture , please try again", MessageTypeIds.nperror);
            }
        }
    }

    /**
     * Builds the JSON auth payload from the session values, the shared fields and the KYC id at
     * the selected spinner position, then Base64-encodes it and posts it with the method in the
     * query string. BIN, BNM and AMT are sent as the fixed values 0, empty and 0.
     */
    private static final void sendFingerprintAuth(NPAepsFAAuthentication activity) {
        JSONObject jsonRequestDataObj = new JSONObject();
        try {
            jsonRequestDataObj.put("SSNID", AppConfig.getSessionId());
            jsonRequestDataObj.put("ASKEY", AppConfig.getAuthKey());
            jsonRequestDataObj.put("Method", activity.method);
            jsonRequestDataObj.put("UID", activity.aadhaarNo);
            jsonRequestDataObj.put("CNO", activity.mobileNo);
            jsonRequestDataObj.put("BIN", 0);
            jsonRequestDataObj.put("BNM", "");
            jsonRequestDataObj.put("AMT", 0);
            jsonRequestDataObj.put("TMD", "31");
            jsonRequestDataObj.put("LAT", AppConfig.getLatitude());
            jsonRequestDataObj.put("LNG", AppConfig.getLongitude());
            jsonRequestDataObj.put("RDCI", StringsKt.trim(activity.rdData).toString());
            ArrayList kycTypeids = activity.kycTypeIds;
            Spinner kycSpinner = activity.getKycTypeSpinner();
            // Depends on kycTypeIds lining up with the KYC spinner entries; an index past its end
            // throws, the catch below takes it, and the payload is sent with only the fields added
            // before that point.
            jsonRequestDataObj.put("KYCTYP", kycTypeids.get(kycSpinner.getSelectedItemPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonRequestdata = jsonRequestDataObj.toString();
        String base64string = activity.base64Encode(jsonRequestdata);
        // The query fragment carries only the method; the encoded payload travels as the CData
        // body parameter.
        String reqdata = "&Method=" + activity.method;
        activity.postAuthRequest(reqdata, base64string);
    }

    /**
     * Handles a face capture result. XmlResponseParser checks the response string, and only an
     * error code of "0" leads to the confirmation dialog and sendFaceAuth. Any other code shows
     * the returned error info, and a null parse result shows a parse failure; both of these clear
     * rdData.
     */
    private final void handleFaceResult(Intent data) {
        Bundle bundle = data.getExtras();

        if (bundle != null) {
            String message = "";

            rdData = "";

            // The response includes both the Pid block and the DeviceInfo
            rdData = bundle.getString("response", "");

            if (rdData.length() == 0) {
                showAlertDialog(this, "Empty data capture , please try again", MessageTypeIds.nperror);
                return;
            }

            // The pair is read as error code first and error info second.
            androidx.core.util.Pair result = XmlResponseParser.parseResponse(rdData);
            if (result != null) {
                String errorCode = (String) result.first;
                String errorInfo = (String) result.second;

                if ("0".equals(errorCode)) {
                    try {
                        message = "Please Confirm Authentication \n                AadhaarNo : " + aadhaarNo + "\n                MobileNo : " + mobileNo + "\n                 ";
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        showAlertDialog(this, this.getResources().getString(StringIds.nperror_occured), MessageTypeIds.nperror);
                    }

                    // Escaped after parsing, so the parser sees the raw XML while the request
                    // carries the escaped form.
                    rdData = TextUtils.htmlEncode(rdData);

                    AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
                    alertDialog.setTitle(AppConfig.getDialogTitle());
                    alertDialog.setMessage(message);
                    alertDialog.setHeaderColor(ColorIds.dialogInfoBackgroundColor);
                    alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_info, ColorIds.white);
                    alertDialog.setCancelable(true);
                    alertDialog.setPositiveButtonText(this.getString(StringIds.dialog_ok_button));
                    alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                    alertDialog.setPositiveButtonTextColor(ColorIds.white);
                    // The same confirm-then-send step as the fingerprint path, ending in
                    // sendFaceAuth.
                    alertDialog.setPositiveButtonClick(() -> sendFaceAuth(this));
                    alertDialog.show();
                } else {
                    rdData = "";
                    showAlertDialog(this, errorInfo, MessageTypeIds.nperror);
                }
            } else {
                rdData = "";
                showAlertDialog(this, "Failed to parse XML Data", MessageTypeIds.nperror);
            }

        }
    }

    /**
     * Sends the face capture with the same payload layout as sendFingerprintAuth, so the two
     * server calls differ only in the RDCI content and the KYCTYP taken from the spinner.
     */
    private static final void sendFaceAuth(NPAepsFAAuthentication activity) {
        JSONObject jsonRequestDataObj = new JSONObject();
        try {
            jsonRequestDataObj.put("SSNID", AppConfig.getSessionId());
            jsonRequestDataObj.put("ASKEY", AppConfig.getAuthKey());
            jsonRequestDataObj.put("Method", activity.method);
            jsonRequestDataObj.put("UID", activity.aadhaarNo);
            jsonRequestDataObj.put("CNO", activity.mobileNo);
            jsonRequestDataObj.put("BIN", 0);
            jsonRequestDataObj.put("BNM", "");
            jsonRequestDataObj.put("AMT", 0);
            jsonRequestDataObj.put("TMD", "31");
            jsonRequestDataObj.put("LAT", AppConfig.getLatitude());
            jsonRequestDataObj.put("LNG", AppConfig.getLongitude());
            jsonRequestDataObj.put("RDCI", StringsKt.trim(activity.rdData).toString());
            ArrayList kycTypeids = activity.kycTypeIds;
            Spinner kycSpinner = activity.getKycTypeSpinner();
            jsonRequestDataObj.put("KYCTYP", kycTypeids.get(kycSpinner.getSelectedItemPosition()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonRequestdata = jsonRequestDataObj.toString();
        String base64string = activity.base64Encode(jsonRequestdata);
        String reqdata = "&Method=" + activity.method;
        activity.postAuthRequest(reqdata, base64string);
    }

    /**
     * Handles the RD service INFO reply. A status containing NOTREADY (matched case-sensitively)
     * shows a not-ready message, and an empty status shows a generic service-status message. Any
     * other status starts fingerprint capture on selectedPackage under fingerprintRequestCode.
     */
    private final void handleRdServiceInfo(Intent data) {

        Bundle b = data.getExtras();
        if (b != null) {
            String info = b.getString("RD_SERVICE_INFO", "");
            if (info != null) {
                int statusMessage;
                if (StringsKt.contains(info, "NOTREADY", false)) {
                    statusMessage = StringIds.nprdservicestatus;
                } else {
                    String serviceInfo = b.getString("RD_SERVICE_INFO", "");
                    if (serviceInfo != null && !"".equals(serviceInfo) && serviceInfo.length() != 0) {
                        try {
                            Intent intent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                            intent.setPackage(selectedPackage);
                            String extractedInfo = "";
                            // Takes the content of <additional_info> from the device info for the capture options
                            try {
                                String deviceInfo = b.getString("DEVICE_INFO", "");

                                // When the tag is absent, extractedInfo stays empty and CustOpts
                                // is sent empty.
                                if (StringsKt.contains(deviceInfo, "<additional_info>", false)) {
                                    // Skips the 17 characters of the opening tag itself. For
                                    // device info "<x><additional_info>ABC</additional_info>", the
                                    // first step keeps "ABC</additional_info>" and the next step
                                    // keeps "ABC".
                                    extractedInfo = deviceInfo.substring(StringsKt.indexOf(deviceInfo, "<additional_info>", 0, false) + 17);
                                    extractedInfo = extractedInfo.substring(0, StringsKt.indexOf(extractedInfo, "</additional_info>", 0, false));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Asks for one fingerprint with a timeout of 50000; the extracted
                            // additional info goes into CustOpts exactly as it was found.
                            intent.putExtra("PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"50000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + extractedInfo + "</CustOpts></PidOptions>");
                            Intent chooserIntent = Intent.createChooser(intent, "Select app for fingerprint capture");
                            startActivityForResult(chooserIntent, fingerprintRequestCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns after the launch attempt whether or not it threw, so the status
                        // alert below covers only NOTREADY and an empty status.
                        return;
                    }
                    statusMessage = StringIds.nprdservicestatusother;
                }
                showAlertDialog(this, getString(statusMessage), MessageTypeIds.nperror);
            }
        } else {
            // A reply without extras only shows a toast.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static bridge that lets navigateNext, inside the anonymous listener, reach the private
     * postAuthRequest; the first argument is the query fragment and the second is the encoded
     * body.
     */
    public static final void sendAuthRequest(NPAepsFAAuthentication activity, String url, String reqdata) {
        activity.postAuthRequest(url, reqdata);
    }

    /**
     * Static bridge that lets the back-press callback reach the private finishWithResult.
     */
    public static final void finishFromCallback(NPAepsFAAuthentication activity) {
        activity.finishWithResult();
    }

    /**
     * Shows the wait dialog, then posts the encoded payload to the fixed service endpoint with url
     * appended as its query string. Each listener path below hides the wait dialog before it shows
     * its own alert.
     */
    private final void postAuthRequest(String url, String reqdata) {
        showPleaseWait(this);
        ANRequest.PostRequestBuilder requestObj = AndroidNetworking.post("https://api.service.example/NPWAPIWH/AEPS1Service.ashx?" + url);
        requestObj.setPriority(Priority.MEDIUM);
        requestObj.addBodyParameter("CData", reqdata);
        requestObj.setContentType("application/text");

        requestObj.build().getAsString(new StringRequestListener() {

            // Runs when the user taps OK on a success dialog. With method "11" it opens the screen
            // named by the nextpagenm extra, matched against the aeps and aadharpay strings, and
            // finishes. With any other method it switches to "11" and resends the stored capture,
            // so tapping OK after a first success always triggers a second call.
            private static final void navigateNext(NPAepsFAAuthentication activity) {
                String currentMethod = activity.getMethod();
                Intent intent;
                if ("11".equals(currentMethod)) {
                    String nextPage = activity.getIntent().getStringExtra("nextpagenm");
                    if (nextPage.equals(activity.getResources().getString(StringIds.aeps))) {
                        intent = new Intent(activity, NPAeps.class);
                    } else {
                        String otherPage = activity.getIntent().getStringExtra("nextpagenm");
                        // A name that matches neither page returns without navigating or
                        // finishing.
                        if (!otherPage.equals(activity.getResources().getString(StringIds.aadharpay))) { return; }

                        intent = new Intent(activity, NPAdharpay.class);
                    }

                    intent.putExtra("pagenm", "Home");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);

                    activity.finish();
                    activity.onAuthComplete(true);
                } else {
                    // The method changes before the payload is built, so both the JSON Method
                    // field and the query string carry "11".
                    activity.setMethod("11");
                    // This resend payload has the same fields as the first send except KYCTYP,
                    // which it leaves out.
                    JSONObject jsonRequestDataObj = new JSONObject();
                    try {
                        jsonRequestDataObj.put("SSNID", AppConfig.getSessionId());
                        jsonRequestDataObj.put("ASKEY", AppConfig.getAuthKey());
                        jsonRequestDataObj.put("Method", activity.getMethod());
                        jsonRequestDataObj.put("UID", activity.getAadhaarNo());
                        jsonRequestDataObj.put("CNO", activity.getMobileNo());
                        jsonRequestDataObj.put("BIN", 0);
                        jsonRequestDataObj.put("BNM", "");
                        jsonRequestDataObj.put("AMT", 0);
                        jsonRequestDataObj.put("TMD", "31");
                        jsonRequestDataObj.put("LAT", AppConfig.getLatitude());
                        jsonRequestDataObj.put("LNG", AppConfig.getLongitude());
                        jsonRequestDataObj.put("RDCI", StringsKt.trim(activity.getRdData()).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String jsonRequestdata = jsonRequestDataObj.toString();
                    String base64string = activity.base64Encode(jsonRequestdata);
                    String reqdata = "&Method=" + activity.getMethod();
                    NPAepsFAAuthentication.sendAuthRequest(activity, reqdata, base64string);
                }
            }

            // Dismiss handlers for the error, info and raw-response dialogs; each one only calls
            // the empty onAuthComplete hook.
            private static final void onErrorDismissed(NPAepsFAAuthentication activity) {
                activity.onAuthComplete(true);
            }

            private static final void onJsonErrorDismissed(NPAepsFAAuthentication activity) {
                activity.onAuthComplete(true);
            }

            private static final void onInfoDismissed(NPAepsFAAuthentication activity) {
                activity.onAuthComplete(true);
            }

            private static final void onRawResponseDismissed(NPAepsFAAuthentication activity) {
                activity.onAuthComplete(true);
            }

            // Network or HTTP failures hide the wait dialog and show the library's error detail
            // after an Anerror prefix.
            @Override
            public void onError(ANError error) {
                NPAepsFAAuthentication.this.hidePleaseWait();
                NPAepsFAAuthentication.this.showAlertDialog(NPAepsFAAuthentication.this, "Anerror" + error.getErrorDetail(), MessageTypeIds.nperror);
            }

            // Sorts the server reply into a success, error, plain-info or raw dialog. A reply that
            // starts with { is parsed as JSON; anything else is shown as it is.
            @Override
            public void onResponse(String sRresponse) {
                try {
                    if (StringsKt.startsWith(sRresponse, "{", false)) {

                        NPAepsFAAuthentication.this.hidePleaseWait();
                        JSONObject obj = new JSONObject(sRresponse);
                        AlertDialogBuilder alertDialog;
                        // Success takes precedence: when that key is present, the outer Error
                        // branch below is never reached.
                        if (obj.has("Success")) {
                            // A Success value of "null" falls to the nested Error check; if Error
                            // is also absent or "null", the method returns with no dialog at all.
                            if (!"null".equals(obj.getString("Success"))) {
                                alertDialog = new AlertDialogBuilder(NPAepsFAAuthentication.this);
                                alertDialog.setTitle(AppConfig.getDialogTitle());
                                alertDialog.setMessage(obj.getString("Success"));
                                alertDialog.setHeaderColor(ColorIds.dialogSuccessBackgroundColor);
                                alertDialog.setIconAndColor(MessageTypeIds.succes, ColorIds.white);
                                alertDialog.setCancelable(true);
                                alertDialog.setPositiveButtonText(NPAepsFAAuthentication.this.getString(StringIds.dialog_ok_button));
                                alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                                alertDialog.setPositiveButtonTextColor(ColorIds.white);
                                alertDialog.setPositiveButtonClick(() -> navigateNext(NPAepsFAAuthentication.this));
                            } else {
                                if (!obj.has("Error") || "null".equals(obj.getString("Error"))) {
                                    return;
                                }

                                alertDialog = new AlertDialogBuilder(NPAepsFAAuthentication.this);
                                alertDialog.setTitle(AppConfig.getDialogTitle());
                                alertDialog.setMessage(obj.getString("Error"));
                                alertDialog.setHeaderColor(ColorIds.dialogErrorBackgroundColor);
                                alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_error, ColorIds.white);
                                alertDialog.setCancelable(true);
                                alertDialog.setPositiveButtonText(NPAepsFAAuthentication.this.getString(StringIds.dialog_ok_button));
                                alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogErrorBackgroundColor);
                                alertDialog.setPositiveButtonTextColor(ColorIds.white);
                                alertDialog.setPositiveButtonClick(() -> onErrorDismissed(NPAepsFAAuthentication.this));
                            }
                            alertDialog.show();
                            return;
                        }
                        // Reached only when there is no Success key; an Error value of "null"
                        // again ends without a dialog.
                        if (obj.has("Error")) {
                            if ("null".equals(obj.getString("Error"))) {
                                return;
                            }

                            alertDialog = new AlertDialogBuilder(NPAepsFAAuthentication.this);
                            alertDialog.setTitle(AppConfig.getDialogTitle());
                            alertDialog.setMessage(obj.getString("Error"));
                            alertDialog.setHeaderColor(ColorIds.dialogErrorBackgroundColor);
                            alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_error, ColorIds.white);
                            alertDialog.setCancelable(true);
                            alertDialog.setPositiveButtonText(NPAepsFAAuthentication.this.getString(StringIds.dialog_ok_button));
                            alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogErrorBackgroundColor);
                            alertDialog.setPositiveButtonTextColor(ColorIds.white);
                            alertDialog.setPositiveButtonClick(() -> onJsonErrorDismissed(NPAepsFAAuthentication.this));
                            alertDialog.show();
                            return;
                        }
                        // JSON with neither key is shown as text with every brace removed, so
                        // {"a":"b"} becomes "a":"b".
                        String message = StringsKt.replace(StringsKt.replace(sRresponse, "{", "", false), "}", "", false);
                        alertDialog = new AlertDialogBuilder(NPAepsFAAuthentication.this);
                        alertDialog.setTitle(AppConfig.getDialogTitle());
                        alertDialog.setMessage(message);
                        alertDialog.setHeaderColor(ColorIds.dialogInfoBackgroundColor);
                        alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_info, ColorIds.white);
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButtonText(NPAepsFAAuthentication.this.getString(StringIds.dialog_ok_button));
                        alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        alertDialog.setPositiveButtonTextColor(ColorIds.white);
                        alertDialog.setPositiveButtonClick(() -> onInfoDismissed(NPAepsFAAuthentication.this));
                        alertDialog.show();

                    } else {
                        // Replies that are not JSON, including an empty string, are shown
                        // unchanged.
                        NPAepsFAAuthentication.this.hidePleaseWait();

                        AlertDialogBuilder alertDialog = new AlertDialogBuilder(NPAepsFAAuthentication.this);
                        alertDialog.setTitle(AppConfig.getDialogTitle());
                        alertDialog.setMessage(sRresponse);
                        alertDialog.setHeaderColor(ColorIds.dialogInfoBackgroundColor);
                        alertDialog.setIconAndColor(MessageTypeIds.ic_dialog_info, ColorIds.white);
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButtonText(NPAepsFAAuthentication.this.getString(StringIds.dialog_ok_button));
                        alertDialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        alertDialog.setPositiveButtonTextColor(ColorIds.white);
                        alertDialog.setPositiveButtonClick(() -> onRawResponseDismissed(NPAepsFAAuthentication.this));
                        alertDialog.show();

                    }
                } catch (JSONException e) {
                    // Malformed JSON shows an error dialog.
                    NPAepsFAAuthentication.this.showAlertDialog(NPAepsFAAuthentication.this, NPAepsFAAuthentication.this.getString(StringIds.nperror_occured), MessageTypeIds.nperror);
                }
            }
        });
    }

    /**
     * Builds face capture options with the purpose fixed at auth; buildCode becomes the env
     * attribute, for example P when called from onConfirmClicked.
     */
    public final String getPidOptions(String txnId, String buildCode) {
        return this.buildPidOptions(txnId, "auth", this.getHashedKey(), buildCode);
    }

    /**
     * Encodes the UTF-8 bytes with flag 0, the default Base64 mode, which inserts line breaks into
     * long output, unlike sha256Base64.
     */
    public final String base64Encode(String encodeMe) {
        byte[] data = encodeMe.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(data, 0);
    }

    public final String getAadhaarNo() {
        return this.aadhaarNo;
    }

    public final String getMobileNo() {
        return this.mobileNo;
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getRdData() {
        return this.rdData;
    }

    public final String getSelectedPackage() {
        return this.selectedPackage;
    }

    public final ProgressDialog getPleaseWaitDialog2() {
        return this.pleaseWaitDialog2;
    }

    /**
     * Returns an 8-digit decimal id: nextInt(90000000) gives 0 to 89999999, and adding 10000000
     * shifts that to 10000000 to 99999999. Each call seeds a fresh Random from nanoTime, so ids
     * are random but not guaranteed unique.
     */
    public final String generateTxnId() {
        int randomNumber = new Random(System.nanoTime()).nextInt(90000000) + 10000000;
        return String.valueOf(randomNumber);
    }

    public final Spinner getKycTypeSpinner() {
        return this.kycTypeSpinner;
    }

    public final Spinner getServiceOptionSpinner() {
        return this.serviceOptionSpinner;
    }

    /**
     * Returns the Base64 SHA-256 of a fixed string, so the value is the same on every call; a
     * missing algorithm is rethrown as an unchecked exception.
     */
    public final String getHashedKey() {
        try {
            return sha256Base64("1000PYNNN");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public final void setMethod(String str) {
        this.method = str;
    }

    public final void setSelectedPackage(String str) {
        this.selectedPackage = str;
    }

    public final void setPleaseWaitDialog2(ProgressDialog dialog) {
        this.pleaseWaitDialog2 = dialog;
    }

    public final void setKycTypeSpinner(Spinner spinner) {
        this.kycTypeSpinner = spinner;
    }

    /**
     * Empty hook called after navigation and when any result dialog is dismissed; the flag is not
     * read.
     */
    public final void onAuthComplete(boolean z) {
    }

    /**
     * Dispatches returned intents by request code. Only RESULT_OK with non-null data reaches a
     * handler, and RESULT_OK with null data is ignored. Any other result code shows an alert
     * naming the step that failed, or a generic alert for an unknown code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is the value of RESULT_OK.
        if (resultCode == -1) {
            if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    handleFingerprintResult(data);
                }
            } else if (requestCode == serviceDiscoveryCode) {
                if (data != null) {
                    handleRdServiceInfo(data);
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    handleFaceResult(data);
                }
            }
        } else if (requestCode == fingerprintRequestCode) {
            showAlertDialog(this, "Fingerprint capture failed! , please try again", MessageTypeIds.nperror);
        } else if (requestCode == serviceDiscoveryCode) {
            showAlertDialog(this, "Service Discovery Failed! , please try again", MessageTypeIds.nperror);
        } else if (requestCode == faceRequestCode) {
            showAlertDialog(this, "Face capture failed! , please try again", MessageTypeIds.nperror);
        } else {
            showAlertDialog(this, "Something went wrong! , please try again", MessageTypeIds.nperror);
        }

    }

    /**
     * With an active session and a non-empty service type, Back first sends a session-close SOAP
     * request and finishes through finishWithResult when its callback fires. Otherwise it opens
     * the home page and finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.isSessionActive() && !"".equals(AppConfig.getServiceType())) {
            Log.e("TAG", "onBackPressed: Service Call");
            sendSoapRequest(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    this,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            ResponseCallbackHelper.onResponse(this, jsonObject);
                            // Finishing happens inside the callback, so the screen stays open
                            // until the close request gets its response.
                            NPAepsFAAuthentication.finishFromCallback(NPAepsFAAuthentication.this);
                        }
                    }
            );
        } else {
            Log.e("TAG", "onBackPressed: Service Failed");
            this.startActivity(new Intent(this, NPHomePage.class));
            this.overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
            this.finish();
        }
    }

    /**
     * Sets up the screen. It themes the action bar, fills the fields from the AANO, Mob and Method
     * extras, loads both spinners from string arrays, restores the last chosen device, and wires
     * up the spinner and confirm listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.np_aepsfaauthentication);

        int color = Color.parseColor(AppConfig.getThemeColor());
        ColorDrawable drawable = new ColorDrawable(color);

        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(drawable);

        TextView mobileNoText = (TextView) this.findViewById(ViewIds.npet_mobile);
        TextView uidText = (TextView) this.findViewById(ViewIds.npet_uid);
        Button b = (Button) this.findViewById(ViewIds.buttonConfirm);

        serviceOptionSpinner = (Spinner) this.findViewById(ViewIds.npserviceOption);

        View kycSpinnerView = this.findViewById(ViewIds.sp_np_kyc_type);
        this.setKycTypeSpinner((Spinner) kycSpinnerView);
        Intent bundle = getIntent();

        // String.valueOf turns a missing extra into the text "null", so these fields are never
        // Java null.
        aadhaarNo = String.valueOf(bundle.getStringExtra("AANO"));
        mobileNo = String.valueOf(bundle.getStringExtra("Mob"));
        method = String.valueOf(bundle.getStringExtra("Method"));

        // Methods 10 and 11 each show a pending notice; other values show nothing.
        if ("10".equals(this.method)) {
            showAlertDialog(this, "Agent 2FA Registration is pending", MessageTypeIds.ic_dialog_info);
        }

        if ("11".equals(this.method)) {
            showAlertDialog(this, "Agent 2FA Authentication is pending", MessageTypeIds.ic_dialog_info);
        }
        // The KYC spinner is always made visible; the device spinner's visibility follows the KYC
        // choice through the listener below.
        this.getKycTypeSpinner().setVisibility(View.VISIBLE);
        uidText.setText(aadhaarNo);
        mobileNoText.setText(mobileNo);

        Map<String, String> packageByType = new HashMap<>();
        String[] arrServiceType = this.getResources().getStringArray(AttrResources.NPRDserviceType);
        String[] arrServicePackage = this.getResources().getStringArray(AttrResources.NPRDservicePackage);

        String[] kycArrayType = this.getResources().getStringArray(AttrResources.npkyctypeoption);
        ArrayList kycType = new ArrayList(CollectionsKt.listOf(Arrays.copyOf(kycArrayType, kycArrayType.length)));
        String[] kycTypeId = this.getResources().getStringArray(AttrResources.npkyctypeid);
        kycTypeIds = new ArrayList(CollectionsKt.listOf(Arrays.copyOf(kycTypeId, kycTypeId.length)));

        // serviceTypes feeds the device spinner, so spinner position i corresponds to
        // arrServiceType[i].
        ArrayList serviceType = new ArrayList(CollectionsKt.listOf(Arrays.copyOf(arrServiceType, arrServiceType.length)));
        serviceTypes = serviceType;
        int i = 0;
        // Pairs each device type name with the package at the same index. The package array must
        // be at least as long as the type array, or this loop throws; duplicate type names keep
        // the last package.
        for (int typeCount = arrServiceType.length; i < typeCount; ++i) {
            packageByType.put(arrServiceType[i], arrServicePackage[i]);
        }

        StatusSpinnerAdapter serviceAdapter = new StatusSpinnerAdapter(this, LayoutIds.np_listview_raw, ViewIds.desc, serviceTypes);
        Spinner serviceSpinner = serviceOptionSpinner;
        serviceSpinner.setAdapter(serviceAdapter);
        Spinner kycSpinner;
        StatusSpinnerAdapter kycAdapter;

        int length = arrServicePackage.length;
        // Moves the device spinner to the index whose package equals the one saved in preferences,
        // which relies on the package array lining up with the spinner entries. setSelection alone
        // does not set selectedPackage; only the device spinner listener below sets that field.
        for (int i1 = 0; i1 < length; i1++) {

            if (getPreferences(Context.MODE_PRIVATE).getString(getString(StringIds.np_selectedservies), "").equals(arrServicePackage[i1].toString())) {

                serviceOptionSpinner.setSelection(i1);
            }
        }

        kycAdapter = new StatusSpinnerAdapter(this, LayoutIds.np_listview_raw, ViewIds.desc, kycType);
        kycSpinner = this.getKycTypeSpinner();
        kycSpinner.setAdapter(kycAdapter);
        kycSpinner = this.getKycTypeSpinner();
        // Shows the device spinner only for the fingerprint choice at position 0, matching the
        // device check in onConfirmClicked.
        kycSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Spinner serviceSpinner = NPAepsFAAuthentication.this.getServiceOptionSpinner();
                        int visibility;
                        // The device-type choice only matters for the fingerprint path
                        // (position 0).
                        if (position == 0) {
                            visibility = View.VISIBLE;
                        } else {
                            visibility = View.GONE;
                        }

                        serviceSpinner.setVisibility(visibility);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );
        // Device spinner listener: a choice past the placeholder at 0 maps the shown name back to
        // its package through packageByType, sets selectedPackage, and saves it so the next visit
        // preselects it.
        kycSpinner = this.serviceOptionSpinner;
        kycSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                        if (position > 0) {
                            Spinner serviceSpinner = NPAepsFAAuthentication.this.getServiceOptionSpinner();
                            String selectedType = serviceSpinner.getSelectedItem().toString();
                            NPAepsFAAuthentication.this.setSelectedPackage(packageByType.get(selectedType));
                            SharedPreferences sharedPreferences = NPAepsFAAuthentication.this.getPreferences(Context.MODE_PRIVATE);
                            if (sharedPreferences == null) {
                                return;
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(NPAepsFAAuthentication.this.getString(StringIds.np_selectedservies), NPAepsFAAuthentication.this.getSelectedPackage());
                            // apply writes to disk in the background, while the new value is
                            // visible to later getPreferences reads at once.
                            editor.apply();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                }
        );

        // Confirm clicks go to onConfirmClicked, which reads the views again instead of using the
        // values set above.
        b.setOnClickListener((v) -> {
            NPAepsFAAuthentication.onConfirmClicked(NPAepsFAAuthentication.this, v);
        });
    }

    /**
     * Dismisses the dialog from the latest showPleaseWait; showPleaseWait must have run at least
     * once, because the field starts null.
     */
    @Override
    public void hidePleaseWait() {
        if (this.getPleaseWaitDialog2().isShowing()) {
            this.getPleaseWaitDialog2().dismiss();
        }

    }

    /**
     * Creates a new, non-cancelable wait dialog on each call and replaces the stored one, so an
     * older dialog that is still showing is no longer tracked.
     */
    @Override
    public void showPleaseWait(Context c) {
        try {
            this.setPleaseWaitDialog2(new ProgressDialog(c));
            this.getPleaseWaitDialog2().show();
            if (this.getPleaseWaitDialog2().getWindow() != null) {
                Window window = this.getPleaseWaitDialog2().getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // The custom layout is set after show(), because showing runs the dialog's own layout
            // setup, which would replace any content set earlier.
            this.getPleaseWaitDialog2().setContentView(LayoutIds.npprogress_dialog);
            this.getPleaseWaitDialog2().setIndeterminate(true);
            this.getPleaseWaitDialog2().setCancelable(false);
            this.getPleaseWaitDialog2().setCanceledOnTouchOutside(false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            this.showAlertDialog(c, c.getResources().getString(StringIds.nperror_occured), MessageTypeIds.nperror);
        }

    }

    // Looks up a view by id and keeps it for later lookups
    public View findViewCached(int id) {
        // Only non-null results are cached, so an id missing from the layout is looked up again on
        // every call.
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }

        return view;
    }
}
