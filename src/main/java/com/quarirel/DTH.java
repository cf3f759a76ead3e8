/*
 * Runs a recharge screen where a customer number, an operator chosen in a spinner and an amount
 * are entered and then submitted. As the number is typed or loses focus, checkOperator asks the
 * server for the operator and selects the matching spinner entry. That selection sets
 * selectedServiceId and statusDetail, which the info and refresh requests and the payment step all
 * read. The recharge button validates the form, shows a confirmation dialog, runs authorize for an
 * optional PIN and then hands off to showPaymentOptions or payFromWallet. While a recharge is in
 * flight the button stays unclickable; the RechargeCallback methods, a cancel in the dialog or a
 * cancel in the PIN dialog make it clickable again.
 */
package com.quarirel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quarirel.adapter.OperatorAdapter;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppSession;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.pin.PinDialog;
import com.norvalia.security.PinGuard;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.androidnetworking.common.ANRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ALL", "deprecation"})
public class DTH extends BaseActivity implements com.quarirel.callback.RechargeCallback{

    // customerMobile holds the customer number that every server lookup and the recharge itself
    // use; amountInput holds the amount, which the info lookup can also fill in.
    EditText customerMobile,
            amountInput;

    // Shown only when the confirm-ID preference is on; at recharge time its trimmed text must
    // equal the trimmed customer number.
    TextInputLayout confirmInputLayout;
    EditText confirmCustomerId;

