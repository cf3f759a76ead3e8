/*
 * Collects a one-time password, posts it to a remote validation service through Volley, and on
 * success records the user's mobile number in the local database and opens HomePage. onCreateView
 * binds the views, onActivityCreated wires the two buttons, and the submit handler passes the
 * typed text to validateOtp. The status message and code from the reply are stored in Prefs, and
 * the success check reads the code back from Prefs rather than from the parsed JSON. The request
 * goes on the shared queue under the tag "Send_Login".
 */
package com.quarirel;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;
import com.norvalia.AppSession.Prefs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtpDialog extends DialogFragment {
    Button submitButton, cancelButton;
    EditText otpInput;
    TextInputLayout otpLayout;
    String otp;

    /**
     * token is the OTP as typed. It is posted as the form field named AppState.paramKey, holding
     * the XML built by buildVerifyOtpRequest.
     */
    public void validateOtp(final String token){
        BasePage.showProgressDialog(getActivity());
        try {
            Request<String> loginRequest = new StringRequest(Request.Method.POST, "https://www.mobiletopup.example/mRechargewsa/service.asmx/ValidateOTP", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String strResponse;
                    Log.d("Response", response);
                    // Once any reply arrives, every other request still queued under the
                    // "Send_Login" tag is cancelled.
                    AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                    if (response != null && !response.isEmpty()) {
                        try {
                            strResponse = response;

                            // The body is cut from the first "{" to the last "}", so any text
                            // wrapped around the JSON is dropped. If a brace is missing, either
                            // substring or the JSONObject constructor throws, and the catch below
                            // shows the generic error.
                            String xml = strResponse.substring(strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1);

                            JSONObject json_data = new JSONObject(xml);

                            Log.d("jsonObject", "" + json_data);
                            // The reply must contain an "MRRESP" object holding "STMSG" and
                            // "STCODE". A missing key throws JSONException into the catch.
                            JSONObject jsonObj = json_data.getJSONObject("MRRESP");

                            Prefs.setStatusMessage(jsonObj.getString("STMSG"));
                            Prefs.setStatusCode(jsonObj.getString("STCODE"));

                            // Status code "0" means the OTP was accepted. Any other code closes
                            // the progress dialog and shows the stored status message as an error.
                            if (Prefs.getStatusCode().equals("0")) {
                                BasePage.closeProgressDialog();
                                DatabaseHelper myDbHelper = new DatabaseHelper(getActivity());

                                Cursor mCursor = myDbHelper.getRowsWhere(DatabaseHelper.TABLE_MOBILE, "MobileNumber", Prefs.getUserMobile());

                                // The number is inserted with a second value of "0" only when no
                                // row for it exists yet, so repeated successful validations don't
                                // add duplicate rows.
                                if (mCursor != null && mCursor.getCount() <= 0) {
                                    myDbHelper.insertMobileEntry(DatabaseHelper.TABLE_MOBILE,
                                            Prefs.getUserMobile(), "0");
                                }

                                mCursor.close();
                                Intent intent = new Intent(getActivity(), HomePage.class);
                                getActivity().startActivity(intent);
                            }
                            else {
                                BasePage.closeProgressDialog();
                                BasePage.showMessage(getActivity(), Prefs.getStatusMsg(), R.drawable.error);
                            }

                        } catch (Exception e) {
                            // Invalid Json
                            e.printStackTrace();
                            // This catch covers parse failures and also any exception from the
                            // database or navigation steps above. Each of these ends in the same
                            // generic error message.
                            Crashlytics.logException(e);
                            BasePage.closeProgressDialog();
                            BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This runs on network failure, on timeout after the allowed retry, or on an
                    // error status from the server. It closes the progress dialog opened in
                    // validateOtp.
                    Crashlytics.logException(error);
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to login url
                    Map<String, String> params = new HashMap<>();
                    // Volley calls getParams when it builds the POST body, so token is captured as
                    // a final parameter. The whole request XML travels in a single form field.
                    params.put(AppState.paramKey, MrRequestXml.buildVerifyOtpRequest(token));

                    return params;

                }
            };
            // Allows one retry. Volley grows the timeout by the current timeout times the
            // multiplier, so with 1.0 a 10-second first attempt gives a 20-second retry.
            loginRequest.setRetryPolicy(new DefaultRetryPolicy(AppState.timeoutMs, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(loginRequest, "Send_Login");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = otpInput.getText().toString();
                // Only an empty field is rejected here. The text isn't trimmed, so input made only
                // of spaces is still sent for validation.
                if(otp.length() <= 0){
                    otpLayout.setErrorEnabled(true);
                    otpLayout.setError("Enter OTP");
                    otpInput.requestFocus();
                    return;
                }

                validateOtp(otp);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. No request is sent and no state is changed.
                getDialog().dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_otp_layout, null, false);
        otpInput = (EditText) view.findViewById(R.id.otp);
        cancelButton = (Button) view.findViewById(R.id.btnReject);
        submitButton = (Button) view.findViewById(R.id.btnAccept);
        otpLayout = (TextInputLayout) view.findViewById(R.id.otpInputLayout);
        BaseActivity base = new BaseActivity();

        return view;
    }
}
