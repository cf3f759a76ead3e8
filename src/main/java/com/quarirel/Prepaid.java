/*
 * Runs a prepaid mobile recharge screen. The user picks an operator from a spinner, enters a
 * 10-digit number and an amount, and after validation and a confirm dialog the recharge goes to
 * inherited payment helpers. Typing the tenth digit starts an operator lookup that rebuilds the
 * spinner adapter and selects the matching operator. The selection listener then fills the shared
 * fields operatorServiceId, operatorName, planLink and isSpecialOperator, which later requests and
 * the recharge read. Two plan browsers (circle-based simple plans, and offers for the entered
 * number) only write the amount field, and the recharge button stays unclickable while a
 * confirmation or payment is pending.
 */
package com.quarirel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quarirel.adapter.CircleAdapter;
import com.quarirel.adapter.OperatorAdapter;
import com.quarirel.adapter.PlanPagerAdapter;
import com.quarirel.adapter.RofferPlanAdapter;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.util.CrashHandler;
import com.quarirel.model.PlanItem;
import com.norvalia.AppController;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;
import com.norvalia.AppSession.CircleItem;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.RofferItem;
import com.norvalia.AppSession.ServiceItem;
import com.google.android.material.tabs.TabLayout;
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

public class Prepaid extends BaseActivity implements RechargeCallback {
    /**
     * Operator ids compared by exact string equality in the spinner listener. When the recharge
     * type preference is on, a match hides the type radio group and forces the top-up type in
     * doRecharge.
     */
    public static String[] specialOperators = {"1", "4", "3", "5", "6", "9", "17", "18"};
    RadioButton rBtnTopUp, rBtnScheme;
    /**
     * Set only by the spinner listener, and only while Prefs.isRechargeTypeEnabled() is true.
     * doRecharge reads it under that same condition, so a stale value is never consulted when the
     * preference is off.
     */
    boolean isSpecialOperator;
    EditText custAmount, custMobile, edtPin, et_confirm_mob;
    LinearLayout rtypeRadio, linearLayout;
    ArrayList < ServiceItem > operatorList;
    OperatorAdapter operatorAdapter;
    Spinner oprList;
    TextInputLayout pin, et_input_confirm;
    CircleAdapter circleAdapter;
    TextView txtcus_num;
    Button rofferButton, btnsimpleplan;
    /**
     * operatorServiceId stays "" until an operator is selected and is sent as SERID in the
     * simple-plan and offer requests. planLink is opened by the amount field's right drawable.
     * rechargeType is "0" or "1", assigned in doRecharge just before the confirm dialog.
     */
    String prepaidServiceId, operatorServiceId = "", operatorName, planLink = "", rechargeType;
    /**
     * logTag is the tag for all Log.d calls here and is also prefixed to the permission-result
     * error message.
     */
    String logTag = "555", lastMobile;
    /**
     * One builder is reused for every recharge click. doRecharge resets its title, message and
     * both buttons each time, so listeners from an earlier click are replaced rather than kept.
     */
    AlertDialog.Builder confirmDialogBuilder;
    Button rechargeBtnClick;
    /**
     * Parsed only when the amount field is non-empty, so it can still hold a value from an earlier
     * click. The empty-field check comes before the amount <= 0 check, so a stale value is never
     * the one judged.
     */
    double amount;

    /**
     * Linear membership test over a list view of the array using String.equals. For example, "17"
     * is found in specialOperators, while "017" or " 1" are not.
     */
    public static boolean containsId(final String[] array, final String v) {
        return Arrays.asList(array).contains(v);
    }