    // Stays empty until the spinner reports a selection, and the refresh button refuses to run
    // while it is empty.
    String selectedServiceId = "";
    String operatorName;
    // Used as the Log tag for network errors and as a prefix in the permission error message.
    String logTag = "656";
    String rechargeType;
    double amountValue;
    Spinner operatorSpinner;
    Button rechargeButton, infoButton,refreshButton;
    RadioButton topupRadio, schemeRadio;
    ArrayList<ServiceItem> operatorList;
    OperatorAdapter operatorAdapter;
    // One builder is shared by the refresh result dialog and the recharge confirmation, so title,
    // icon, buttons and cancelable state set by one carry over to the next dialog unless they are
    // set again.
    AlertDialog.Builder alertBuilder;
    String serviceIdKey, customerNo, operator, description;
    LinearLayout radioTypeLayout, descriptionLayout;
    TextView customerNumberLabel;
    // Set from the first three characters of the customer number: 10 or 11 for recognised
    // prefixes, and 0 otherwise, which stops the text watcher from ever starting a lookup.
    int expectedLength = 0;
    // The last number sent to checkOperator, kept so that losing focus does not repeat a lookup
    // for the same number.
    String lastLookupNumber = "";
    String selectedCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);

        // The instanceof check installs the crash handler only once, so a recreated activity does
        // not wrap one handler in another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is passed through Html.fromHtml so that the font tag draws it in white on the
        // status-bar colour.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_dthrecharge) + "</font>"));

        new DatabaseHelper(this);

        serviceIdKey = getResources().getString(R.string.dthserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);
        customerMobile = findViewById(R.id.pCustomermobile);
        confirmInputLayout = findViewById(R.id.et_conf_input_cust_id);
        confirmCustomerId = findViewById(R.id.et_conf_cust_id);
        amountInput = findViewById(R.id.pAmount);
        operatorSpinner = findViewById(R.id.oprList);
        alertBuilder = new AlertDialog.Builder(this);
        infoButton = findViewById(R.id.info_btn);
        refreshButton = findViewById(R.id.btndthrefresh);
        radioTypeLayout = findViewById(R.id.rtypeRadio);
        customerNumberLabel = findViewById(R.id.txtcus_num);
        // Loaded once here and reused each time a new OperatorAdapter is built, which happens in
        // checkOperator and after a permission grant.
        operatorList = loadServiceItems(this, serviceIdKey, "d", logTag);
        descriptionLayout = findViewById(R.id.linearLayout);
        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "d");

        operatorSpinner.setAdapter(operatorAdapter);

        // Both preferences must be non-empty before either one is parsed. A non-integer value such
        // as "12.5" throws NumberFormatException, which is logged, and the shared walletBalance
        // and threshold keep their earlier values.
        try {
            if (!(AppSession.Prefs.getBalance().equalsIgnoreCase("")) && !AppSession.Prefs.getThreshold().equalsIgnoreCase("")) {
                AppState.walletBalance = Integer.parseInt(AppSession.Prefs.getBalance());
                AppState.threshold = Integer.parseInt(AppSession.Prefs.getThreshold());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // The same flag decides later whether the radio buttons choose the recharge type or
        // whether it is always a top-up.
        if (disabledFlag) {
            radioTypeLayout.setVisibility(View.VISIBLE);
        } else {
            radioTypeLayout.setVisibility(View.GONE);
        }

        if (AppSession.Prefs.isConfirmIdRequired()) {
            confirmInputLayout.setVisibility(View.VISIBLE);
        } else {
            confirmInputLayout.setVisibility(View.GONE);
        }

        rechargeButton = findViewById(R.id.button4);

        // Only onTextChanged does any work; the other two callbacks are left empty.
        customerMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the first three digits decide the expected customer number length
                if (customerMobile.getText().toString().length() == 3) {
                    // This runs only when exactly three characters are present. For example, "113"
                    // contains "11" and gives 10, "025" gives 11, and "999" gives 0. If text is
                    // pasted so that the length skips past 3, expectedLength keeps whatever value
                    // it had before.
                    if (customerMobile.getText().toString().contains("30") || customerMobile.getText().toString().contains("11")
                            || customerMobile.getText().toString().contains("12") || customerMobile.getText().toString().contains("13")
                            || customerMobile.getText().toString().contains("10") || customerMobile.getText().toString().contains("14")) {
                        expectedLength = 10;
                    } else if (customerMobile.getText().toString().equals("025") || customerMobile.getText().toString().equals("015")) {
                        expectedLength = 11;
                    } else {
                        expectedLength = 0;
                    }
                }

                // A lookup starts once the length is over 9 and equals expectedLength. With prefix
                // "113" the lookup happens as the tenth character is typed. With expectedLength 0
                // this never fires, and the focus listener handles the lookup instead.
                if (customerMobile.getText().length() > 9) {
                    if (customerMobile.getText().toString().length() == expectedLength) {
                        lastLookupNumber = customerMobile.getText().toString();
                        checkOperator(customerMobile.getText().toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        customerMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, numbers of 8 or more characters that differ from
                // lastLookupNumber are checked. The number is stored only when its first three
                // characters pass the prefix test, so a number with any other prefix is looked up
                // again each time focus leaves the field.
                if (!hasFocus) {
                    if(customerMobile.getText().length() >= 8) {
                        if(!lastLookupNumber.equals(customerMobile.getText().toString())) {
                            String dnisMobile = customerMobile.getText().toString().substring(0, 3);
                            if (dnisMobile.contains("30") || dnisMobile.contains("11") || dnisMobile.contains("12") || dnisMobile.contains("13")
                                    || dnisMobile.contains("10") || dnisMobile.equals("025") || dnisMobile.equals("015")
                                    || dnisMobile.equals("14")) {
                                lastLookupNumber = customerMobile.getText().toString();
                            }
                            checkOperator(customerMobile.getText().toString());
                        }
                    }
                }
            }
        });
        // Sets a maximum input length from the service id held at this moment: 11 characters for
        // the first group and 10 for the second. Any other id leaves the field without a length
        // filter.
        if (selectedServiceId.equals("1000036") || selectedServiceId.equals("1000034") ||
                selectedServiceId.equals("1000086") || selectedServiceId.equals("1000033")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(11);
            customerMobile.setFilters(FilterArray);
        } else if (selectedServiceId.equals("1000031") || selectedServiceId.equals("1000035")) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(10);
            customerMobile.setFilters(FilterArray);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 of the spinner is treated as "no operator chosen" here and in the
                // recharge and info checks.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (selectedServiceId.equals("")) {
                    BasePage.showMessage(DTH.this, "Please Select Service", R.drawable.error);
                } else if (!(customerMobile.length() == 0)) {

                    try {
                        boolean isOnline = BasePage.isOnline(DTH.this);
                        if (isOnline) {
                            BasePage.showProgress(DTH.this);

                            String sXMLreq;
                            // The request is a small XML document that carries the account mobile
                            // number and SMS password from preferences, the service id and the
                            // customer number. buildRequest wraps it for the named method, and the
                            // result is posted as a SOAP body whose tag matches the method name.
                            sXMLreq = "<MRREQ>" +
                                    "<REQTYPE>" + "GDREF" + "</REQTYPE>" +
                                    "<MOBILENO>" + AppSession.Prefs.getMobile().trim() + "</MOBILENO>" +
                                    "<SMSPWD>" + AppSession.Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                                    "<SERID>" + selectedServiceId + "</SERID>" +
                                    "<MOBILE>" + customerMobile.getText().toString() + "</MOBILE>" +
                                    "</MRREQ>";

                            sXMLreq = BasePage.buildRequest(sXMLreq, "GetDTHRefresh");

                            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service-host.example/mservice/OtherService.asmx");
                            request.setContentType("application/soap+xml");
                            request.addByteBody(sXMLreq.getBytes());
                            request.setTag("GetDTHRefresh");
                            request.setPriority(Priority.HIGH);

                            request.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty body is ignored. Otherwise the JSON object is cut
                                    // out from the first "{" to the last "}" of the SOAP text. If
                                    // there is no brace, substring throws, and the outer catch
                                    // hides the progress.
                                    if(!response.isEmpty()) {
                                        try {
                                            JSONObject jObj = null;
                                            try {
                                                jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                                                int statusCode = jObj.getInt("STCODE");

                                                alertBuilder.setTitle(R.string.app_name);
                                                alertBuilder.setIcon(R.drawable.success);
                                                // This pendingText message is replaced before
                                                // showing when the status is 0; in the other case
                                                // the builder is not shown at all.
                                                alertBuilder.setMessage(pendingText);

                                                // STCODE 0 means STMSG is an object holding the
                                                // customer number, operator and description. Any
                                                // other code means STMSG is a plain message that is
                                                // shown as an error.
                                                if (statusCode == 0) {

                                                    JSONObject jdata = jObj.getJSONObject("STMSG");
                                                    customerNo = jdata.getString("CSTNO");
                                                    operator = jdata.getString("OPR");
                                                    description = jdata.getString("DESC");

                                                    alertBuilder.setMessage("Customer No. :\t" + customerNo + "\nOperator :\t" + operator + "\nDescription :\t" + description);

                                                    alertBuilder
                                                            .setNegativeButton("OK",new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog,int id) {
                                                                    // Clearing the number also prevents the next refresh
                                                                    // from reusing it; the progress indicator stays on
                                                                    // screen until this OK is pressed.
                                                                    customerMobile.setText("");
                                                                    BasePage.hideProgress();
                                                                }
                                                            });

                                                    // Without a cancel path, OK is the only way out, and
                                                    // OK is where the progress is hidden.
                                                    // The builder is shared with the recharge
                                                    // confirmation, so its CONFIRM button is cleared.
                                                    alertBuilder.setPositiveButton(null, null);
                                                    alertBuilder.setCancelable(false);

                                                    alertBuilder.show();
                                                } else {
                                                    BasePage.hideProgress();
                                                    BasePage.showMessage(DTH.this, jObj.getString("STMSG"), R.drawable.error);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                BasePage.hideProgress();
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            BasePage.hideProgress();
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    BasePage.hideProgress();
                                }
                            });
                        } else {
                            BasePage.showMessage(DTH.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselctid), R.drawable.error);
                }
            }
        });

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Every selection, including one made by checkOperator through setSelection,
                // overwrites the operator name, service id and statusDetail that the requests and
                // the payment step read.
                ServiceItem selectedItem = operatorAdapter.getItem(pos);
                statusDetail = selectedItem.getStatusDetail();
                operatorName = selectedItem.getName();
                selectedServiceId = selectedItem.getServiceId();
                selectedCode = selectedItem.getStatusDetail();

                // The label above the number field shows the operator's own description when it
                // has one; otherwise the whole block is hidden.
                if (selectedItem.getDescription() != null && !selectedItem.getDescription().equals("")) {
                    descriptionLayout.setVisibility(View.VISIBLE);
                    customerNumberLabel.setText(selectedItem.getDescription());
                } else {
                    descriptionLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        infoButton.setOnClickListener(new InfoClickListener());

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amountValue is refreshed only for non-empty input. The empty check below rejects
                // an empty field before the stale value could be used.
                if (amountInput.getText().toString().length() != 0)
                    amountValue = FormPage.amount(amountInput);

                // The checks run in a fixed order: operator, customer number, amount present, then
                // amount above 0. Only the first failure is reported.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                } else if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsentercustid), R.drawable.error);
                    customerMobile.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (amountValue <= 0) {
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else {

                    // When confirmation is required, an empty confirm field or a mismatch after
                    // trimming stops here. Both returns happen before the button is disabled, so
                    // the user can try again at once.
                    if (AppSession.Prefs.isConfirmIdRequired()) {
                        if (confirmCustomerId.getText().toString().isEmpty()) {
                            BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselctid_conf), R.drawable.error);
                            confirmCustomerId.requestFocus(0);
                            return;
                        } else {
                            if (!confirmCustomerId.getText().toString().trim().equals(customerMobile.getText().toString().trim())) {
                                BasePage.showMessage(DTH.this, getResources().getString(R.string.valid_same_cust_id), R.drawable.error);
                                return;
                            }
                        }
                    }

                    // The button is disabled against double submission. Cancel, a PIN cancel,
                    // onRechargeDone and resetForm make it clickable again.
                    rechargeButton.setClickable(false);
                    String customHeaderType = null;

                    // With the radios visible, top-up gives type "0" and scheme gives "1". If
                    // neither radio is checked, rechargeType keeps its previous value and the
                    // header stays null.
                    if (disabledFlag) {
                        if (topupRadio.isChecked()) {
                            rechargeType = "0";
                            customHeaderType = "Topup";
                        }
                        if (schemeRadio.isChecked()) {
                            rechargeType = "1";
                            customHeaderType = "Scheme";
                        }
                    } else {
                        rechargeType = "0";
                        customHeaderType = "Topup";
                    }

                    try {
                        pendingText = "Operator : " + operatorName + "\nType : " + customHeaderType + "\nCustomer ID : " + customerMobile.getText().toString() + "\nAmount : " + amountInput.getText().toString();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        rechargeButton.setClickable(true);
                    }
                    alertBuilder.setTitle(R.string.app_name);
                    alertBuilder.setIcon(R.drawable.icon);
                    alertBuilder.setMessage(pendingText);

                    // The confirmation proceeds only after authorize passes. The positive button
                    // is disabled and the dialog dismissed before payment starts, so a second tap
                    // cannot start another payment.
                    alertBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            authorize(new PinGuard.PinCallback() {
                                @Override
                                public void onAuthorized() {
                                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                    dialog.dismiss();
                                    // The comparison is strict. For example, balance 500 with
                                    // threshold 100 and payment mode "1" shows the payment
                                    // options, while balance 100 with threshold 100 pays from the
                                    // wallet directly.
                                    if (AppState.walletBalance > AppState.threshold &&
                                            AppSession.Prefs.getPaymentMode().equals("1")) {
                                        showPaymentOptions(DTH.this,
                                                customerMobile.getText().toString(),
                                                Double.parseDouble(amountInput.getText().toString()),
                                                rechargeType, "DTHRecharge", statusDetail);
                                    } else {
                                        payFromWallet(DTH.this,
                                                customerMobile.getText().toString(),
                                                Double.parseDouble(amountInput.getText().toString()),
                                                rechargeType, "DTHRecharge", statusDetail);
                                    }
                                }
                            });
                        }
                    });

                    alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            rechargeButton.setClickable(true);
                            dialog.dismiss();
                        }
                    });

                    alertBuilder.setCancelable(false);

                    AlertDialog alert = alertBuilder.create();

                    // AlertDialog creates its buttons only when shown, so show must come before
                    // getButton or the buttons would be null.
                    alert.show();
                    Button buttonY = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                    buttonY.setTextSize(22);

                    buttonY.setTextColor(getColor(R.color.green));

                    Button buttonN = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                    buttonN.setTextSize(22);
                    buttonN.setTextColor(getColor(R.color.colorAccentApp));

                    // The message view is looked up by the platform id and styled only if it
                    // exists.
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setTextSize(22);
                        messageText.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppState.walletBalance < AppState.threshold) {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_recharge_status) {
            showRechargeStatus(this);
        } else if (id == R.id.action_signout) {
            logout(DTH.this);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress indicator left by a pending request so that it does not outlive the
        // screen.
        BasePage.hideProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise the screen finishes and HomePage is started
        // with CLEAR_TOP, which brings an existing HomePage to the front and removes the
        // activities above it.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            finish();

            Intent intent = new Intent(DTH.this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
        }
    }


    // Checks the operator first, then the customer number, and silently does nothing when offline.
    // fetchDthInfo repeats these checks in its own order and shows the offline message itself.
    class InfoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (customerMobile.getText().toString().length() == 0) {
                BasePage.showMessage(DTH.this, "Please Enter Customer Number", R.drawable.error);
                customerMobile.requestFocus();
            } else {
                if (BasePage.isOnline(DTH.this)) {
                    fetchDthInfo();
                }
            }
        }
    }

    // Requests details for the customer number. On status 0 it writes AMT into the amount field
    // and shows fields F1 to F6, one per line, in an info dialog. A missing field throws
    // JSONException, which shows the generic error. The progress is hidden on each path that
    // parses a response or reports a network error.
    private void fetchDthInfo() {
        try {

            if (customerMobile.getText().toString().length() == 0) {
                customerMobile.requestFocus();
                BasePage.showMessage(this, getResources().getString(R.string.plsentermobileno),
                        R.drawable.error);
            } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                BasePage.showMessage(DTH.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
            } else if (!BasePage.isOnline(this)) {
                BasePage.showMessage(this, getResources().getString(R.string.checkinternet),
                        R.drawable.error);
            } else {
                BasePage.showProgress(DTH.this);
                String sXMLreq;
                sXMLreq = "<MRREQ>" +
                        "<REQTYPE>" + "GDID" + "</REQTYPE>" +
                        "<MOBILENO>" + AppSession.Prefs.getMobile().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + AppSession.Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SERID>" + selectedServiceId + "</SERID>" +
                        "<MOBILE>" + customerMobile.getText().toString() + "</MOBILE>" +
                        "</MRREQ>";

                sXMLreq = BasePage.buildRequest(sXMLreq, "GetDTHInfo_Dynamic");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service-host.example/mservice/OtherService.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(sXMLreq.getBytes());
                request.setTag("GetDTHInfo_Dynamic");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if(!response.isEmpty()) {
                            try {
                                JSONObject jObj = null;
                                try {
                                    jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                    int statusCode = jObj.getInt("STCODE");

                                    if (statusCode == 0) {
                                        JSONObject jdata = jObj.getJSONObject("STMSG");
                                        amountInput.setText(jdata.getString("AMT"));

                                        String dhtinfo = jdata.getString("F1") + "\n" + jdata.getString("F2") + "\n" + jdata.getString("F3") + "\n" + jdata.getString("F4") + "\n" + jdata.getString("F5") + "\n" + jdata.getString("F6");

                                        AwesomeInfoDialog infoDialog = new AwesomeInfoDialog(DTH.this);
                                        infoDialog.setTitle(R.string.app_name);
                                        infoDialog.setMessage(dhtinfo);
                                        infoDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                                        infoDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                                        infoDialog.setCancelable(true);
                                        infoDialog.setPositiveButtonText(DTH.this.getString(R.string.dialog_ok_button));
                                        infoDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                                        infoDialog.setPositiveButtonTextColor(R.color.white);
                                        infoDialog.setPositiveButtonClick(new Closure() {
                                            @Override
                                            public void exec() {

                                            }
                                        });
                                        infoDialog.show();

                                    } else {
                                        // A non-zero STCODE means STMSG is the server's text,
                                        // which is shown as is.
                                        BasePage.showMessage(DTH.this, jObj.getString("STMSG"), R.drawable.error);
                                    }
                                    BasePage.hideProgress();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    BasePage.hideProgress();
                                    BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.hideProgress();
                                BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Error code 0 means no HTTP response arrived, so only the detail is
                        // logged; otherwise the code and body are logged too.
                        if (error.getErrorCode() != 0) {
                            Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                            BasePage.hideProgress();
                        } else {
                            Log.d(logTag, error.getErrorDetail());
                            BasePage.hideProgress();
                        }
                        BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // The position is not used; any result re-enables the recharge button.
    public void onRechargeDone(int position) {
        rechargeButton.setClickable(true);
    }

    @Override
    public void onRechargeResult(int result) { onRechargeDone(result); }

    // Setting the adapter again puts the spinner back on its first entry, so the next recharge
    // needs a fresh operator selection. The confirm field is cleared only when it is in use.
    public void resetForm() {
        rechargeButton.setClickable(true);
        BasePage.resetPage(this);

        operatorSpinner.setAdapter(operatorAdapter);
        customerMobile.setText("");
        amountInput.setText("");
        if (AppSession.Prefs.isConfirmIdRequired())
            confirmCustomerId.setText("");
        customerMobile.requestFocus();
    }

    @Override
    public void onRechargeDismissed() { resetForm(); }

    // Called from the text watcher and the focus listener. It posts a DOPRCH request for the
    // number, and on status 0 rebuilds the spinner and selects the first entry whose upper-cased
    // name contains the returned operator name.
    public void checkOperator(String mobile) {
        try {
            BasePage.showProgress(this);

            String sXMLreq;
            sXMLreq = "<MRREQ>" +
                    "<REQTYPE>" + "DOPRCH" + "</REQTYPE>" +
                    "<MOBILENO>" + AppSession.Prefs.getMobile().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + AppSession.Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                    "<MOBNO>" + mobile + "</MOBNO>" +
                    "</MRREQ>";

            sXMLreq = BasePage.buildRequest(sXMLreq, "DTHOperatorCheck");

            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service-host.example/mservice/OtherService.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(sXMLreq.getBytes());
            request.setTag("DTHOperatorCheck");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // The progress is hidden before the body is examined, so an empty body still
                    // leaves no indicator on screen.
                    BasePage.hideProgress();
                    if(!response.isEmpty()) {
                        try {
                            BasePage.hideProgress();

                            JSONObject jObj = null;

                            jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                            int statusCode = jObj.getInt("STCODE");
                            // Read before the status is checked, so on success it holds the STMSG
                            // object's text, and on failure the message shown below.
                            String statusMsg = jObj.getString("STMSG");

                            if (statusCode == 0) {
                                JSONObject jdata = jObj.getJSONObject("STMSG");
                                operatorName = jdata.getString("OPER");

                                // A new adapter resets the selection to the first entry, so if no
                                // name matches, the spinner stays on "no operator chosen".
                                operatorAdapter = new OperatorAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);

                                for (int i = 0; i < operatorSpinner.getCount(); i++) {
                                    ServiceItem spinnerOperator = operatorAdapter.getItem(1);
                                    // The match uses contains. For example, OPER "abc" selects the
                                    // first entry whose name holds "ABC", and the resulting
                                    // selection then runs onItemSelected to update the service id.
                                    if (operatorAdapter.getItem(i).getName().toUpperCase(Locale.ROOT).contains(operatorName.toUpperCase())) {
                                        operatorSpinner.setSelection(i);
                                        break;
                                    }
                                }
                            } else {
                                BasePage.hideProgress();
                                BasePage.showMessage(DTH.this, statusMsg, R.drawable.error);
                                // On failure the adapter is rebuilt as well, which clears any
                                // operator chosen earlier.
                                operatorAdapter = new OperatorAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                                operatorSpinner.setAdapter(operatorAdapter);
                            }

                            BasePage.hideProgress();

                        } catch (Exception ex) {
                            BasePage.hideProgress();
                            ex.printStackTrace();
                            BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                }

                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d(logTag, error.getErrorDetail());
                    }

                    BasePage.hideProgress();
                    BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            });

        }catch (Exception ex) {
            BasePage.hideProgress();
            ex.printStackTrace();
            BasePage.showMessage(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode,
                                     String[] permissions,
                                     int[] grantResults) {
        // Only request code 1 is handled. A grant rebuilds the spinner from operatorList; a denial
        // or a cancelled request with empty results shows the message.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    operatorAdapter = new OperatorAdapter(DTH.this, R.layout.spinner_item_row, operatorList, "d");
                    operatorSpinner.setAdapter(operatorAdapter);
                } catch (Exception e) {
                    BasePage.showMessage(this, logTag + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                    e.printStackTrace();
                }
            } else {
                BasePage.showMessage(this, "Permission Compulsary for Image Save", R.drawable.error);
            }
        }
    }

    // When no PIN is required, the callback runs immediately on the caller's thread. Otherwise it
    // runs only after PinDialog reports a verified PIN. onCancel drops the guarded action and makes
    // the recharge button clickable again.
    void authorize(PinGuard.PinCallback callback) {
        if (!AppSession.Prefs.isPinRequired()) {
            callback.onAuthorized();
            return;
        }
        new PinDialog(this, new PinDialog.PinListener() {
            @Override public void onPinVerified(String pin) {
                callback.onAuthorized();
            }
            @Override public void onCancel() {
                rechargeButton.setClickable(true);
            }
        }).show();
    }
}
