/*
 * Runs a prepaid mobile recharge form. When the user types a new ten-digit number, a SOAP operator
 * lookup picks the matching row in the operator spinner. The user then types an amount or picks
 * one from a per-number offer list or from circle-based simple plans, and submits. The spinner's
 * selection listener sets serviceId, operatorName and statusDetail, which the plan requests and
 * the payment call read later. Submission validates the fields, shows a confirmation dialog, may
 * ask for a PIN, and then calls showPaymentOptions or payWithBalanceCheck. The RechargeCallback
 * methods either open the success screen or reset the form.
 */
package com.quarirel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quarirel.adapter.OperatorAdapter;
import com.quarirel.adapter.RofferPlanAdapter;
import com.quarirel.util.CrashHandler;
import com.quarirel.dialog.PlanDialogFragment;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.model.PlanItem;
import com.norvalia.AppController;
import com.norvalia.AppSession.CircleItem;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.RofferItem;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;
import com.norvalia.pin.PinDialog;
import com.norvalia.security.PinGuard.PinCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.androidnetworking.common.ANRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidOperatorCheck extends BaseActivity implements RechargeCallback {

    /**
     * Operator ids for which the spinner listener hides the recharge-type radio group and sets
     * rofferHidden, so submit always uses the top-up type. They are compared as strings with the
     * selected item's operator id through containsOperator.
     */
    public static String[] noRofferOperatorIds = {"1", "4", "3", "5", "6", "9", "17", "18"};
    /**
     * Read on submit only when the recharge-type option is enabled and rofferHidden is false.
     * Top-up maps to rechargeType "0" and scheme maps to "1".
     */
    RadioButton topupRadio, schemeRadio;
    EditText mobileEdit, amountEdit;
    TextView customerNumberText;
    /**
     * operatorName and operatorCode come from the spinner selection, and rechargeType is
     * reassigned on each submit. prepaidServiceId is read from a string resource in onCreate and
     * passed to loadOperators.
     */
    String operatorName, rechargeType, prepaidServiceId, operatorCode;
    /**
     * Parsed from the amount field on submit only when the field is non-empty. An empty field is
     * rejected before amount is tested, so an older value is never used for the amount <= 0 check.
     */
    double amount;
    LinearLayout operatorInfoLayout;

    ArrayList<ServiceItem> operatorList;
    OperatorAdapter operatorAdapter;
    Spinner operatorSpinner;
    AlertDialog.Builder confirmDialogBuilder;
    Button submitButton, rofferButton, simplePlanButton;
    LinearLayout rechargeTypeLayout;
    /**
     * Service id of the selected operator, sent as SERID in the offer and simple-plan requests. It
     * stays empty until the spinner reports a selection.
     */
    String serviceId = "";
    /**
     * True when the selected operator is in noRofferOperatorIds. The spinner listener sets it only
     * while the recharge-type option is enabled, and submit reads it under the same condition.
     */
    boolean rofferHidden;
    /**
     * Second entry of the customer number. It is checked on submit and cleared on failure only
     * when Prefs enables number confirmation.
     */
    EditText confirmMobileEdit;
    TextInputLayout confirmMobileLayout;
    /**
     * lastCheckedMobile holds the last number sent to checkOperator, so the same ten digits are
     * not looked up twice in a row. logTag is the tag used when the networking callbacks log
     * errors.
     */
    String logTag = "555", lastCheckedMobile = "";


    /**
     * Opens a borderless dialog listing the offers. Tapping a row copies that row's Rs value from
     * the captured items list into the amount field and closes the dialog, so the user can still
     * edit the amount before submitting.
     */
    void showRofferDialog(ArrayList<RofferItem> items) {
        final Dialog dialog = new Dialog(PrepaidOperatorCheck.this, R.style.DialogSlideAnim);
        // requireNonNull makes a dialog without a window fail here with NullPointerException, not
        // inside setBackgroundDrawable. The transparent background lets the layout draw its own
        // shape.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Android accepts window features only before content is added, so this call has to stay
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);

        ListView l = dialog.findViewById(R.id.product_listview);

        l.setAdapter(new RofferPlanAdapter(PrepaidOperatorCheck.this, R.layout.roffer_plan_row, items));
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                amountEdit.setText(items.get(position).getRs());
                dialog.dismiss();
            }
        });

        l.setTextFilterEnabled(true);

        dialog.show();
    }

    /**
     * Fetches the selected operator's offers for the entered number and shows them through
     * showRofferDialog. The number must match a ten-digit pattern whose first digit is 6 to 9:
     * 9876543210 passes, while 5876543210 and 987654321 are rejected. Both that check and the
     * network check show a message and return before showProgress, so there is no indicator left
     * to hide on those paths.
     */
    private void requestRofferPlans() {
        try {

            if (mobileEdit.getText().toString().length() == 0 || !mobileEdit.getText().toString().matches("^[6-9][0-9]{9}$")) {
                mobileEdit.requestFocus();
                BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }

            if (!BasePage.isNetworkAvailable(PrepaidOperatorCheck.this)) {
                BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgress(PrepaidOperatorCheck.this);

            // The payload carries the stored login number and SMS password from Prefs, the
            // selected serviceId and the customer number. buildSoapRequest then wraps it in a SOAP
            // envelope for the named web method.
            String methodRequest = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SERID>" + serviceId + "</SERID><MOBILE>" +
                    mobileEdit.getText().toString() + "</MOBILE></MRREQ>";
            final String methodName = "GetPrepaidROffer_Dynamic";
            String finalRequest = BasePage.buildSoapRequest(methodRequest, methodName);

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://www.service.example/mRechargewsa/OtherService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(finalRequest.getBytes());
            // The method name is used as the request tag, which groups this call under that name
            // in the networking library.
            builder.setTag(methodName);
            builder.setPriority(Priority.HIGH);
            // Runs asynchronously. The listener methods run later and reach the activity's views
            // through the enclosing instance.
            builder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // A non-zero error code means a status came back, so the code, the
                            // body and the detail are logged. A code of 0 carries only the detail.
                            // Both paths hide the progress indicator and show the generic error.
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String string) {
                            if (!string.isEmpty()) {
                                try {
                                    // Cuts the JSON out of the SOAP envelope, from the first '{'
                                    // to the last '}' inclusive. For a body such as
                                    // <r>{"MRRESP":{...}}</r> this keeps only the outer object. A
                                    // body with no braces gives substring(-1, 0), which throws,
                                    // and the catch below reports the generic error.
                                    String jsonData = string.substring(string.indexOf("{"), string.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    JSONObject jsonObjMsg = jsonObject.getJSONObject("MRRESP");
                                    // STCODE is read as an int and turned into text, so a code of
                                    // 0 compares equal to "0". A non-numeric code throws and falls
                                    // to the catch.
                                    String rStatus = jsonObjMsg.getInt("STCODE") + "";
                                    // On failure STMSG is the text shown to the user. On success
                                    // it holds the offers, which getString still returns as their
                                    // JSON text, so this read does not throw either way.
                                    String rStatusMsg = jsonObjMsg.getString("STMSG");

                                    if (rStatus.equals("0")) {
                                        // STMSG may arrive as an array or as a single object. Both
                                        // shapes become a list of RS and DESC pairs, so
                                        // showRofferDialog always receives a list.
                                        Object checkJsonObj = jsonObjMsg.get("STMSG");
                                        ArrayList<RofferItem> productItems = new ArrayList<>();
                                        if (checkJsonObj instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObjMsg.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                                RofferItem rofferItem = new RofferItem();
                                                rofferItem.setRs(jsonobject.getString("RS"));
                                                rofferItem.setDesc(jsonobject.getString("DESC"));
                                                productItems.add(rofferItem);
                                            }
                                        } else {
                                            JSONObject jsonobject = jsonObjMsg.getJSONObject("STMSG");
                                            RofferItem rofferItem = new RofferItem();
                                            rofferItem.setRs(jsonobject.getString("RS"));
                                            rofferItem.setDesc(jsonobject.getString("DESC"));

                                            productItems.add(rofferItem);
                                        }
                                        showRofferDialog(productItems);
                                    } else {
                                        BasePage.showMessage(PrepaidOperatorCheck.this, rStatusMsg, R.drawable.error);
                                    }
                                    // Hidden only after the dialog or the server message has been
                                    // shown, so the indicator covers the whole parse.
                                    BasePage.hideProgress();
                                } catch (Exception ex) {
                                    BasePage.hideProgress();
                                    ex.printStackTrace();
                                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Linear membership test using String.equals. For example, "4" matches, "04" does not, and a
     * null id returns false because the shared array holds no nulls.
     */
    public static boolean containsOperator(String[] operatorIds, String operatorId) {
        return Arrays.asList(operatorIds).contains(operatorId);
    }

    /**
     * Loads the circle list with Volley rather than the networking library used by the other
     * requests, posting to the base URL from ImageStorage. On success it searches the circle names
     * and passes the first match to fetchSimplePlans, which shows its own progress indicator. When
     * no name matches, the handler ends without a further request.
     */
    public void fetchCircleList() {
        try {
            String methodRequest = MrRequestXml.buildTypeRequest("GCRL");

            String methodName = "GetMplanCircleList";
            final String request = BasePage.buildSoapRequest(methodRequest, methodName);

            String URL = ImageStorage.getBaseUrl() + "OtherService.asmx";

            // 1 is Volley's POST method constant. The anonymous subclass below supplies the body
            // and its content type.
            Request<String> xmlRequest = new StringRequest(1, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Volley can deliver a null or empty string. Either is ignored before
                            // the JSON is cut out of the envelope.
                            if (response != null && !response.isEmpty()) {
                                String jsondata = "";
                                try {
                                    jsondata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsondata);
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    JSONObject jsonObjmsg = jsonObject.getJSONObject("MRRESP");

                                    // Unlike the other handlers, STCODE is read here as a string
                                    // and stored in Prefs before it is tested, so a code sent as
                                    // text or as a number both compare as "0".
                                    String CNT_STATUScode = jsonObjmsg.getString("STCODE");

                                    Prefs.setStatusCode(CNT_STATUScode);
                                    Object checkJsonObj = jsonObjmsg.get("STMSG");


                                    if (CNT_STATUScode.equals("0")) {
                                        ArrayList<CircleItem> stateItems = new ArrayList<>();
                                        // An array becomes one CircleItem per entry. A lone object
                                        // becomes a single item. Any other STMSG value leaves the
                                        // list empty, so no plan request follows.
                                        if (checkJsonObj instanceof JSONArray) {
                                            JSONArray jsonArray = jsonObjmsg.getJSONArray("STMSG");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                                CircleItem circleItem = new CircleItem();
                                                circleItem.setCircleName(jsonobject.getString("CIRNM"));
                                                stateItems.add(circleItem);
                                            }
                                        } else if (checkJsonObj instanceof JSONObject) {
                                            JSONObject jsonobject = jsonObjmsg.getJSONObject("STMSG");
                                            CircleItem circleItem = new CircleItem();
                                            circleItem.setCircleName(jsonobject.getString("CIRNM"));
                                            stateItems.add(circleItem);
                                        }

                                        // Plans are requested for the first circle matching "orissa"
                                        for (int i = 0; i < stateItems.size(); i++) {
                                            // The lower-cased name is tested for a substring, so
                                            // any capitalization of the name matches, including
                                            // the name as a part of a longer one. The return stops
                                            // after the first match, so only one plan request is
                                            // sent.
                                            if (stateItems.get(i).getCircleName().toLowerCase().contains("orissa")) {
                                                fetchSimplePlans(stateItems.get(i).getCircleName());
                                                return;
                                            }
                                        }

                                    } else {
                                        // The failure message is saved in Prefs and then read back
                                        // for the toast, so Prefs holds the latest server message
                                        // after this call.
                                        Prefs.setStatusMessage(jsonObjmsg.getString("STMSG"));
                                        Toast.makeText(PrepaidOperatorCheck.this, "571" + " " + Prefs.getStatusMessage(), Toast.LENGTH_LONG).show();

                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server failures are logged to Volley's log and to Crashlytics.
                    // The toast text comes from getErrorMessage for that VolleyError.
                    VolleyLog.d("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(PrepaidOperatorCheck.this, "571" + " " + PrepaidOperatorCheck.this.getErrorMessage(PrepaidOperatorCheck.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }) {

                // StringRequest would otherwise send form-encoded parameters. These two overrides
                // make Volley post the prepared SOAP envelope as the raw body with a SOAP content
                // type.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

                @Override
                public byte[] getBody() {
                    return request.getBytes();
                }


            };

            // Allows one retry with a backoff multiplier of 1.0. Volley adds the current timeout
            // times the multiplier on each retry, so if requestTimeoutMs were 10000 the retry
            // would wait 20000 ms.
            xmlRequest.setRetryPolicy(new DefaultRetryPolicy(
                    BasePage.requestTimeoutMs,
                    1,
                    1.0F));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(xmlRequest, "CircleList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the server which operator serves the number, then points the spinner at the matching
     * row and moves focus to the amount field. It is called from the number field's text watcher
     * once for each new ten-digit value. The progress indicator is shown before the request is
     * built, so every path below has to hide it.
     */
    public void checkOperator(String mobile) {
        try {
            BasePage.showProgress(PrepaidOperatorCheck.this);

            String methodRequest = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                    "<MOBNO>" + mobile + "</MOBNO></MRREQ>";
            final String methodName = "MobileOperatorCheck";
            String finalRequest = BasePage.buildSoapRequest(methodRequest, methodName);

            ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://www.service.example/mRechargewsa/OtherService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(finalRequest.getBytes());
            builder.setTag(methodName);
            builder.setPriority(Priority.HIGH);
            builder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String string) {
                            if (!string.isEmpty()) {
                                try {
                                    // Same envelope cut as the other handlers: from the first '{'
                                    // to the last '}'. A body without braces throws and is
                                    // reported as the generic error.
                                    String jsonData = string.substring(string.indexOf("{"), string.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    JSONObject jsonObjMsg = jsonObject.getJSONObject("MRRESP");
                                    String rStatus = jsonObjMsg.getInt("STCODE") + "";
                                    String rStatusMsg = jsonObjMsg.getString("STMSG");

                                    if (rStatus.equals("0")) {
                                        JSONObject stMsg = jsonObjMsg.getJSONObject("STMSG");
                                        String operator = stMsg.getString("OPER");
                                        // The operator list names Vodafone as VI
                                        if (operator.equals("Vodafone")) {
                                            operator = "VI";
                                        }
                                        // A fresh adapter over operatorList returns the spinner to
                                        // row 0, which submit treats as no operator chosen. If no
                                        // row matches, the user must pick one by hand.
                                        operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");
                                        operatorSpinner.setAdapter(operatorAdapter);
                                        for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                            operatorAdapter.getItem(1);
                                            // Substring test against the upper-cased reply. For
                                            // example, a reply of "abc" selects the first row
                                            // whose name contains "ABC". setSelection then
                                            // triggers the selection listener, which updates
                                            // serviceId, operatorName and statusDetail.
                                            if (operatorAdapter.getItem(i).getOperatorName().contains(operator.toUpperCase())) {
                                                operatorSpinner.setSelection(i);
                                                amountEdit.requestFocus();
                                                break;
                                            }
                                        }

                                    } else {
                                        // On a non-zero status the server message is shown, and
                                        // the spinner is still reset to a fresh adapter. An
                                        // operator chosen for the previous number is therefore
                                        // cleared.
                                        BasePage.showMessage(PrepaidOperatorCheck.this, rStatusMsg, R.drawable.error);
                                        operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");
                                        operatorSpinner.setAdapter(operatorAdapter);
                                    }

                                    BasePage.hideProgress();
                                } catch (Exception ex) {
                                    BasePage.hideProgress();
                                    ex.printStackTrace();
                                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    });

        } catch (Exception ex) {
            // This catch covers failures while building or sending the request. Failures inside
            // the response are handled by the listener's own catch.
            BasePage.hideProgress();
            ex.printStackTrace();
            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }


    /**
     * Requests simple plans for the selected serviceId in the given circle and shows them in a
     * tabbed PlanDialogFragment. Picking a plan writes its Rs value into the amount field. The
     * circle name comes from fetchCircleList.
     */
    public void fetchSimplePlans(String circle) {
        try {
            BasePage.showProgress(this);

            String methodRequest = "<MRREQ><REQTYPE>GSPLAN</REQTYPE>" +
                    "<MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                    "<SERID>" + serviceId + "</SERID>" +
                    "<CIRCLE>" + circle + "</CIRCLE>" +
                    "</MRREQ>";

            final String methodName = "GetSimplePlan";
            String finalRequest = BasePage.buildSoapRequest(methodRequest, methodName);
            ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://www.service.example/mRechargewsa/OtherService.asmx");
            builder.setContentType("application/soap+xml");
            builder.addByteBody(finalRequest.getBytes());
            builder.setTag(methodName);
            builder.setPriority(Priority.HIGH);
            builder.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            } else {
                                Log.d(logTag, error.getErrorDetail());
                            }
                            BasePage.hideProgress();
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }

                        @Override
                        public void onResponse(String string) {
                            if (!string.isEmpty()) {
                                try {
                                    String jsonData = string.substring(string.indexOf("{"), string.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(jsonData);
                                    JSONObject jsonObjMsg = jsonObject.getJSONObject("MRRESP");
                                    String rStatus = jsonObjMsg.getInt("STCODE") + "";

                                    if (rStatus.equals("0")) {
                                        // STMSG holds the plans as JSON text, so it is read as a
                                        // string and parsed a second time. If that parse fails,
                                        // the error text is shown and null is passed on, and
                                        // parsePlanRecords then returns an empty map.
                                        String plansJSON = jsonObjMsg.getString("STMSG");
                                        JSONObject sPlanObj = null;
                                        try {
                                            sPlanObj = new JSONObject(plansJSON);
                                        } catch (JSONException je) {
                                            BasePage.showMessage(PrepaidOperatorCheck.this, "EXC:" + je.getMessage(), R.drawable.error);
                                            je.printStackTrace();
                                        }

                                        Map<String, List<PlanItem>> planitem = parsePlanRecords(sPlanObj);
                                        // Tab titles follow the map's key order, which is the
                                        // order in which keys() returned the record groups.
                                        List<String> tabs = new ArrayList<>(planitem.keySet());

                                        new PlanDialogFragment(tabs, planitem, planItem -> {
                                            // Appending "" turns the plan's Rs value into text for
                                            // the amount field.
                                            amountEdit.setText(planItem.getRs() + "");
                                        }).show(getSupportFragmentManager(), "PlanDialog");
                                    } else {
                                        String rStatusMsg = jsonObjMsg.getString("STMSG");
                                        BasePage.showMessage(PrepaidOperatorCheck.this, rStatusMsg, R.drawable.error);
                                    }
                                    BasePage.hideProgress();
                                } catch (Exception ex) {
                                    BasePage.hideProgress();
                                    ex.printStackTrace();
                                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns {"records":{"tab":[{"rs":..,"desc":..,"validity":..,"last_update":..}]}} into a map
     * from each tab name to its PlanItem list, in key order. A missing field becomes an empty
     * string through optString. Any structural error stops parsing and returns the tabs finished
     * so far: if the second tab is not an array, only the first tab comes back, and a bad entry
     * inside a tab drops that whole tab.
     */
    public Map<String, List<PlanItem>> parsePlanRecords(JSONObject mRoot) {
        Map<String, List<PlanItem>> mResult = new LinkedHashMap<>();
        try {
            JSONObject recordsObj = mRoot.getJSONObject("records");
            Iterator<String> tabKeys = recordsObj.keys();

            while (tabKeys.hasNext()) {
                String tab = tabKeys.next();
                JSONArray planArray = recordsObj.getJSONArray(tab);
                List<PlanItem> plans = new ArrayList<>();

                for (int i = 0; i < planArray.length(); i++) {
                    JSONObject item = planArray.getJSONObject(i);
                    String rs = item.optString("rs");
                    String desc = item.optString("desc");
                    String validity = item.optString("validity");
                    String lastUpdate = item.optString("last_update");
                    plans.add(new PlanItem(rs, desc, validity, lastUpdate));
                }
                mResult.put(tab, plans);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * Restores the form after a failed recharge. It re-enables submit, dismisses progress and
     * clears the fields. Setting the adapter again returns the spinner to row 0. lastCheckedMobile
     * is left as it was, so retyping the same number does not repeat the operator lookup.
     */
    public void onRechargeFailed() {
        submitButton.setClickable(true);
        BasePage.dismissProgress(this);
        // Reset spinner and fields
        operatorSpinner.setAdapter(operatorAdapter);
        mobileEdit.setText("");
        amountEdit.setText("");
        if (Prefs.isConfirmMobileEnabled()) {
            confirmMobileEdit.setText("");
        }
        mobileEdit.requestFocus();
    }

    /**
     * A dismissed recharge resets the form exactly as a failure does.
     */
    @Override
    public void onRechargeDismissed() { onRechargeFailed(); }

    /**
     * Runs the callback at once when Prefs requires no PIN. Otherwise it runs only after PinDialog
     * reports a verified PIN. Cancelling the PIN dialog runs nothing, and submit was already
     * re-enabled by the confirmation handler.
     */
    void verifyThenRun(PinCallback callback){
        if (!Prefs.isPinRequired()) { callback.onAuthorized(); return; }
        PinDialog dlg = new PinDialog(this, new PinDialog.PinListener(){
            public void onPinVerified(String p) { callback.onAuthorized(); }
            public void onCancel() {}
        });
        dlg.show();
    }


    /**
     * A txnId of -1 opens no success screen. 0 is shown as "--" and any other id as its decimal
     * text, so 0 gives "--" and 4821 gives "4821". The amount and number are read from the fields
     * now, so they must still hold the submitted values when this is called.
     */
    @Override
    public void onRechargeResult(int txnId) {
        submitButton.setClickable(true);
        BasePage.dismissProgress(this);
        if (txnId != -1) {
            Intent intent = new Intent(this, PaymentSuccessActivity.class);
            intent.putExtra("extra_amount", amountEdit.getText().toString().trim());
            intent.putExtra("extra_recipient", mobileEdit.getText().toString().trim());
            intent.putExtra("extra_txn_id", txnId == 0 ? "--" : String.valueOf(txnId));
            intent.putExtra("extra_payment_method", "Mobile Recharge");
            startActivity(intent);
        }
    }

    /**
     * Request code 3 is the one the contact-picker touch handler uses. A picked number goes into
     * the number field, and the text watcher then looks up its operator if the text is ten
     * characters long and new.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    String phoneNo = getPickedNumber(data);
                    mobileEdit.setText(phoneNo);
                }
                break;
        }
    }

    /**
     * An open navigation drawer is closed first. Otherwise the screen returns to HomePage with
     * CLEAR_TOP, which finishes the activities above it, and this activity finishes too.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent i = new Intent(PrepaidOperatorCheck.this, HomePage.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Binds the views, loads the operator list into the spinner, copies balance and credit limit
     * into AppState, applies the Prefs switches for the recharge type and number confirmation, and
     * attaches every listener. The adapter has to exist before the listeners run, because the
     * selection listener reads items through operatorAdapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_operatorcheck);

        // Install the crash handler unless it is already the default handler
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }


        ActionBar actionBar = getSupportActionBar();
        // Colors the action bar and sets a white title through an HTML font tag.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_prepaidrecharge) + "</font>"));


        new DatabaseHelper(this);
        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);
        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        mobileEdit = findViewById(R.id.pCustomermobile);
        amountEdit = findViewById(R.id.pAmount);
        confirmMobileEdit = findViewById(R.id.et_confirm_mob);
        confirmMobileLayout = findViewById(R.id.et_input_confirm);
        operatorSpinner = findViewById(R.id.oprList);
        rechargeTypeLayout = findViewById(R.id.rtypeRadio);
        rofferButton = findViewById(R.id.btnRoffer);
        simplePlanButton = findViewById(R.id.btnsimpleplan);
        customerNumberText = findViewById(R.id.txtcus_num);
        operatorInfoLayout = findViewById(R.id.linearLayout);

        if ("https://www.service.example/mRechargewsa/".toLowerCase().contains("www.wallet.example")) {
            operatorSpinner.setVisibility(View.GONE);
        }

        operatorList = new ArrayList<>();
        // loadOperators replaces the empty list created on the line above. The same list backs
        // every adapter rebuilt later in checkOperator, onRechargeFailed and
        // onRequestPermissionsResult.
        operatorList = loadOperators(this,prepaidServiceId,"pr",logTag);

        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "pr");
        operatorSpinner.setAdapter(operatorAdapter);

        try {
            // Balance and credit limit are copied into AppState as ints only when both are
            // non-empty. A value with a decimal point, such as "150.50", throws
            // NumberFormatException. That exception is logged and the values assigned before it
            // are kept, so the balance may be updated while the threshold is not.
            if (!Prefs.getBalance().equalsIgnoreCase("") &&
                    !Prefs.getCreditLimit().equalsIgnoreCase("")) {
                AppState.balance = Integer.parseInt(Prefs.getBalance());
                AppState.threshold = Integer.parseInt(Prefs.getCreditLimit());
            }
        } catch (NumberFormatException nex) {
            nex.printStackTrace();
            Crashlytics.logException(nex);
        }

        // One builder is reused for every submit. Each click sets the title, message and buttons
        // again before create, so nothing from an earlier dialog carries over.
        confirmDialogBuilder = new AlertDialog.Builder(this);
        new AlertDialog.Builder(this);

        // Prefs decides whether the recharge-type radios are shown at all. While they are enabled,
        // the spinner listener can still hide them per operator.
        if (Prefs.isRechargeTypeEnabled()) {
            rechargeTypeLayout.setVisibility(View.VISIBLE);
        } else {
            rechargeTypeLayout.setVisibility(View.GONE);
        }

        // Show or hide MobileNumber Confirmation
        if (Prefs.isConfirmMobileEnabled()) {
            confirmMobileLayout.setVisibility(View.VISIBLE);
        } else {
            confirmMobileLayout.setVisibility(View.GONE);
        }

        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Only when the field holds exactly ten characters that differ
                // from lastCheckedMobile does it record the number and call checkOperator.
                // Deleting a digit and typing it again therefore causes no second lookup.
                if (mobileEdit.getText().toString().length() == 10 && !lastCheckedMobile.equals(mobileEdit.getText().toString())) {
                    lastCheckedMobile = mobileEdit.getText().toString();
                    checkOperator(mobileEdit.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected item supplies statusDetail, which is passed to the payment helpers,
                // along with the operator name and the serviceId used by the plan requests. Row 0
                // also passes through here, and submit rejects it.
                ServiceItem sitem = operatorAdapter.getItem(position);
                statusDetail = sitem.getStatusDetail();
                operatorName = sitem.getOperatorName();
                operatorCode = sitem.getStatusDetail();
                serviceId = sitem.getServiceId();

                if (Prefs.isRechargeTypeEnabled()) {
                    // While the type option is enabled, listed operators hide the radios and force
                    // top-up, and the other operators show them again.
                    if (containsOperator(noRofferOperatorIds, sitem.getOperatorId())) {
                        rofferHidden = true;
                        rechargeTypeLayout.setVisibility(View.GONE);
                    } else {
                        rofferHidden = false;
                        rechargeTypeLayout.setVisibility(View.VISIBLE);
                    }
                }

                // An empty customer number hides the info row. Otherwise the row is shown with
                // that number.
                if (sitem.getCustomerNumber().equals("") || sitem.getCustomerNumber() == null) {
                    operatorInfoLayout.setVisibility(View.GONE);
                } else {
                    operatorInfoLayout.setVisibility(View.VISIBLE);
                    customerNumberText.setText(sitem.getCustomerNumber() + "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mobileEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                // drawable at the right end of the field.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the right drawable's width of the field's right edge opens
                    // the contact picker with request code 3 and consumes the touch. Any other
                    // touch returns false, so the EditText handles it normally.
                    if (event.getRawX() >= (mobileEdit.getRight() - mobileEdit.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        PrepaidOperatorCheck.this.startActivityForResult(contactPickerIntent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        submitButton = (Button) findViewById(R.id.button4);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // FormPage.amount parses the field before validation, so the amount > 0 check sees
                // the value typed now.
                if (amountEdit.getText().toString().length() != 0) {
                    amount = FormPage.amount(amountEdit);
                }
                // Checks run in this order: operator chosen, number present, number length 10,
                // amount present, amount above 0, then the confirmation field. The first failure
                // shows its message and stops, so "12345" gets the ten-digit message.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                } else if (mobileEdit.getText().toString().isEmpty()) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    mobileEdit.requestFocus(0);
                    return;
                } else if (mobileEdit.getText().toString().length() != 10) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsenterdigitmobno), R.drawable.error);
                    return;
                } else if (amountEdit.getText().toString().isEmpty()) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    return;
                } else if (amount <= 0) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    return;
                } else {

                    if (Prefs.isConfirmMobileEnabled()) {
                        if (confirmMobileEdit.getText().toString().isEmpty()) {
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsentermobileno_confirm), R.drawable.error);
                            confirmMobileEdit.requestFocus(0);
                            return;
                        } else if (confirmMobileEdit.getText().toString().length() != 10) {
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsenterdigitmobno_confirm), R.drawable.error);
                            return;
                        } else if (!confirmMobileEdit.getText().toString().trim().equals(mobileEdit.getText().toString().trim())) {
                            BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.valid_same_mob), R.drawable.error);
                            return;
                        }
                    }

                    // Submit stays disabled until a dialog button, a failure or a result enables
                    // it again. The dialog is made non-cancelable below, so one of its buttons
                    // always does this.
                    submitButton.setClickable(false);

                    String typeLabel = null;
                    // When the type choice is disabled or hidden for this operator, top-up "0" is
                    // used.
                    if (Prefs.isRechargeTypeEnabled() && !rofferHidden) {
                        if (topupRadio.isChecked()) {
                            rechargeType = "0";
                            typeLabel = getResources().getString(R.string.lbl_topup);
                        }
                        if (schemeRadio.isChecked()) {
                            rechargeType = "1";
                            typeLabel = getResources().getString(R.string.lbl_scheme);
                        }
                    } else {
                        rechargeType = "0";
                        typeLabel = getResources().getString(R.string.lbl_topup);
                    }

                    try {
                        // pendingText becomes the confirmation dialog's message, listing the
                        // operator, type, number and amount for the user to check.
                        pendingText = "Operator : " + operatorName + "\nType : " + typeLabel +
                                "\nMobile No : " + mobileEdit.getText().toString() + "\nAmount : " + amountEdit.getText().toString();
                    } catch (NullPointerException nex) {
                        nex.printStackTrace();
                        Crashlytics.logException(nex);
                        BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        submitButton.setClickable(true);
                    }
                    confirmDialogBuilder.setTitle(R.string.app_name);
                    confirmDialogBuilder.setIcon(R.drawable.icon);
                    confirmDialogBuilder.setMessage(pendingText);
                    confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            // Submit is enabled again as soon as CONFIRM is pressed, before the
                            // PIN check. A cancelled PIN therefore leaves the form usable.
                            submitButton.setClickable(true);
                            verifyThenRun(new PinCallback() { public void onAuthorized() {
                            ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
                            dialogInterface.dismiss();
                            // The choice between paths is a strict comparison. With balance 500,
                            // threshold 100 and payment mode "1", the user is offered payment
                            // options. With balance 100 and threshold 100, the balance is charged
                            // directly.
                            if (AppState.balance > AppState.threshold && Prefs.getPaymentMode().equals("1")) {
                                showPaymentOptions(PrepaidOperatorCheck.this, mobileEdit.getText().toString(),
                                        Double.parseDouble(amountEdit.getText().toString()),
                                        rechargeType, "MobileRecharge", statusDetail);
                            } else {
                                payWithBalanceCheck(PrepaidOperatorCheck.this, mobileEdit.getText().toString(),
                                        Double.parseDouble(amountEdit.getText().toString()),
                                        rechargeType, "MobileRecharge", statusDetail, true);
                            }
                        } }); }
                    });


                    confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitButton.setClickable(true);
                            dialogInterface.dismiss();
                        }
                    });

                    // Not cancelable, so a back press or an outside tap cannot close the dialog
                    // without a button. Only the buttons enable submit again.
                    confirmDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = confirmDialogBuilder.create();
                    alertDialog.show();

                    // AlertDialog builds its buttons only when it is shown, so these lookups must
                    // follow show().
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    positiveButton.setTextSize(22);
                    positiveButton.setTextColor(getColor(R.color.green));
                    negativeButton.setTextSize(22);
                    negativeButton.setTextColor(getColor(R.color.colorAccentApp));

                    // The message view is looked up by the platform id and may be absent, hence
                    // the null check before it is styled.
                    TextView messageView = alertDialog.findViewById(android.R.id.message);
                    if (messageView != null) {
                        messageView.setTextSize(22);
                        messageView.setTypeface(Typeface.DEFAULT_BOLD);
                    }




                }

            }

        });

        // Offer lookups go through RofferClickListener, which validates the form before calling
        // requestRofferPlans.
        rofferButton.setOnClickListener(new RofferClickListener());

        // Simple plans need a chosen operator, because fetchSimplePlans sends its serviceId. The
        // chain then runs from fetchCircleList to fetchSimplePlans to the plan dialog.
        simplePlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.requestFocus();
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    return;
                }

                fetchCircleList();
            }
        });


        // Moves focus to the amount field when the spinner is touched. Returning false lets the
        // spinner still open its list.
        operatorSpinner.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                amountEdit.requestFocus();
                return false;
            }
        });

    }

    /**
     * Requires a non-empty number and a chosen operator before asking for offers. Without a
     * network it returns silently here, whereas requestRofferPlans on its own would show a
     * message.
     */
    class RofferClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            amountEdit.requestFocus();
            if (mobileEdit.getText().toString().length() == 0) {
                BasePage.showMessage(PrepaidOperatorCheck.this, "Please Enter Customer Number", R.drawable.error);
                return;
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showMessage(PrepaidOperatorCheck.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                return;
            }

            if (!BasePage.isNetworkAvailable(PrepaidOperatorCheck.this))
                return;

            requestRofferPlans();
        }
    }

    /**
     * A balance below the threshold inflates the sign-out menu. An equal or higher balance
     * inflates the recharge menu, using the AppState values copied in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppState.balance < AppState.threshold) {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        }

        return true;
    }

    /**
     * Sign-out and recharge status are handled. Every item, handled or not, reports the event as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_signout:
                logout(PrepaidOperatorCheck.this);
                break;

            case R.id.action_recharge_status:

                openRechargeStatus(PrepaidOperatorCheck.this);

                break;

        }
        return true;
    }

    /**
     * A pending request's progress indicator is hidden when the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();

        BasePage.hideProgress();

    }

    /**
     * For request code 1, a granted permission rebuilds the operator adapter over operatorList,
     * which also returns the spinner to row 0. A denial shows a message instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {


                        operatorAdapter = new OperatorAdapter(PrepaidOperatorCheck.this, R.layout.spinner_item_row, operatorList, "pr");
                        operatorSpinner.setAdapter(operatorAdapter);

                    } catch (Exception e) {
                        BasePage.showMessage(this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }

                } else {
                    BasePage.showMessage(this, "Permission Compulsary for Image Save", R.drawable.error);

                }
                break;
        }
    }
}