    /**
     * Fetches the circle list with a Volley POST whose body is the SOAP envelope for
     * GetMplanCircleList. A status of "0" opens the circle picker; any other status toasts the
     * server's message. The status code is also stored in Prefs before it is checked.
     */
    public void loadCircleList() {
        try {

            String strPackage = ImageStorage.getBaseUrl() + "OtherService.asmx";
            final String str = BasePage.buildSoapRequest(MrRequestXml.buildTypeRequest("GCRL"), "GetMplanCircleList");

            // Method 1 is Volley's POST. The body comes from the getBody override below, not from
            // form parameters.
            Request < String > stringRequest = new StringRequest(1, strPackage, new Response.Listener < String > () {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.isEmpty()) {
                        try {
                            // The reply is a SOAP envelope with JSON text inside it. The slice
                            // from the first "{" to the last "}" inclusive is parsed. A reply with
                            // no braces makes substring throw, and the catch below only prints the
                            // trace.
                            int indxOpenTag = response.indexOf("{");
                            int indxClosTag = response.lastIndexOf("}") + 1;
                            response = response.substring(indxOpenTag, indxClosTag);
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("jsonObject  group2", "" + jsonObject);
                            JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                            String stcode = jobj.getString("STCODE");
                            Prefs.setStatusCode(stcode);
                            Object mrcode = jobj.get("STMSG");
                            // The status is compared as a string here, while the other handlers
                            // read it with getInt.
                            if (stcode.equals("0")) {

                                ArrayList < CircleItem > CircleList = new ArrayList < CircleItem > ();
                                // STMSG is a JSON array when there are several circles and a
                                // single object when there is one; both become a list of
                                // CircleItem. Any other type leaves the list empty, and an empty
                                // picker is still shown.
                                if (mrcode instanceof JSONArray) {
                                    JSONArray jsonArray = jobj.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        CircleItem item = new CircleItem();
                                        item.setCircleName(jsonObj.getString("CIRNM"));
                                        CircleList.add(item);
                                    }
                                } else if (mrcode instanceof JSONObject) {
                                    JSONObject jsonObj2 = jobj.getJSONObject("STMSG");
                                    CircleItem item = new CircleItem();
                                    item.setCircleName(jsonObj2.getString("CIRNM"));
                                    CircleList.add(item);
                                }

                                showCircleDialog(CircleList);

                            } else {
                                // On a non-zero status, STMSG carries the error text. It goes
                                // through Prefs and is read back before being toasted.
                                Prefs.setStatusMessage(jobj.getString("STMSG"));
                                String statusDesc = Prefs.getStatusMessage();
                                Toast.makeText(Prepaid.this, "571 " + statusDesc, Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String statusDesc = "";
                    VolleyLog.d("571", "Error: " + error.getMessage());

                    com.crashlytics.android.Crashlytics.logException(error);

                    // getErrorMessage comes from the base class and turns the Volley error into
                    // display text under the same "571" prefix used in the toasts.
                    statusDesc = Prepaid.this.getErrorMessage(Prepaid.this, "571", error);

                    Toast.makeText(Prepaid.this, "571 " + statusDesc, Toast.LENGTH_LONG).show();

                }
            }) {
                // Returning the prebuilt envelope as raw bytes makes Volley send it unchanged as
                // the request body, with the SOAP content type declared just below.
                @Override
                public byte[] getBody() {
                    return str.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry is allowed, with a backoff multiplier of 1.0, so the retry uses the same
            // BasePage.requestTimeout as the first attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                BasePage.requestTimeout,
                1,
                1.0F));

            // The request is queued on the app-wide queue with a tag name, not executed here. The
            // callbacks above run later on the main thread.
            AppController.getInstance().addToRequestQueue(stringRequest, "CircleList_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the operator for a customer number. It posts a MOPRCH request carrying the agent's
     * stored mobile number and SMS password plus the customer number. On success it rebuilds the
     * spinner and selects the first operator whose name contains the returned code. The progress
     * dialog opened here is closed in the error, success, and failure paths below.
     */
    public void checkMobileOperator(String mobileno) {
        try {
            BasePage.showProgressDialog(Prepaid.this);

            String strRequest, strURL;
            // The MRREQ body is built by string concatenation, and buildSoapRequest wraps it for
            // the MobileOperatorCheck action.
            strRequest = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><MOBNO>" + mobileno + "</MOBNO></MRREQ>";

            strURL = "https://www.service.example/webservice/OtherService.asmx";
            final String str = BasePage.buildSoapRequest(strRequest, "MobileOperatorCheck");
            // The Fast Android Networking POST carries the SOAP envelope as a raw byte body. Its
            // tag and HIGH priority are set before build starts the request.
            ANRequest.PostRequestBuilder AGet = AndroidNetworking.post(strURL);
            AGet.setContentType("application/soap+xml");
            AGet.addByteBody(str.getBytes());

            AGet.setTag("MobileOperatorCheck");
            AGet.setPriority(Priority.HIGH);
            AGet.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError response) {
                    String ERROR = "";
                    // A non-zero error code means the server answered with an HTTP status, so the
                    // code and body are logged. Code 0 means no response arrived, and only the
                    // detail is logged. Either way the user sees the generic error.
                    if (response.getErrorCode() != 0) {
                        ERROR = response.getErrorCode() + "-" + response.getErrorBody() + "-" + response.getErrorDetail();
                        Log.d(logTag, ERROR);
                    } else {
                        ERROR = response.getErrorDetail();
                        Log.d(logTag, ERROR);
                    }
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);

                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            int indxOpenTag = response.indexOf("{");
                            int indxClosTag = response.lastIndexOf("}") + 1;
                            response = response.substring(indxOpenTag, indxClosTag);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                            int stcode = jobj.getInt("STCODE");
                            String stmsg = jobj.getString("STMSG");

                            // STCODE 0 means STMSG is an object holding the operator name under
                            // OPER. Any other code means STMSG is a message to show.
                            switch (stcode) {
                                case 0:
                                    final JSONObject jInfo = jobj.getJSONObject("STMSG");
                                    String oprcode = jInfo.getString("OPER");
                                    // The returned name is rewritten to "VI" so that the substring
                                    // test below can match the spinner's operator names.
                                    if (oprcode.equals("Vodafone")) {
                                        oprcode = "VI";
                                    }

                                    // Recreating and setting the adapter resets the spinner to
                                    // position 0 before the loop picks a match.
                                    operatorAdapter = new OperatorAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                    oprList.setAdapter(operatorAdapter);

                                    // The test is case-sensitive against the upper-cased code. For
                                    // example, OPER "Airtel" becomes "AIRTEL" and matches a name
                                    // containing "AIRTEL". If nothing matches, the spinner stays
                                    // at position 0, which the recharge and plan buttons treat as
                                    // no operator chosen.
                                    for (int i = 0; i < oprList.getCount(); i++) {
                                        ServiceItem itm = operatorAdapter.getItem(1);
                                        if (operatorAdapter.getItem(i).getOperatorName().toString().contains(oprcode.toUpperCase())
                                        ) {
                                            // Changing the selection makes the spinner's listener
                                            // run, which loads the chosen operator's service id,
                                            // plan link and labels into the shared fields.
                                            oprList.setSelection(i);
                                            break;
                                        }
                                    }
                                    break;
                                // On a non-zero status the spinner is still reset to a fresh
                                // adapter, so any earlier operator selection is dropped along with
                                // showing the server's message.
                                default:
                                    BasePage.showMessage(Prepaid.this, stmsg, R.drawable.error);
                                    operatorAdapter = new OperatorAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                                    oprList.setAdapter(operatorAdapter);
                                    break;
                            }
                            BasePage.closeProgressDialog();
                        } catch (Exception e) {
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    }
                }
            });

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
            BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);

        }
    }

    /**
     * Posts a GSPLAN request for the selected operator's service id and the chosen circle name. On
     * status 0 the plan data goes to showPlansDialog; otherwise the server's message is shown.
     */
    public void loadSimplePlan(String circle) {
        try {

            BasePage.showProgressDialog(Prepaid.this);
            String strRequest = "<MRREQ><REQTYPE>GSPLAN</REQTYPE><MOBILENO>" + Prefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SERID>" + operatorServiceId + "</SERID><CIRCLE>" + circle + "</CIRCLE></MRREQ>";

            String strURL = "https://www.service.example/webservice/OtherService.asmx";
            final String str = BasePage.buildSoapRequest(strRequest, "GetSimplePlan");
            ANRequest.PostRequestBuilder AGet = AndroidNetworking.post(strURL);
            AGet.setContentType("application/soap+xml");
            AGet.addByteBody(str.getBytes());

            AGet.setTag("GetSimplePlan");
            AGet.setPriority(Priority.HIGH);
            AGet.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError response) {
                    String ERROR = "";
                    if (response.getErrorCode() != 0) {
                        ERROR = response.getErrorCode() + "-" + response.getErrorBody() + "-" + response.getErrorDetail();
                        Log.d(logTag, ERROR);
                    } else {
                        ERROR = response.getErrorDetail();
                        Log.d(logTag, ERROR);
                    }
                    BasePage.closeProgressDialog();
                    BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            int indxOpenTag = response.indexOf("{");
                            int indxClosTag = response.lastIndexOf("}") + 1;
                            response = response.substring(indxOpenTag, indxClosTag);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                            int stcode = jobj.getInt("STCODE");
                            // getString on a nested JSON object returns its JSON text. That is why
                            // stmsg can be handed to showPlansDialog, which parses it again.
                            String stmsg = jobj.getString("STMSG");

                            switch (stcode) {
                                case 0:
                                    showPlansDialog(stmsg);
                                    break;
                                default:
                                    BasePage.showMessage(Prepaid.this, stmsg, R.drawable.error);
                                    break;
                            }
                            BasePage.closeProgressDialog();
                        } catch (Exception e) {
                            BasePage.closeProgressDialog();
                            e.printStackTrace();
                            BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups plan rows by category. The expected shape is
     * {"records":{category:[{rs,desc,validity,last_update},...]}}. Missing fields become ""
     * through optString. For example, {"records":{"Data":[{"rs":"199"}]}} yields
     * {"Data":[PlanItem("199","","","")]}. Categories keep the order keys() returns. If an
     * exception occurs, the map built so far is returned; a null argument therefore yields an
     * empty map.
     */
    public Map < String, List < PlanItem >> parsePlanRecords(JSONObject json) {
        Map < String, List < PlanItem >> categorizedMap = new LinkedHashMap < > ();

        try {
            JSONObject records = json.getJSONObject("records");
            Iterator < String > keys = records.keys();

            while (keys.hasNext()) {
                String category = keys.next();
                JSONArray arr = records.getJSONArray(category);
                List < PlanItem > planList = new ArrayList < > ();

                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String rs = obj.optString("rs");
                    String desc = obj.optString("desc");
                    String validity = obj.optString("validity");
                    String lastUpdate = obj.optString("last_update");

                    planList.add(new PlanItem(rs, desc, validity, lastUpdate));
                }

                // Each category's list is added only after all of its rows parsed. A bad row drops
                // that whole category and every later one, but keeps the earlier ones.
                categorizedMap.put(category, planList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return categorizedMap;
    }

    /**
     * Puts the screen back to a blank form after a recharge dialog closes. It re-enables the
     * button, refreshes the page, resets the spinner by re-setting its adapter, and clears the
     * number, amount, PIN and plan link. An empty number does not start the 10-digit operator
     * lookup.
     */
    public void resetForm() {
        rechargeBtnClick.setClickable(true);
        BasePage.refreshPage(Prepaid.this);
        oprList.setAdapter(operatorAdapter);
        custMobile.setText("");
        custAmount.setText("");
        // Cleared so that the amount field's drawable cannot open the previous operator's plan
        // page before a new selection sets the link again.
        planLink = "";
        edtPin.setText("");
        custMobile.requestFocus();

        // The confirm field is only visible when this preference is on, so it is only cleared in
        // that case.
        if (Prefs.isConfirmMobileEnabled()) {
            et_confirm_mob.setText("");
        }

    }

    /**
     * RechargeCallback hook, run when the recharge flow's dialog is dismissed.
     */
    @Override
    public void onRechargeDismissed() { resetForm(); }

    /**
     * Lists offers in a full-window dialog with a transparent background. Tapping a row copies
     * that offer's Rs value into the amount field and closes the dialog; nothing is submitted.
     */
    void showRofferDialog(final ArrayList < RofferItem > plans) {


        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);


        final ListView listView = (ListView) dialog.findViewById(R.id.product_listview);

        listView.setDividerHeight(1);
        RofferPlanAdapter planAdapter = new RofferPlanAdapter(Prepaid.this, R.layout.roffer_plan_row, plans);
        listView.setAdapter(planAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView < ? > arg0, View view, int position, long id) {
                RofferItem itm = plans.get(position);

                custAmount.setText(itm.getRs());
                dialog.dismiss();
            }
        });

        listView.setTextFilterEnabled(true);
        dialog.show();

    }

    /**
     * Shows the plan data as one tab per category. Tabs come from parsePlanRecords, and the
     * ViewPager adapter gets the category names and the grouped map. If the text is not valid
     * JSON, an "EXC:" message is shown, json stays null, the parser returns an empty map, and the
     * dialog opens with no tabs.
     */
    void showPlansDialog(String jsonResponse) {

        Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_plans);
        dialog.setCancelable(true);

        TabLayout tabLayout = dialog.findViewById(R.id.tabLayout);
        ViewPager viewPager = dialog.findViewById(R.id.viewPager);

        // Parse JSON & create dynamic category tabs
        JSONObject json = null;
        try {
            json = new JSONObject(jsonResponse);
        } catch (JSONException exc) {
            BasePage.showMessage(this, "EXC:" + exc.getMessage(), R.drawable.error);
            exc.printStackTrace();
        }
        Map < String, List < PlanItem >> categoryMap = parsePlanRecords(json);

        ArrayList < String > categories = new ArrayList < > (categoryMap.keySet());

        // The pager uses the activity's fragment manager. Its click callback writes the plan's Rs
        // into the amount field and dismisses this dialog, which the lambda captures.
        PlanPagerAdapter adapter = new PlanPagerAdapter(
            getSupportFragmentManager(),
            categories,
            plan -> {
                custAmount.setText("" + plan.getRs());
                dialog.dismiss();
            },
            categoryMap);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        dialog.show();
    }

    /**
     * Lists circles in a dialog. The adapter is kept in a field because the click handler reads
     * the tapped item back from it. Tapping a circle requests that circle's simple plans and
     * closes the picker.
     */
    void showCircleDialog(final ArrayList < CircleItem > Products) {


        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_fragment_layout);
        dialog.setCancelable(true);

        final ListView listView = (ListView) dialog.findViewById(R.id.product_listview);

        listView.setDividerHeight(1);
        circleAdapter = new CircleAdapter(Prepaid.this, R.layout.listview_raw, Products);
        listView.setAdapter(circleAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView < ? > arg0, View view, int position, long id) {
                CircleItem itm = circleAdapter.getItem(position);
                // The circle name itself is the CIRCLE value sent in the GSPLAN request.
                loadSimplePlan(itm.getCircleName());
                dialog.dismiss();
            }
        });

        listView.setTextFilterEnabled(true);
        dialog.show();

    }

    /**
     * The index argument is not read. Any call just makes the recharge button clickable again
     * after doRecharge disabled it.
     */
    public void enableRechargeButton(int buttonIndex) {
        rechargeBtnClick.setClickable(true);
    }

    /**
     * RechargeCallback hook; the payment flow reports a result here and it passes straight to
     * enableRechargeButton.
     */
    @Override
    public void onRechargeResult(int result) { enableRechargeButton(result); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the contact picker started from the mobile field's drawable.
        // Other codes are ignored after the base class has seen them.
        switch (requestCode) {
        // contact picker request
        case 3:
            if (resultCode == Activity.RESULT_OK) {

                String mobileNo = getContactNumber(data);

                // setText fires the mobile field's TextWatcher. A picked number exactly 10
                // characters long therefore starts the operator lookup right away.
                custMobile.setText(mobileNo);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {

        // An open left drawer is closed first. Otherwise the screen returns to HomePage with
        // CLEAR_TOP, so existing activities above it are dropped, and this one finishes.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) //Left Drawer
        drawerLayout.closeDrawer(GravityCompat.START);
        else {
            Intent it = new Intent(this, HomePage.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prepaid);

        // A CrashHandler becomes the process-wide default handler only if one is not already
        // installed, so recreating this screen does not replace it again.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentHandler instanceof CrashHandler) {
            // it is already set, don't set again in this instance
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        // The title colour is forced to white through an HTML font tag passed to Html.fromHtml.
        String htmlText = "<font color='#" + "FFFFFF" + "'>" + getResources().getString(R.string.lbl_prepaidrecharge) + "</font>";
        actionBar.setTitle(Html.fromHtml(htmlText));

        new com.norvalia.HelperLib.DatabaseHelper(this);

        prepaidServiceId = getResources().getString(R.string.prepaidserviceid);

        rBtnTopUp = (RadioButton) findViewById(R.id.radio0);
        rBtnScheme = (RadioButton) findViewById(R.id.radio1);

        custMobile = (EditText) findViewById(R.id.pCustomermobile);
        custAmount = (EditText) findViewById(R.id.pAmount);
        edtPin = (EditText) findViewById(R.id.pPin);
        et_confirm_mob = (EditText) findViewById(R.id.et_confirm_mob);
        et_input_confirm = (TextInputLayout) findViewById(R.id.et_input_confirm);
        pin = findViewById(R.id.pin);
        oprList = findViewById(R.id.oprList);
        rtypeRadio = findViewById(R.id.rtypeRadio);
        rofferButton = findViewById(R.id.btnRoffer);
        btnsimpleplan = findViewById(R.id.btnsimpleplan);


        txtcus_num = findViewById(R.id.txtcus_num);
        linearLayout = findViewById(R.id.linearLayout);

        operatorList = new ArrayList < ServiceItem > ();

        // The operator list comes from the base class, filtered by the prepaid service id from
        // resources and the "pr" kind. Position 0 of the resulting spinner is treated throughout
        // as "no operator".
        operatorList = getOperatorList(this, prepaidServiceId, "pr", logTag);

        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "pr");
        oprList.setAdapter(operatorAdapter);

        try {
            // The levels are copied into AppState only when both stored strings are non-empty. A
            // non-numeric value throws and is logged. If the first parse succeeds and the second
            // fails, only currentLevel changes. These levels later choose the menu and the payment
            // route.
            if (!Prefs.getCurrentLevel().equalsIgnoreCase("") && !Prefs.getRequiredLevel().equalsIgnoreCase("")) {
                AppState.currentLevel = Integer.parseInt(Prefs.getCurrentLevel());
                AppState.requiredLevel = Integer.parseInt(Prefs.getRequiredLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(e);
        }

        confirmDialogBuilder = new AlertDialog.Builder(this);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Initial visibility of the recharge type radios. The spinner listener may change it again
        // per operator.
        if (Prefs.isRechargeTypeEnabled()) {
            rtypeRadio.setVisibility(View.VISIBLE);
        } else {
            rtypeRadio.setVisibility(View.GONE);
        }


        if (Prefs.isConfirmMobileEnabled()) {
            et_input_confirm.setVisibility(View.VISIBLE);
        } else {
            et_input_confirm.setVisibility(View.GONE);
        }

        // Each selection copies the operator's status detail into the static
        // BaseActivity.statusDetail, which the payment calls receive. It also sets operatorName
        // for the confirm text, planLink, and operatorServiceId for the plan and offer requests.
        oprList.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView < ? > parent,
                View v, int position, long id) {
                ServiceItem itm = operatorAdapter.getItem(position);
                BaseActivity.statusDetail = itm.getStatusDetail();
                operatorName = itm.getOperatorName();
                planLink = itm.getPlanLink();
                operatorServiceId = itm.getServiceId();

                if (Prefs.isRechargeTypeEnabled()) {
                    // For example, operator id "4" is listed, so the radios are hidden and the
                    // type will be top-up. An id like "2" shows the radios so the user can pick
                    // top-up or scheme.
                    if (containsId(specialOperators, itm.getOperatorId())) {
                        isSpecialOperator = true;
                        rtypeRadio.setVisibility(View.GONE);

                    } else {
                        isSpecialOperator = false;
                        rtypeRadio.setVisibility(View.VISIBLE);
                    }
                }

                // Operators with a customer-number label get the extra labelled row; others hide
                // it.
                if (itm.getCustomerNumberLabel() == null || itm.getCustomerNumberLabel().isEmpty()) {
                    linearLayout.setVisibility(View.GONE);

                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    txtcus_num.setText(itm.getCustomerNumberLabel());
                }

            }

            @Override
            public void onNothingSelected(AdapterView < ? > parent) {
            }
        });

        custMobile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right,
                // bottom). A finger lifted within that drawable's width from the field's right
                // edge counts as tapping the icon.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (custMobile.getRight() - custMobile.getCompoundDrawables() [DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        // The phone_v2 type makes the picker return phone-number rows. Request
                        // code 3 routes the result to onActivityResult.
                        intent.setType("vnd.android.cursor.dir/phone_v2");
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }

        });

        custMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
                // Runs on every change whose resulting length is exactly 10. For example, typing
                // the tenth digit starts a lookup, and deleting one digit then retyping it starts
                // another.
                if (custMobile.getText().toString().length() == 10) {
                    lastMobile = custMobile.getText().toString();
                    checkMobileOperator(custMobile.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        custAmount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (custAmount.getRight() - custAmount.getCompoundDrawables() [DRAWABLE_RIGHT].getBounds().width())) {

                        // With a plan link for the selected operator, the plan page opens.
                        // Otherwise "URL Not Available" is shown, replaced by the select-operator
                        // prompt when the spinner is at position 0 or has no selection (-1).
                        if (planLink != null && !planLink.isEmpty()) {
                            Intent in = new Intent(Prepaid.this, ViewPlans.class);
                            in.putExtra("link", planLink);
                            startActivity(in);
                        } else {
                            String strMsg = "URL Not Available";

                            if (oprList.getSelectedItemPosition() <= 0) {
                                strMsg = getResources().getString(R.string.plsselectoperatoroption);
                            }
                            BasePage.showMessage(Prepaid.this, strMsg, R.drawable.error);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        if (Prefs.isPinEnabled()) {
            pin.setVisibility(View.VISIBLE);
            edtPin.setVisibility(View.VISIBLE);
        } else {
            pin.setVisibility(View.GONE);
            edtPin.setVisibility(View.GONE);
        }

        rechargeBtnClick = (Button) findViewById(R.id.button4);
        rechargeBtnClick.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: operator chosen, number present, number 10 characters, amount
            // present, amount positive, PIN valid when PIN is on, then the confirm-number checks
            // when enabled. Only the first failure is shown, and doRecharge runs only when all
            // pass. For example, amount "0" passes the empty check but fails amount <= 0.
            public void onClick(View v) {

                String errorMessage = "";
                int errorImageId = R.drawable.error;

                if (custAmount.getText().toString().length() != 0)
                    amount = FormPage.amount(custAmount);
                if (oprList.getSelectedItemPosition() == 0) {

                    errorMessage = Prepaid.this.getResources().getString(R.string.plsselectoperatoroption);
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);
                } else if (custMobile.getText().toString().length() == 0) {
                    errorMessage = Prepaid.this.getResources().getString(R.string.plsentermobileno);
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                    custMobile.requestFocus(0);
                    return;
                } else if (custMobile.getText().toString().length() != 10) {
                    errorMessage = Prepaid.this.getResources().getString(R.string.plsenterdigitmobno);
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                } else if (custAmount.getText().toString().length() == 0) {
                    errorMessage = Prepaid.this.getResources().getString(R.string.plsenteramnt);
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);
                } else if ((amount <= 0)) {
                    errorMessage = Prepaid.this.getResources().getString(R.string.plsentercrectamnt);
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                } else if (Prefs.isPinEnabled() && !isValidPin(Prepaid.this, edtPin.getText().toString())) {
                    errorMessage = BasePage.validationMessage;
                    BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                    edtPin.requestFocus();
                    return;
                } else if (Prefs.isConfirmMobileEnabled()) {

                    if (et_confirm_mob.getText().toString().isEmpty()) {
                        errorMessage = Prepaid.this.getResources().getString(R.string.plsentermobileno_confirm);
                        BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                        et_confirm_mob.requestFocus(0);
                        return;
                    } else if (et_confirm_mob.getText().toString().length() != 10) {
                        errorMessage = Prepaid.this.getResources().getString(R.string.plsenterdigitmobno_confirm);
                        BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);

                    } else if (!et_confirm_mob.getText().toString().trim().equals(custMobile.getText().toString().trim())) {
                        errorMessage = Prepaid.this.getResources().getString(R.string.valid_same_mob);
                        BasePage.showMessage(Prepaid.this, errorMessage, errorImageId);
                    } else {
                        doRecharge();
                    }

                } else {
                    doRecharge();
                }

            }

            // Disables the recharge button, then decides the type. It is "0" (top-up) when the
            // type preference is off or the operator is special; otherwise "0" or "1" follows the
            // checked radio. Finally it builds the confirmation. The button stays disabled until
            // cancel, resetForm or a RechargeCallback re-enables it.
            private void doRecharge() {
                String rechargeOption = null;
                rechargeBtnClick.setClickable(false);
                // rechargeType = 0 for topup
                if (Prefs.isRechargeTypeEnabled()) {
                    if (!isSpecialOperator) {
                        if (rBtnTopUp.isChecked()) {
                            rechargeType = "0";
                            rechargeOption = Prepaid.this.getResources().getString(R.string.lbl_topup);
                        }
                        // rechargeType = 1 for scheme
                        if (rBtnScheme.isChecked()) {
                            rechargeType = "1";
                            rechargeOption = Prepaid.this.getResources().getString(R.string.lbl_scheme);
                        }
                    } else {
                        // rechargeType = 0 for topup
                        rechargeType = "0";
                        rechargeOption = Prepaid.this.getResources().getString(R.string.lbl_topup);
                    }
                } else {
                    rechargeType = "0";
                    rechargeOption = Prepaid.this.getResources().getString(R.string.lbl_topup);
                }
                try {
                    // pendingText is a base-class field. It holds the summary shown as the confirm
                    // dialog's message.
                    pendingText = "Operator : " + operatorName + "\nType : " + rechargeOption + "\nMobile No : " + custMobile.getText().toString() + "\nAmount : " + custAmount.getText().toString();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(npe);
                    BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);
                    rechargeBtnClick.setClickable(true);
                }
                confirmDialogBuilder.setTitle(R.string.app_name);
                confirmDialogBuilder.setIcon(R.drawable.confirmation);
                confirmDialogBuilder.setMessage(pendingText);
                confirmDialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                        // The dialog is dismissed before the payment call, so the flow that
                        // follows owns the screen.
                        dialog.dismiss();

                        // Payment options are offered only when currentLevel is strictly above
                        // requiredLevel and the payment mode preference is "1"; every other case
                        // pays from the wallet. For example, levels 3 and 2 with mode "1" show
                        // options, while equal levels use the wallet. The amount is re-parsed from
                        // the field text, not taken from the amount field.
                        if (AppState.currentLevel > AppState.requiredLevel && Prefs.getPaymentMode().equals("1")) {
                            showPaymentOptions(Prepaid.this, custMobile.getText().toString(), Double.parseDouble(custAmount.getText().toString()), rechargeType, "MobileRecharge", BaseActivity.statusDetail);
                        } else {
                            payFromWallet(Prepaid.this, custMobile.getText().toString(), Double.parseDouble(custAmount.getText().toString()), rechargeType, "MobileRecharge", BaseActivity.statusDetail);
                        }

                    }
                });
                confirmDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rechargeBtnClick.setClickable(true);
                        dialog.dismiss();
                    }
                });

                // Not cancelable, so the dialog can only close through CONFIRM or CANCEL, and the
                // disabled button cannot be left without a path back to clickable.
                confirmDialogBuilder.setCancelable(false);
                confirmDialogBuilder.show();
            }
        });

        rofferButton.setOnClickListener(new RofferClickListener());
        btnsimpleplan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading circles requires a real operator, because the later simple-plan request
                // sends the selected operator's service id.
                if (oprList.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else {
                    loadCircleList();
                }

            }
        });
    }

    /**
     * Users at or above the required level get the recharge menu; others get only sign-out. The
     * payment route uses a strict comparison instead.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppState.currentLevel >= AppState.requiredLevel)
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        else
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
        // Every branch reports the item as handled, including ids not listed here.
        case R.id.action_recharge_status:
            openRechargeStatus(this);
            return true;
        case R.id.action_signout:
            logout(this);
            return true;
        default:
            return true;
        }

    }

    @Override
    protected void onPause() {
        // The shared progress dialog is closed when the screen pauses, so a pending request's
        // dialog does not outlive the visible screen.
        super.onPause();
        BasePage.closeProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        switch (requestCode) {
        // On request code 1, a grant rebuilds the operator spinner. A denial or an empty result (a
        // cancelled request) shows the permission message instead.
        case 1: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    operatorAdapter = new OperatorAdapter(Prepaid.this, R.layout.spinner_item_row, operatorList, "pr");
                    oprList.setAdapter(operatorAdapter);
                } catch (Exception e) {
                    BasePage.showMessage(Prepaid.this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                    e.printStackTrace();
                }
            } else {
                BasePage.showMessage(Prepaid.this, "Permission Compulsary for Image Save", R.drawable.error);
            }
            return;
        }
        }
    }

    /**
     * Gate for the offer button. It requires a customer number and a chosen operator, then checks
     * connectivity before requesting offers. Nothing happens without a connection here, and
     * requestRofferPlans repeats the stricter checks.
     */
    class RofferClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            custAmount.requestFocus();
            if (custMobile.getText().toString().isEmpty()) {
                BasePage.showMessage(Prepaid.this, "Please Enter Customer Number", R.drawable.error);
            } else if (oprList.getSelectedItemPosition() == 0) {
                BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else {
                if (BasePage.isInternetAvailable(Prepaid.this)) {
                    Prepaid.this.requestRofferPlans();
                }
            }

        }
    }

    /**
     * Posts a GPROD request with the operator's service id and the customer number, and shows the
     * returned offers. The number must match ^[6-9][0-9]{9}$, ten digits starting with 6 to 9. For
     * example, "9876543210" passes, while "5876543210" and "987654321" are rejected with the
     * enter-number message.
     */
    private void requestRofferPlans() {
        try {
            String strPackage;

            if (custMobile.getText().toString().length() == 0 || !custMobile.getText().toString().matches("^[6-9][0-9]{9}$")) {
                custMobile.requestFocus();
                BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else if (BasePage.isInternetAvailable(this)) {
                BasePage.showProgressDialog(Prepaid.this);

                String requestXml = "<MRREQ><REQTYPE>GPROD</REQTYPE><MOBILENO>" + Prefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><SERID>" + operatorServiceId + "</SERID><MOBILE>" + custMobile.getText().toString() + "</MOBILE></MRREQ>";

                strPackage = "https://www.service.example/webservice/OtherService.asmx";

                final String str = BasePage.buildSoapRequest(requestXml, "GetPrepaidROffer_Dynamic");
                ANRequest.PostRequestBuilder AGet = AndroidNetworking.post(strPackage);
                AGet.setContentType("application/soap+xml");
                AGet.addByteBody(str.getBytes());

                AGet.setTag("GetPrepaidROffer_Dynamic");
                AGet.setPriority(Priority.HIGH);
                AGet.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError response) {
                        String ERROR = "";
                        if (response.getErrorCode() != 0) {
                            ERROR = response.getErrorCode() + "-" + response.getErrorBody() + "-" + response.getErrorDetail();
                            Log.d(logTag, ERROR);
                        } else {
                            ERROR = response.getErrorDetail();
                            Log.d(logTag, ERROR);
                        }
                        BasePage.closeProgressDialog();
                        BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                int indxOpenTag = response.indexOf("{");
                                int indxClosTag = response.lastIndexOf("}") + 1;
                                response = response.substring(indxOpenTag, indxClosTag);
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jobj = jsonObject.getJSONObject("MRRESP");
                                int stcode = jobj.getInt("STCODE");
                                String stmsg = jobj.getString("STMSG");
                                // STMSG is read twice: as text for the error path, and raw so its
                                // type can choose between array and single-object parsing.
                                Object info = jobj.get("STMSG");

                                switch (stcode) {
                                case 0:
                                    ArrayList < RofferItem > FilterItems = new ArrayList < RofferItem > ();
                                    // Several offers arrive as an array and a single offer as an
                                    // object; both become a RofferItem list with RS as the amount
                                    // and DESC as the description.
                                    if (info instanceof JSONArray) {

                                        JSONArray jInfo = jobj.getJSONArray("STMSG");
                                        for (int i = 0; i < jInfo.length(); i++) {
                                            JSONObject jsonObj = jInfo.getJSONObject(i);
                                            RofferItem item = new RofferItem();
                                            item.setAmount(jsonObj.getString("RS"));
                                            item.setDescription(jsonObj.getString("DESC"));
                                            FilterItems.add(item);
                                        }

                                    } else {

                                        // Any non-array STMSG is treated as an object. A plain
                                        // string makes getJSONObject throw, which the catch turns
                                        // into the generic error.
                                        final JSONObject jInfo = jobj.getJSONObject("STMSG");
                                        RofferItem item = new RofferItem();
                                        item.setAmount(jInfo.getString("RS"));
                                        item.setDescription(jInfo.getString("DESC"));
                                        FilterItems.add(item);

                                    }

                                    showRofferDialog(FilterItems);

                                    break;
                                default:
                                    BasePage.showMessage(Prepaid.this, stmsg, R.drawable.error);
                                    break;
                                }
                                BasePage.closeProgressDialog();
                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        }
                    }
                });
            } else {
                // Reached only if connectivity was lost between the listener's check and this one.
                BasePage.showMessage(Prepaid.this, Prepaid.this.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
