/*
 * Runs the postpaid bill screen: it lets the user pick an operator, enter a customer mobile number
 * and an amount, look up the current bill, and then pay after confirming. onCreate wires the
 * widgets, and spinner selections copy the chosen operator's service id, name and status detail
 * into fields that fetchBill and the payment call read later. The recharge button is made
 * unclickable before the confirmation dialog opens, and it is made clickable again by cancel, PIN
 * cancel, onRequestError or resetForm. A confirmed payment passes through runAfterConfirmation,
 * which may ask for a PIN, and then goes to showPaymentOptions or payFromWallet, whose outcome
 * comes back through the RechargeCallback methods.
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
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.security.PinGuard.PinCallback;
import com.norvalia.pin.PinDialog;
import com.quarirel.adapter.OperatorAdapter;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.util.CrashHandler;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.ArrayList;

import org.json.JSONObject;

public class Postpaid extends BaseActivity implements RechargeCallback {

    /**
     * Operator service id sent as SERID in the bill request; it starts from the launching intent
     * and is replaced on each spinner selection.
     */
    String serId = "";
    String serviceId, operatorName;
    ArrayList<ServiceItem> operatorList;
    Spinner operatorSpinner;
    EditText customerMobile, amount, confirmMobile;
    TextInputLayout confirmMobileLayout;

    Button rechargeButton;
    AlertDialog.Builder dialogBuilder;
    OperatorAdapter operatorAdapter;
    /**
     * Passed to getOperatorList, used as the log tag for request errors, and put in front of the
     * error text shown when a permission-driven adapter rebuild fails.
     */
    String serviceCode = "756";

    TextView customerNumText;
    LinearLayout detailsLayout;
    Button offerButton;

    /**
     * Parsed amount, written only when the amount field is non-empty; the emptiness check runs
     * before the positive-value check, so a stale value is never judged.
     */
    double amountValue;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // Installs the crash handler only if one is not already the default, so recreating the
        // activity does not replace an existing CrashHandler with a new one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_postpaidrecharge) + "</font>"));

        Intent i = getIntent();
        i.getIntExtra("position", 0);

        serId = i.getStringExtra("serid");
        statusDetail = i.getStringExtra("oprCode");
        operatorName = i.getStringExtra("serName");
        new DatabaseHelper(this);
        serviceId = getResources().getString(R.string.postpaidserviceid);

        customerMobile = (EditText) findViewById(R.id.pCustomermobile);
        amount = (EditText) findViewById(R.id.pAmount);
        confirmMobile = (EditText) findViewById(R.id.et_confirm_mob);
        confirmMobileLayout = (TextInputLayout) findViewById(R.id.et_input_confirm);
        operatorSpinner = (Spinner) findViewById(R.id.oprList);
        customerNumText = (TextView) findViewById(R.id.txtcus_num);
        detailsLayout = (LinearLayout) findViewById(R.id.linearLayout);

        offerButton = (Button) findViewById(R.id.btnRoffer);

        // The operator list is hidden when the service runs on this host
        if ("https://www.billpay.example/mservice/".toLowerCase().contains("www.walletcash.example")) {
            operatorSpinner.setVisibility(LinearLayout.GONE);
        }
        dialogBuilder = new AlertDialog.Builder(this);
        new AlertDialog.Builder(this);
        try
        {
            // Both type preferences must be non-empty before either is parsed; a non-numeric value
            // throws before or between the two assignments, leaving the rest of AppState as it
            // was, and is reported to Crashlytics.
            if (!Prefs.getUserType().equalsIgnoreCase("")
                    && !Prefs.getRetailerType().equalsIgnoreCase(""))
            {
                AppState.userType = Integer.parseInt(Prefs.getUserType());
                AppState.retailerType = Integer.parseInt(Prefs.getRetailerType());
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        operatorList = new ArrayList<>();
        operatorList = getOperatorList(Postpaid.this, serviceId, "po", serviceCode);

        operatorAdapter = new OperatorAdapter(Postpaid.this, R.layout.spinner_item_row, operatorList, "po");
        operatorSpinner.setAdapter(operatorAdapter);

        // The same preference is checked again at submit and in resetForm, so the hidden confirm
        // field is never validated or cleared.
        if (Prefs.isConfirmMobileRequired()) {
            confirmMobileLayout.setVisibility(View.VISIBLE);
        } else {
            confirmMobileLayout.setVisibility(View.GONE);
        }

        offerButton.setOnClickListener(new BillFetchClickListener());

        rechargeButton = (Button) findViewById(R.id.button2);

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {

                // Copies the selected operator's status detail, name and service id into the
                // fields used by fetchBill and the payment call; the customer-number hint row is
                // shown only when its text is neither null nor empty.
                ServiceItem si = operatorAdapter.getItem(position);
                statusDetail = si.getStatusDetail();
                operatorName = si.getServiceName();
                serId = si.getServiceId();
                if (si.getCustomerNumberText() != null && !si.getCustomerNumberText().equals("")) {
                    detailsLayout.setVisibility(View.VISIBLE);
                    customerNumText.setText(si.getCustomerNumberText());

                } else {
                    detailsLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Tapping the drawable on the right of the mobile field opens the contact picker
        customerMobile.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
                // drawable.
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its raw x lies within the right
                    // drawable's width of the field's right edge. Request code 3 is matched in
                    // onActivityResult.
                    if (event.getRawX() >= (customerMobile.getRight() - customerMobile.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(intent, 3);
                        return true;
                    }
                }
                return false;
            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!amount.getText().toString().isEmpty())
                    amountValue = FormPage.amount(amount);
                // Position 0 is treated as "no operator chosen", so the user must move off the
                // first entry.
                if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);

                    return;
                } else if (customerMobile.getText().toString().isEmpty()) {

                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);

                    customerMobile.requestFocus();
                    return;
                } else if (amount.getText().toString().isEmpty()) {

                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amount.requestFocus();
                    return;
                } else if (amountValue <= 0) {

                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);

                    amount.requestFocus();
                    return;
                }
                // Confirm-number checks run only after the main fields pass. The raw confirm text
                // must be exactly 10 characters, so "98765 43210" (11 characters) is rejected, and
                // its trimmed form must equal the trimmed main number.
                if (Prefs.isConfirmMobileRequired()) {
                    if (confirmMobile.getText().toString().isEmpty()) {

                        BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno_confirm), R.drawable.error);

                        confirmMobile.requestFocus(0);
                        return;
                    } else if (confirmMobile.getText().toString().length() != 10) {

                        BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsenterdigitmobno_confirm), R.drawable.error);

                        return;
                    } else if (!confirmMobile.getText().toString().trim().equals(customerMobile.getText().toString().trim())) {

                        BasePage.showMessage(Postpaid.this,getResources().getString(R.string.valid_same_mob), R.drawable.error);

                        return;
                    }
                }

                // Blocks a second submission while the confirmation dialog, PIN entry or payment
                // is pending; each early return above leaves the button clickable.
                rechargeButton.setClickable(false);

                try {

                    pendingText = "Operator : " + operatorName + "\nMobile No : " + customerMobile.getText().toString() + "\nAmount : " + amount.getText().toString();
                } catch (NullPointerException e) {
                    // The button is made clickable again here because the later dialog steps still
                    // run after this catch.
                    e.printStackTrace();
                    Crashlytics.logException(e);

                    BasePage.showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);

                    rechargeButton.setClickable(true);
                }
                dialogBuilder.setTitle(R.string.app_name);
                dialogBuilder.setIcon(R.drawable.icon);
                dialogBuilder.setMessage(pendingText);
                dialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface confirmDialog, int which) {

                        // Confirm goes through the optional PIN step; only proceed() dismisses the
                        // dialog and starts payment, so a PIN cancel leaves the button re-enabled
                        // by the PIN listener.
                        runAfterConfirmation(new PinCallback() {
                            public void proceed() {
                                ((AlertDialog) confirmDialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false);
                                confirmDialog.dismiss();

                                // The payment choice screen is used only when the user type number
                                // is greater than the retailer type number and the payment mode
                                // preference is "1". For example, userType 3, retailerType 2 and
                                // mode "1" go to the choice screen; equal types go straight to the
                                // wallet.
                                if (AppState.userType > AppState.retailerType && Prefs.getPaymentMode().equals("1")) {
                                    showPaymentOptions(Postpaid.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay", statusDetail);

                                } else {
                                    payFromWallet(Postpaid.this, customerMobile.getText().toString(), Double.parseDouble(amount.getText().toString()), "", "PostPaidBillPay", statusDetail);

                                }
                            }

                            @Override
                            public void onAuthorized() { proceed(); }
                        });
                    }
                });
                dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rechargeButton.setClickable(true);

                        dialog.dismiss();
                    }
                });
                // Without back-key or outside-touch dismissal, the two buttons are the only way
                // out, so the clickable state of the recharge button is always restored or handed
                // on.
                dialogBuilder.setCancelable(false);

                AlertDialog b = dialogBuilder.create();
                b.show();

                // AlertDialog buttons exist only after show(), so this styling must follow
                // b.show().
                Button btn1 = b.getButton(DialogInterface.BUTTON_POSITIVE);
                btn1.setTextSize(22);
                btn1.setTextColor(getColor(R.color.green));


                Button btn2 = b.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn2.setTextSize(22);
                btn2.setTextColor(getColor(R.color.colorAccentApp));

                // The message view is looked up by the platform id and may be null, hence the
                // check.
                TextView textView = (TextView) b.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setTextSize(22);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        });


    }


    // Asks for the PIN first when the account requires one
    void runAfterConfirmation(PinCallback callback) {
        // Without a PIN requirement the callback runs at once, on the same call stack as the
        // confirm click.
        if (!Prefs.isPinRequired()) {
            callback.proceed();
            return;
        }
        PinDialog dialog = new PinDialog(this, new PinDialog.PinListener() {
            @Override
            public void onCancel() {
                // Cancelling the PIN dialog does not dismiss the confirmation dialog; it only
                // restores the recharge button.
                rechargeButton.setClickable(true);
            }

            public void onPinEntered(String mPin) {
                callback.proceed();
            }

            // A verified PIN and an entered PIN both lead to the same proceed() call.
            @Override
            public void onPinVerified(String mPin) { onPinEntered(mPin); }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate((AppState.userType >= AppState.retailerType) ? R.menu.menu_rt
                : R.menu.menu_signout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unmatched items still return true, so they are reported as handled.
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                showRechargeStatus(Postpaid.this);
                break;

            case R.id.action_signout:
                logout(Postpaid.this);
                break;
        }
        return true;
    }

    /**
     * Called when the recharge result dialog is dismissed. Setting the adapter again sends the
     * spinner back to position 0, so the user must pick an operator again before the next submit.
     */
    public void resetForm() {
        rechargeButton.setClickable(true);
        BasePage.updateAfterTransaction(Postpaid.this);
        operatorSpinner.setAdapter(operatorAdapter);
        customerMobile.setText("");
        amount.setText("");
        if (Prefs.isConfirmMobileRequired()) {
            confirmMobile.setText("");
        }

        customerMobile.requestFocus();
    }

    @Override
    public void onRechargeDismissed() { resetForm(); }



    /**
     * Any recharge result comes here, and its only effect is to let the user submit again; the
     * form keeps its values.
     */
    public void onRequestError(int rst) {
        rechargeButton.setClickable(true);
    }

    @Override
    public void onRechargeResult(int result) { onRequestError(result); }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any bill-lookup progress dialog when the screen leaves the foreground, so it does
        // not stay open over another screen.
        BasePage.closeProgressDialog();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {

        // Only request code 1 is handled. On grant the adapter is rebuilt from the current
        // operator list with the "pr" tag; a failure shows the service code with a generic error.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        operatorAdapter = new OperatorAdapter(this, R.layout.spinner_item_row, operatorList, "pr");
                        operatorSpinner.setAdapter(operatorAdapter);
                    } catch (Exception e) {
                        BasePage.showMessage(Postpaid.this,serviceCode + " - " + getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    BasePage.showMessage(Postpaid.this, "Permission Compulsary for Image Save", R.drawable.error);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Request code 3 is the contact picker started from the mobile field; a cancelled pick
        // leaves the field unchanged.
        if (reqCode == 3 && resultCode == RESULT_OK) {
            String phoneNumber = getContactNumber(data);
            customerMobile.setText(phoneNumber);
        }
    }

    @Override
    public void onBackPressed() {
        // An open navigation drawer is closed first; otherwise the home screen is brought forward
        // with CLEAR_TOP, which drops screens above it, and this one finishes.
        if ((drawerLayout != null) && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Intent success = new Intent(Postpaid.this, HomePage.class);
            success.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(success);
            finish();
        }
    }

    class BillFetchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks only that the number is present and an operator is chosen; the stricter
            // format check happens in fetchBill.
            if(customerMobile.getText().toString().length()==0){
                BasePage.showMessage(Postpaid.this,"Please Enter Customer Number",R.drawable.error);
            }else if(operatorSpinner.getSelectedItemPosition()==0){
                BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
            }else{
                if (BasePage.isInternetConnected(Postpaid.this)) {
                    fetchBill();
                }
            }

        }
    }

    private void fetchBill(){

        try {

            // The number must be 10 digits starting with 6 to 9. For example, "9123456789" passes,
            // while "5123456789" and the 9-digit "912345678" fail.
            if (customerMobile.getText().toString().length() == 0 || !(customerMobile.getText().toString().matches("^[6-9][0-9]{9}$")))

            {
                customerMobile.requestFocus();
                BasePage.showMessage(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);

                return;
            }

            if (!BasePage.isInternetConnected(Postpaid.this)) {

                BasePage.showMessage(Postpaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                return;
            } else {
                // The progress dialog opened here is closed in onError, at the end of a parsed
                // response, or in the parse catch.
                BasePage.showProgressDialog(Postpaid.this);

                //---get SOAP XML---//
                String xmlSentence = "<MRREQ>" +
                        "<REQTYPE>GPBI</REQTYPE>" +
                        "<MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SERID>" + serId + "</SERID>" +
                        "<MOBILE>" + customerMobile.getText().toString() + "</MOBILE>" +
                        "</MRREQ>";
                // The request body carries the account's mobile number and SMS password from Prefs
                // along with the operator service id and customer number, and buildSoapRequest
                // wraps it with the "GetPostpaidBillInfo" method name.
                String soapXML = BasePage.buildSoapRequest(xmlSentence, "GetPostpaidBillInfo");
                //---Create Android Networking Request---//

                ANRequest.PostRequestBuilder rquest = AndroidNetworking.post("https://www.billpay.example/mservice/OtherService.asmx");
                // The SOAP envelope is sent as raw bytes with a SOAP 1.2 content type. The tag
                // lets AndroidNetworking cancel the request by name.
                rquest.setContentType("application/soap+xml");
                rquest.addByteBody(soapXML.getBytes());
                rquest.setTag("GetPostpaidBillInfo");
                rquest.setPriority(Priority.HIGH);

                //---Perform Asynchronous Get Data---//
                rquest
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                // A non-zero code means the server replied with an HTTP error, so
                                // its body is logged as well; code 0 is a failure with no
                                // response, where only the detail is available.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(serviceCode, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                } else {
                                    Log.d(serviceCode, anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                BasePage.showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                if (!response.isEmpty()) {
                                    try {
                                        int status;

                                        // The JSON payload is embedded in the SOAP reply, so the
                                        // text from the first "{" to the last "}" is parsed. If
                                        // there is no brace, substring throws and the catch below
                                        // shows the generic error.
                                        JSONObject jObject = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                        jObject = jObject.getJSONObject("MRRESP");
                                        status = jObject.getInt("STCODE");
                                        // On STCODE 0, STMSG is an object holding the bill fields;
                                        // any other code makes STMSG a plain error string shown to
                                        // the user.
                                        if (status == 0) {   //Success
                                            jObject = jObject.getJSONObject("STMSG");
                                            // Bill number, customer name, bill date and due date
                                            // each take a line, followed by the labelled bill
                                            // amount. A missing key throws and ends up in the
                                            // catch.
                                            String str = jObject.getString("BILLNO") + "\n" + jObject.getString("CNM") + "\n" + jObject.getString("BILLDATE") + "\n" + jObject.getString("DUEDATE") + "\nBill Amount : " + jObject.getString("AMT");
                                            new AwesomeInfoDialog(Postpaid.this).setTitle(R.string.app_name)
                                                    .setMessage(str)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {

                                                        }
                                                    }).show();

                                        } else {
                                            BasePage.showMessage(Postpaid.this, jObject.getString("STMSG"), R.drawable.error);
                                        }

                                        // Reached after both the success dialog and the error
                                        // message, so the progress dialog closes in either case.
                                        BasePage.closeProgressDialog();

                                    } catch (Exception e) {
                                        BasePage.closeProgressDialog();
                                        e.printStackTrace();
                                        BasePage.showMessage(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Catches failures while building or sending the request; the progress dialog may
            // already be showing at this point.
            e.printStackTrace();
        }

    }

}
