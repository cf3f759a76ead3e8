/*
 * Collects a new member's sign-up details on one form, checks them locally and posts them as one
 * signup request to the service's MemberSignup endpoint through the shared Volley queue. onCreate
 * binds the form. It fills the state spinner from the stored state list through loadStateAdapter,
 * or otherwise from bundled string arrays with a name-to-id map. It also installs the submit
 * handler. That handler copies field text into the String fields, stops at the first failed check,
 * resolves a numeric state id and sends the request. The response listener stores the MRRESP
 * status in Prefs and returns to login on success.
 */
package com.quarirel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.quarirel.adapter.FilterableNameAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.location.LocationActivity;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.State;
import com.crashlytics.android.Crashlytics;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemberRegistration extends LocationActivity {

    Button submitButton;
    /**
     * Form inputs bound in onCreate; lastNameInput is cleared after a successful signup, but the
     * surname that is sent comes from splitting the full-name field.
     */
    EditText firstNameInput, mobileInput, refMobileInput, emailInput, cityInput, firmInput, lastNameInput, pincodeInput, passwordInput;
    BaseActivity baseHelper;
    ArrayList<State> stateList;
    StateAdapter stateAdapter;
    /**
     * Values captured on each submit: they start empty and are overwritten from the inputs at the
     * top of the click handler, except lastName, which is set only when the full-name split
     * succeeds.
     */
    String firstName = "", lastName = "", mobile = "", email = "", firm = "", city = "", refMobile = "", pincode = "", password = "";
    Spinner stateSpinner;
    /**
     * Maps each bundled state name to its id string; it is created only on the fallback path, and
     * the submit handler reads it only when stateList is empty.
     */
    HashMap<String,String> stateIdMap;

    @Override
    public void onBackPressed() {
        // Closes this screen and opens the login screen explicitly with a slide animation, instead
        // of relying on default back navigation.
        finish();
        Intent home = new Intent(MemberRegistration.this, LoginActivity.class);
        startActivity(home);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberregistration);

        TextView mtype = (TextView) findViewById(R.id.enquiry_mtype) ;

        firstNameInput = (EditText) findViewById(R.id.fname);
        lastNameInput = (EditText) findViewById(R.id.lname);
        firmInput = (EditText) findViewById(R.id.firm);
        emailInput = (EditText) findViewById(R.id.email);
        mobileInput = (EditText) findViewById(R.id.mobile);
        refMobileInput = (EditText) findViewById(R.id.ref_mobile);
        cityInput = (EditText) findViewById(R.id.city);
        pincodeInput = (EditText) findViewById(R.id.pincode);
        passwordInput = (EditText) findViewById(R.id.password);
        stateSpinner = (Spinner) findViewById(R.id.sState);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        // Helper instance used here to read the stored state list for STATE_TABLE; the empty list
        // created just after it is replaced by that result.
        baseHelper= new BaseActivity();
        stateList = new ArrayList<>();
        stateList = baseHelper.getStateList(MemberRegistration.this, DatabaseHelper.STATE_TABLE);

        // A non-empty stored list drives the spinner through StateAdapter, and submit then indexes
        // stateList by spinner position; otherwise the bundled arrays below are used.
        if (stateList.size() > 0) {
            loadStateAdapter();
        } else {
            // No stored states: fall back to the bundled state names and ids
            stateIdMap = new HashMap<String, String>();

            // The two arrays are paired by index, so stateID needs at least as many entries as
            // stateOption or the loop below throws ArrayIndexOutOfBoundsException.
            String[] stateOptions = getResources().getStringArray(R.array.stateOption);
            String[] stateIds = getResources().getStringArray(R.array.stateID);

            ArrayList<String> wordList1 = new ArrayList<>(Arrays.asList(stateOptions));

            FilterableNameAdapter dataAdapter1 = new FilterableNameAdapter(this, R.layout.listview_raw, R.id.desc, wordList1);

            stateSpinner.setAdapter(dataAdapter1);
            // Preselects the entry at index 2 of the bundled list.
            stateSpinner.setSelection(2);

            // Builds the lookup used at submit: for example, if stateOptions[3] is a name X and
            // stateIds[3] is "12", selecting X later yields state id 12. A duplicate name keeps
            // the id of its last occurrence.
            for(int i = 0; i < stateOptions.length; i++){
                stateIdMap.put(stateOptions[i],stateIds[i]);
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raw text is captured before any check runs; the email check uses this copy,
                // while the other checks reread the inputs.
                firstName = firstNameInput.getText().toString();
                firm = firmInput.getText().toString();
                email = emailInput.getText().toString();
                mobile = mobileInput.getText().toString();
                refMobile = refMobileInput.getText().toString();
                city = cityInput.getText().toString();
                pincode = pincodeInput.getText().toString();
                password = passwordInput.getText().toString();

                // The full name must be first and last name separated by one space
                String[] fname = firstName.split(" ");
                // split(" ") works on single spaces. "Jane Doe" gives two parts and passes.
                // "Jane", "Jane " and an empty field give one part, and "Jane  Doe" with two
                // spaces gives three, so all of these fail here. Because this check runs first, an
                // empty name field gets this message rather than the full-name one below.
                if (fname.length == 2) {
                    firstName = fname[0];
                    lastName = fname[1];
                } else {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterspacename), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                }

                // The remaining checks run in a fixed order and each returns after the first
                // failure, showing one toast and focusing that field, so only one problem is
                // reported per tap.
                if (firmInput.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                    return;
                }

                if (firstNameInput.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterfullname), R.drawable.error);
                    firstNameInput.requestFocus();
                    return;
                }


                if (mobileInput.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                // The mobile field must be exactly ten characters long; for example, 9 or 11
                // characters show the mobilelength message.
                if (mobileInput.getText().toString().length() != 10) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.mobilelength), R.drawable.error);
                    mobileInput.requestFocus();
                    return;
                }

                if (cityInput.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsentercitynm), R.drawable.error);
                    cityInput.requestFocus();
                    return;
                }

                if (pincodeInput.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterpincode), R.drawable.error);
                    pincodeInput.requestFocus();
                    return;
                }

                // Passwords shorter than six characters are rejected; six or more pass.
                if (passwordInput.getText().toString().length() < 6) {
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordInput.requestFocus();
                    return;
                }

                // The referral mobile is optional: an empty field is skipped, but any text must
                // also be exactly ten characters, and it gets the same message as the main mobile.
                if (refMobileInput.getText().toString().length() > 0) {
                    if (refMobileInput.getText().toString().length() != 10) {
                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.mobilelength), R.drawable.error);
                        refMobileInput.requestFocus();
                        return;
                    }
                }

                // Email is optional as well; when present, the value captured at the top of the
                // handler must pass BasePage.isValidEmail.
                if (emailInput.getText().toString().length() > 0) {
                    Boolean result = BasePage.isValidEmail(email);
                    Log.d("reesult", result.toString());
                    if (result == false) {
                        BasePage.toastValidationMessage(MemberRegistration.this, MemberRegistration.this.getResources().getString(R.string.plsenteremailformat), R.drawable.error);
                        emailInput.requestFocus();
                        return;
                    }
                }

                // getSelectedItemPosition returns a negative value (INVALID_POSITION) when nothing
                // is selected, for example with an empty adapter.
                if (stateSpinner.getSelectedItemPosition() < 0) {
                    stateSpinner.requestFocus();
                    BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "Please Select State", R.drawable.error);
                    return;
                }

                // state stays 0 when the fallback map has no entry, or an empty one, for the
                // selected name.
                int state = 0;
                // The id source must match how the spinner was filled in onCreate: a name lookup
                // in stateIdMap on the fallback path, otherwise the State at the same position,
                // which assumes spinner positions match stateList indexes.
                if(stateList.size()==0){
                    String statename = stateSpinner.getSelectedItem().toString();
                    String stateId1 = stateIdMap.get(statename);
                    if(stateId1 != null && !stateId1.equals("")){
                        state = Integer.parseInt(stateId1);
                    }
                }
                else {
                    state = stateList.get(stateSpinner.getSelectedItemPosition()).getId();
                }

                try {
                    // The progress dialog opened here is closed by each branch of both listeners
                    // below.
                    BasePage.showProgressDialog(com.quarirel.MemberRegistration.this);

                    String url = ImageStorage.getBaseUrl() + "service.asmx/MemberSignup";

                    // Builds the payload with action code MSUP and a fixed "3" in the slot after
                    // city. The argument order must match buildMemberSignupRequest's parameters,
                    // and state is passed as an int.
                    final String signuprequest = MrRequestXml.buildMemberSignupRequest("MSUP", firstName, firm, lastName, mobile, email, refMobile, city, "3", state, pincode, password);

                    // Method 1 is Volley's Request.Method.POST; for a POST StringRequest, Volley
                    // form-encodes the map from getParams as the body.
                    Request<String> memberSignup = new StringRequest(1, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    Log.d("MemberRegistration", response);
                                    // Cancels any other pending requests queued under the
                                    // Enquiry_Req tag, which is the same tag this request is added
                                    // with.
                                    AppController.getInstance().getRequestQueue().cancelAll("Enquiry_Req");
                                    try {

                                        // Keeps the text from the first '{' to the last '}'
                                        // inclusive, so a JSON object wrapped in other text, such
                                        // as an XML element, is extracted. If there is no '{',
                                        // indexOf returns -1 and substring throws, which lands in
                                        // the catch below.
                                        String main_xml_str = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                        JSONObject jsonObject = new JSONObject(main_xml_str);
                                        Log.d("jsonObject", "" + jsonObject);
                                        // The reply must hold an MRRESP object with STMSG and
                                        // STCODE strings; a missing key makes getJSONObject or
                                        // getString throw JSONException, which the catch handles.
                                        JSONObject jsonobject1 = jsonObject.getJSONObject("MRRESP");

                                        // The status is stored in Prefs and then read back from
                                        // there to choose the branch, so Prefs holds the latest
                                        // signup status after this call.
                                        Prefs.setStatusMessage(jsonobject1.getString("STMSG"));
                                        Prefs.setStatusCode(jsonobject1.getString("STCODE"));
                                        // Status code "0" is the success case; any other code
                                        // shows the server's STMSG as an error toast and leaves
                                        // the form filled for another attempt.
                                        if (Prefs.getStatusCode().equals("0")) {
                                            BasePage.closeProgressDialog();
                                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MemberRegistration.this);
                                            dlgAlert.setTitle(R.string.app_name);
                                            dlgAlert.setMessage(jsonobject1.getString("STMSG"));
                                            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    // Clears the form before finishing and opening the
                                                    // login screen with the same slide animation as
                                                    // onBackPressed.
                                                    emailInput.setText("");
                                                    firmInput.setText("");
                                                    firstNameInput.setText("");
                                                    lastNameInput.setText("");
                                                    mobileInput.setText("");
                                                    refMobileInput.setText("");
                                                    cityInput.setText("");
                                                    pincodeInput.setText("");
                                                    passwordInput.setText("");
                                                    firmInput.requestFocus();
                                                    stateSpinner.setSelection(0);
                                                    finish();
                                                    Intent i = new Intent(com.quarirel.MemberRegistration.this, com.quarirel.LoginActivity.class);

                                                    startActivity(i);
                                                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


                                                    dialog.dismiss();
                                                }
                                            });
                                            dlgAlert.show();
                                        } else {
                                            BasePage.closeProgressDialog();
                                            BasePage.toastValidationMessage(MemberRegistration.this, Prefs.getStatusMessage(), R.drawable.error);
                                        }


                                    } catch (Exception e) {
                                        // Any parse or key failure closes the dialog, is reported
                                        // to Crashlytics and shows a generic retry message.
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // The error is logged and reported before the dialog closes;
                                    // the branches below then pick a message by error type.
                                    VolleyLog.d("MemberRegistration", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.closeProgressDialog();
                                    // The order of the instanceof checks matters: in Volley,
                                    // NoConnectionError is a subclass of NetworkError, so it must
                                    // be tested before NetworkError to get the check-internet
                                    // message.
                                    if (error instanceof TimeoutError) {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.timeout) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NoConnectionError) {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.checkinternet), R.drawable.error);
                                    } else if (error instanceof AuthFailureError) {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkAuth) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof ServerError) {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.serverError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else if (error instanceof NetworkError) {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.networkError) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    } else {
                                        BasePage.toastValidationMessage(com.quarirel.MemberRegistration.this, "MemberRegistration  " + MemberRegistration.this.getResources().getString(R.string.error_occured) + " " + MemberRegistration.this.getResources().getString(R.string.tryAgain), R.drawable.error);
                                    }
                                }
                            }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The whole payload travels as a single form field named sRequest.
                            params.put("sRequest", signuprequest);
                            return params;
                        }

                    };
                    // Adding request to request queue
                    memberSignup.setRetryPolicy(new DefaultRetryPolicy(
                            BasePage.REQUEST_TIMEOUT, 1, 1f));
                    // The retry policy uses BasePage.REQUEST_TIMEOUT as the first timeout and
                    // allows one retry; with multiplier 1, Volley adds timeout times 1, so the
                    // retry waits twice as long. The tag lets the response handler cancel matching
                    // requests.
                    AppController.getInstance().addToRequestQueue(memberSignup, "Enquiry_Req");
                } catch (Exception e) {
                    // Failures while building or queueing the request are only printed and
                    // reported to Crashlytics; no toast is shown on this path.
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        });
    }

    /**
     * Called from onCreate only when stored states exist; it binds them to the spinner through
     * StateAdapter and preselects position 1. Any exception is printed and reported to Crashlytics
     * rather than passed up to onCreate.
     */
    public void loadStateAdapter() {
        try {
            if (stateList != null) {
                stateAdapter = new StateAdapter(this, R.layout.listview_raw, stateList);
                stateAdapter.notifyDataSetChanged();
                stateSpinner.setAdapter(stateAdapter);
                stateSpinner.setSelection(1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
