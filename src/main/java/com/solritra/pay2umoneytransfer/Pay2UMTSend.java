/*
 * Drives a money-transfer screen: a sender mobile is looked up by SOAP POST to DMRService.asmx,
 * which leads to a sender panel with a beneficiary list, a customer OTP step, or a registration
 * dialog. Send-detail, registration and OTP views are inflated once in onCreate and shown in
 * bottom dialogs on demand. flowStep picks what the main button does, and otpMode picks whether
 * the shared OTP view verifies a customer or a beneficiary deletion. A send runs
 * fetchTransactionCharge, a confirmation in TransactionChargeCallback, then submitTransfer. Each
 * reply's JSON is cut from between its outermost braces and MRRESP.STCODE 0 is the success code.
 */
package com.solritra.pay2umoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.State;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.location.LocationActivity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.pay2umoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.pay2umoneytransfer.listener.BeneficiaryListener;
import com.solritra.pay2umoneytransfer.model.Recipient;

import com.androidnetworking.interfaces.StringRequestListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BeneficiaryListener; the adapter is given this activity in setupRecyclerView, and
 * onSendClick, onDeleteResult and onAddResult are the listener callbacks.
 */
public class Pay2UMTSend extends LocationActivity implements BeneficiaryListener {

    /**
     * Main button; its loading, failed and successful states follow each network step, and it is
     * package-visible so EnrollOkListener can restart it.
     */
    LoadingButton submitButton;
    /**
     * Sender mobile entry; its text is reread for OTP verify, OTP resend and sender reload
     * requests, so it must still hold the current sender.
     */
    EditText senderMobile;

    /**
     * Only one of these two layouts is visible: input before the sender loads, detail once a
     * lookup succeeds.
     */
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private TextView senderName;
    private TextView senderMobileView;
    private TextView senderLimit;
    /**
     * Shown in place of the swipe/list area when the beneficiary list is empty.
     */
    private TextView noRecordsView;
    /**
     * Assigned in onCreate and again in setupRecyclerView from the same id.
     */
    private SwipeRefreshLayout swipeRefresh;
    private BeneficiaryAdapter mAdapter;

    BasePage basePage;
    /**
     * Log tag shared with the callback classes in this package.
     */
    String tag = Pay2UMTSend.class.getSimpleName();
    /**
     * Holds what a successful lookup saves; later requests read SENDER_ID_KEY, LOCATION_FLAG,
     * IMPS_FLAG and NEFT_FLAG from it.
     */
    private ServiceConfig prefs;
    /**
     * Set by onSendClick and read by the charge and transfer requests and by
     * TransactionChargeCallback; the send dialog's cancel sets it to null.
     */
    Recipient selectedBeneficiary;      // Selected Beneficiary

    Pay2UBasePage pageHelper;
    /**
     * State list from the local table; the registration spinner adapter and RegisterClickListener
     * index into this same list.
     */
    ArrayList<State> states;

    /**
     * Backing list for the adapter; loadSender appends parsed recipients to it without clearing,
     * while onActivityResult clears it before its reload.
     */
    private ArrayList<Recipient> beneficiaries;

    // 0 = sender lookup, 1 = sender loaded, 2 = waiting for customer OTP
    private int flowStep = 0;

    /**
     * Send-details layout reused by every send dialog; its fields keep their values until a
     * successful transfer or cancel clears them.
     */
    private View sendDetailView;
    private EditText sendAmount;
    private EditText pinInput;
    private RadioButton neftRadio;
    private RadioButton impsRadio;
    private TextView recipientNameView;
    private TextView recipientAccountView;
    /**
     * Dialog from the latest onSendClick; submitTransfer dismisses it on success.
     */
    private BottomDialog sendDialog;

    /**
     * Registration layout; the reg fields and stateSpinner are package-visible for
     * RegisterClickListener and EnrollCallback.
     */
    private View registerView;
    EditText regMobile;
    EditText regFirstName;
    EditText regLastName;
    EditText regAddress1;
    EditText regAddress2;
    EditText regAddress3;
    EditText regPincode;
    EditText regCity;
    Spinner stateSpinner;
    BottomDialog registerDialog;

    /**
     * Single OTP layout shared by customer verification and beneficiary deletion; otpDialog is
     * rebuilt around it each time it is shown.
     */
    View otpView;
    BottomDialog otpDialog;
    private EditText beneficiaryOtp;
    /**
     * Set by onDeleteResult and sent with the delete-OTP submit and resend requests.
     */
    private String referenceId;
    // 1 = customer verification OTP, 2 = delete beneficiary OTP
    int otpMode = 0;
    /**
     * Resend link inside the OTP view; sendOtpRequest disables it after a successful resend and
     * the OTP cancel button enables it again.
     */
    private TextView resendDbOtpView;
    /**
     * Resend link on the main screen for the customer OTP step.
     */
    private TextView resendOtpView;
    private EditText senderOtp;
    /**
     * Charge text from the latest charge lookup, written by TransactionChargeCallback.
     */
    String chargeMessage = "";
    /**
     * Page counter for pull-to-refresh, cycling through 1 to 5.
     */
    private int pageIndex = 0;
    /**
     * Keeps the options menu items hidden until a sender loads; onCreateOptionsMenu reads it.
     */
    private boolean menuHidden = true;

    /**
     * Builds the beneficiary list: the column count follows screen width in dp, 3 columns from
     * 1200, 2 from 800, otherwise a single list, so e.g. 900 dp gives a two-column grid. A new
     * adapter over beneficiaries is created on each call, and pull-to-refresh is wired up.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        noRecordsView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
        RecyclerView.LayoutManager mLayoutManager;
        if (getScreenWidthDp() >= 1200) {
            mLayoutManager = new GridLayoutManager(this, 3);
        } else if (getScreenWidthDp() >= 800) {
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            mLayoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setItems(beneficiaries);
        mAdapter.init();
        mAdapter.attach();
        // Re-fetched from the same id as in onCreate before the refresh listener is attached.
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends no request; it only advances the adapter page after a 2-second
                // delay and stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the page within 1 to 5: 4 becomes 5, then 5 is reset to 0 so the
                        // pre-increment yields 1 again.
                        if (pageIndex > 4) pageIndex = 0;
                        mAdapter.setPage(++pageIndex);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Looks the sender up by mobile. On STCODE 0 it saves the sender, shows name, mobile and
     * limit, appends any RECP recipients and swaps to the detail layout with the menu shown; 2
     * offers registration; 3 switches to the OTP step and requests a fresh OTP; other codes show
     * STMSG. Every non-empty reply or error ends with loadingSuccessful or loadingFailed on the
     * main button.
     */
    final void loadSender(final String mobile) {

        // The request XML carries only the mobile and is wrapped in a SOAP envelope named by the
        // action.
        String reqresult = BasePage.buildSoapRequest(MrRequestXml.buildCmOnlyRequest("NCSL", mobile), "RPA_CustomerLogin");

        ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
        gatewayVerify.setContentType("application/soap+xml");
        gatewayVerify.addByteBody(reqresult.getBytes());
        // The tag equals the SOAP action name, as in every request in this file.
        gatewayVerify.setTag("RPA_CustomerLogin");
        gatewayVerify.setPriority(Priority.HIGH);
        gatewayVerify.build().getAsString(new StringRequestListener() {


            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                }
                submitButton.loadingFailed();
                pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                // Back to step 0 so the next button press retries the lookup.
                flowStep = 0;
            }

            @Override
            public void onResponse(String responstr) {
                String strjson = null;
                if (!responstr.isEmpty()) {
                    try {
                        // Takes the text from the first '{' to the last '}'; a reply without
                        // braces makes substring throw and lands in the catch.
                        int startIndex = responstr.indexOf("{");
                        int endIndex = responstr.lastIndexOf("}");
                        strjson = responstr.substring(startIndex, endIndex + 1);
                        JSONObject json = new JSONObject(strjson);
                        Log.d(tag, "" + json);
                        JSONObject mrresp = json.getJSONObject("MRRESP");
                        int stcode = mrresp.getInt("STCODE");
                        if (stcode == 0) {        // success case
                            submitButton.loadingSuccessful();
                            // The button shows success briefly and resets after 2 seconds so it
                            // can be pressed again.
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            // Step 1 means the sender is loaded; the click handler sends requests
                            // only in steps 0 and 2.
                            flowStep = 1;
                            // Hides the keyboard from whichever view has focus; with nothing
                            // focused there is nothing to hide.
                            View view = Pay2UMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) Pay2UMTSend.this.getSystemService(INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject stmsg = null;
                            int cno = 0;
                            String cmno = "";
                            String cnm = "";
                            String limit = "";
                            String rvc = "";
                            int imps = 0;
                            int neft = 0;
                            int isLocation = 0;
                            // Here STMSG is an object, while other statuses carry it as message
                            // text; a missing key throws into the catch, which shows the common
                            // error and resets flowStep.
                            stmsg = mrresp.getJSONObject("STMSG");
                            cno = stmsg.getInt("CNO");
                            cmno = stmsg.getString("CMNO");
                            cnm = stmsg.getString("CNM");
                            limit = stmsg.getString("LIMIT");
                            rvc = stmsg.getString("RVC");
                            imps = stmsg.getInt("IMPS");
                            neft = stmsg.getInt("NEFT");
                            isLocation = stmsg.getInt("LOCATION");
                            // Saved so later charge and transfer requests can read the sender id
                            // and the IMPS, NEFT and location flags.
                            prefs.save(cno, cmno, cnm, limit, rvc, imps, neft, isLocation);
                            senderName.setText(stmsg.getString("CNM"));
                            senderMobileView.setText(stmsg.getString("CMNO"));
                            senderLimit.setText(stmsg.getString("LIMIT"));
                            // RECP may be missing, an array of recipients, or a single recipient
                            // object; both present forms become Recipient entries appended to
                            // beneficiaries.
                            if (stmsg.has("RECP")) {
                                Object obj = stmsg.get("RECP");
                                if (obj instanceof org.json.JSONArray) {
                                    JSONArray jsonArray_recp = stmsg.getJSONArray("RECP");
                                    for (int j = 0; j < jsonArray_recp.length(); j++) {
                                        JSONObject recipobj = jsonArray_recp.getJSONObject(j);
                                        Recipient recipient = new Recipient();
                                        String rno = recipobj.getString("RNO");
                                        recipient.setRecipientNo(rno);
                                        String rid = recipobj.getString("RID");
                                        recipient.setRecipientId(rid);
                                        String rnm = recipobj.getString("RNM");
                                        recipient.setName(rnm);
                                        String rmno = recipobj.getString("RMNO");
                                        recipient.setMobile(rmno);
                                        String rbnm = recipobj.getString("RBNM");
                                        recipient.setBankName(rbnm);
                                        String rifsc = recipobj.getString("RIFSC");
                                        recipient.setIfsc(rifsc);
                                        String racno = recipobj.getString("RACNO");
                                        recipient.setAccountNo(racno);
                                        int status = recipobj.getInt("ASTATUS");
                                        recipient.setStatus(status);
                                        beneficiaries.add(recipient);
                                    }

                                } else if (obj instanceof org.json.JSONObject) {
                                    JSONObject recipobj = stmsg.getJSONObject("RECP");
                                    Recipient recipient = new Recipient();
                                    String rno = recipobj.getString("RNO");
                                    recipient.setRecipientNo(rno);
                                    String rid = recipobj.getString("RID");
                                    recipient.setRecipientId(rid);
                                    String rnm = recipobj.getString("RNM");
                                    recipient.setName(rnm);
                                    String rmno = recipobj.getString("RMNO");
                                    recipient.setMobile(rmno);
                                    String rbnm = recipobj.getString("RBNM");
                                    recipient.setBankName(rbnm);
                                    String rifsc = recipobj.getString("RIFSC");
                                    recipient.setIfsc(rifsc);
                                    String racno = recipobj.getString("RACNO");
                                    recipient.setAccountNo(racno);
                                    int status = recipobj.getInt("ASTATUS");
                                    recipient.setStatus(status);
                                    beneficiaries.add(recipient);
                                }
                                // The list is built only when RECP exists; with no RECP key
                                // neither the list nor the no-records view is touched.
                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                    setupRecyclerView();
                                } else {
                                    noRecordsView.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }

                            }
                            // Shows the add-beneficiary item; invalidateOptionsMenu reruns
                            // onCreateOptionsMenu with menuHidden now false.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                        } else if (stcode == 2) {     //Open Registration Dialog
                            submitButton.loadingFailed();
                            AwesomeErrorDialog ndialog =
                                    new AwesomeErrorDialog(Pay2UMTSend.this);
                            ndialog.setTitle(ImageStorage.getDialogTitle());
                            ndialog.setMessage(mrresp.getString("STMSG"));
                            ndialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            ndialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            ndialog.setCancelable(true);
                            ndialog.setButtonText(getString(R.string.dialog_ok_button));
                            ndialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            ndialog.setButtonText(getString(R.string.dialog_ok_button));
                            ndialog.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    regMobile.setText(mobile);
                                    BottomDialog.Builder builder =
                                            new BottomDialog.Builder(Pay2UMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.rpa_registration));
                                    builder.setIcon(ImageStorage.getDialogIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registerView);
                                    // Kept on the screen so the registration cancel button and
                                    // EnrollCallback can dismiss it.
                                    registerDialog = builder.build();
                                    registerDialog.show();

                                }
                            });
                            ndialog.show();
                        } else if (stcode == 3) {
                            senderOtp.setVisibility(View.VISIBLE);
                            resendOtpView.setVisibility(View.VISIBLE);
                            flowStep = 2;
                            pageHelper.showError(Pay2UMTSend.this, mrresp.getString("STMSG"));
                            // The resend reads the main sender field rather than the mobile
                            // argument.
                            String requestXml = BasePage.buildSoapRequest(MrRequestXml.buildCmOnlyRequest("NRCOTP", senderMobile.getText().toString()), "RPA_ResendCOTP");
                            sendOtpRequest(requestXml, "RPA_ResendCOTP");
                            submitButton.loadingFailed();
                        }else {
                            submitButton.loadingFailed();
                            pageHelper.showError(Pay2UMTSend.this, mrresp.getString("STMSG"));
                            // Other codes return to the input layout so a different mobile can be
                            // entered.
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        submitButton.loadingFailed();
                        ex.printStackTrace();
                        pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                        flowStep = 0;
                    }
                }
            }
        });
    }

    /**
     * Sends the transfer for selectedBeneficiary with the confirmed amount and mode. When the
     * sender's location flag is 1, stored latitude, longitude and accuracy are required and the
     * send stops with a message if any is empty. On success the send dialog closes, balance,
     * discount and outstanding are stored, the limit is updated and the send form cleared.
     */
    final void submitTransfer(String amount, int mode) {
        try {
            // LOCATION_FLAG comes from the sender lookup; 0 or a missing value skips the location
            // check.
            if (prefs.getInt(ServiceConfig.LOCATION_FLAG, 0) == 1) {
                if (Prefs.getLatitude().isEmpty() || Prefs.getLongitude().isEmpty() || Prefs.getAccuracy().isEmpty()) {
                    pageHelper.showError(this, "Location detail not found" );
                    return;
                }
            }

            BasePage.showProgressDialog(this);

            String reqresult = BasePage.buildSoapRequest(MrRequestXml.buildCmRnoAmountModeRequest("NTR", amount,
                    mode, prefs.getString(ServiceConfig.SENDER_ID_KEY, ""),
                    selectedBeneficiary.getRecipientId(), Prefs.getLongitude(),
                    Prefs.getLatitude(), Prefs.getAccuracy()), "RPA_TransactionRequest");
            // A dedicated client with 3-minute connect, read and write timeouts is built for this
            // request only; the other requests use the library default client.
            OkHttpClient.Builder _builder = new OkHttpClient().newBuilder();
            _builder.connectTimeout(3, TimeUnit.MINUTES);
            _builder.readTimeout(3, TimeUnit.MINUTES);
            _builder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client = _builder.build();
            ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            gatewayVerify.setContentType("application/soap+xml");
            gatewayVerify.addByteBody(reqresult.getBytes());
            gatewayVerify.setTag("RPA_TransactionRequest");
            gatewayVerify.setPriority(Priority.HIGH);
            gatewayVerify.setOkHttpClient(client);
            gatewayVerify.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String responstr) {
                    String strjson = null;
                    if (!responstr.isEmpty()) {
                        try {
                            int startIndex = responstr.indexOf("{");
                            int endIndex = responstr.lastIndexOf("}");
                            strjson = responstr.substring(startIndex, endIndex + 1);
                            JSONObject json = new JSONObject(strjson);
                            Log.d(tag, "" + json);
                            JSONObject mrresp = json.getJSONObject("MRRESP");
                            int stcode = mrresp.getInt("STCODE");
                            // Closed before branching, so both the success and error messages
                            // appear without the progress dialog.
                            BasePage.closeProgressDialog();
                            if (stcode == 0) {        // success case

                                sendDialog.dismiss();
                                // The success text is the server's STMSG.
                                pageHelper.showSuccess(Pay2UMTSend.this, mrresp.getString("STMSG"));

                                // Wallet values from the reply are stored; a missing BALANCE,
                                // DISCOUNT or OS key throws into the catch after the send dialog
                                // has already closed.
                                Prefs.setBalance(mrresp.getString("BALANCE"));
                                Prefs.setDiscount(mrresp.getString("DISCOUNT"));
                                Prefs.setOutstanding(mrresp.getString("OS"));

                                senderLimit.setText(mrresp.getString("LIMIT"));
                                recipientNameView.setText("");
                                recipientAccountView.setText("");
                                // Resets the mode to IMPS; onSendClick sets the radios again from
                                // the flags before the next send.
                                impsRadio.setChecked(true);
                                sendAmount.setText("");
                                pinInput.setText("");
                                BasePage.refreshBalance(Pay2UMTSend.this);
                            } else {
                                pageHelper.showError(Pay2UMTSend.this, mrresp.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            pageHelper.showError(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server for the charge on this amount and mode for selectedBeneficiary; the reply
     * goes to TransactionChargeCallback, which shows the confirmation. The location fields are
     * sent empty here, as only the transfer request carries them.
     */
    private void fetchTransactionCharge(String amount, int mode) {
        try {
            BasePage.showProgressDialog(this);
            String reqresult = BasePage.buildSoapRequest(MrRequestXml.buildCmRnoAmountModeRequest("NGTC", amount,
                    mode, prefs.getString(ServiceConfig
                            .SENDER_ID_KEY, ""), selectedBeneficiary.getRecipientId(),
                    "", "", ""), "RPA_GetTransactionCharge");
            ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            gatewayVerify.setContentType("application/soap+xml");
            gatewayVerify.addByteBody(reqresult.getBytes());
            gatewayVerify.setTag("RPA_GetTransactionCharge");
            gatewayVerify.setPriority(Priority.HIGH);
            gatewayVerify.build().getAsString(new TransactionChargeCallback(this, mode, amount));
        } catch (Exception ex) {
            BasePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Posts an already-wrapped OTP resend request under the given action. On STCODE 0 both resend
     * links are disabled; the OTP dialog's cancel re-enables only its own link. The STMSG of any
     * parsed reply is shown as a toast, whether it reports success or not.
     */
    private void sendOtpRequest(String reqresult, final String action) {
        try {
            ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            gatewayVerify.setContentType("application/soap+xml");
            gatewayVerify.addByteBody(reqresult.getBytes());
            gatewayVerify.setTag(action);
            gatewayVerify.setPriority(Priority.HIGH);
            gatewayVerify.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // Closes the progress dialog that the dialog resend link opens; the
                            // main-screen resend paths open none.
                            BasePage.closeProgressDialog();
                            int startIndex = response.indexOf("{");
                            int endIndex = response.lastIndexOf("}");
                            String str = response.substring(startIndex, endIndex + 1);
                            JSONObject json = new JSONObject(str);
                            JSONObject mrresp = json.getJSONObject("MRRESP");
                            if (mrresp.getInt("STCODE") == 0) {
                                // The dialog link is null-checked because it is assigned only if
                                // the OTP view inflated in onCreate.
                                if (resendDbOtpView != null) resendDbOtpView.setEnabled(false);
                                resendOtpView.setEnabled(false);
                            }
                            Toast.makeText(Pay2UMTSend.this, mrresp.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.closeProgressDialog();
                            pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            pageHelper.showError(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Screen width in dp, truncated: e.g. 1080 px at density 2.625 gives 411.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * Handles a beneficiary delete outcome. If an OTP is required it stores the reference id, sets
     * otpMode 2 and opens the shared OTP dialog; otherwise it replaces beneficiaries with the
     * returned list, or shows the no-records view when that list is null or empty. Any exception
     * is caught and ignored.
     */
    @Override
    public void onDeleteResult(String referenceId, int isOTPRequired, String message, ArrayList<Recipient>
            benelist) {
        try {
            this.referenceId = referenceId;
            if (isOTPRequired == 1) {
                otpMode = 2;
                // The OTP field is prefilled with the message argument.
                beneficiaryOtp.setText(message);
                BottomDialog.Builder builder = new BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ImageStorage.getDialogIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpView);
                // Stored so the OTP view's submit and cancel buttons can dismiss it.
                otpDialog = builder.build();
                otpDialog.show();
            } else {
                otpMode = 0;
                pageHelper.showSuccess(this, "Beneficiary Deleted Successfully");
                // On an empty list the old entries stay in beneficiaries and the adapter; only the
                // view visibility changes.
                if (benelist != null && benelist.size() > 0) {
                    beneficiaries.clear();
                    beneficiaries.addAll(benelist);
                    mAdapter.clear();
                    mAdapter.setItems(beneficiaries);
                } else {
                    noRecordsView.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same list replacement as a deletion without OTP, with an added-success message instead.
     */
    @Override
    public void onAddResult(ArrayList<Recipient> benelist) {

        pageHelper.showSuccess(this, "Beneficiary Added Successfully");
        if (benelist != null && benelist.size() > 0) {
            beneficiaries.clear();
            beneficiaries.addAll(benelist);
            mAdapter.clear();
            mAdapter.setItems(beneficiaries);
        } else {
            noRecordsView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the send dialog for the beneficiary at position, after applying the sender's IMPS and
     * NEFT flags to the radios.
     */
    @Override
    public void onSendClick(int position) {
        // With both services off the send dialog is not opened at all.
        if (prefs.getInt(ServiceConfig.NEFT_FLAG, 0) == 0 && prefs.getInt(ServiceConfig.IMPS_FLAG, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            pageHelper.showError(Pay2UMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (prefs.getInt(ServiceConfig.IMPS_FLAG, 0) == 0) impsRadio.setVisibility(View.GONE);
        else impsRadio.setVisibility(View.VISIBLE);

        if (prefs.getInt(ServiceConfig.NEFT_FLAG, 0) == 0) neftRadio.setVisibility(View.GONE);
        else neftRadio.setVisibility(View.VISIBLE);

        // IMPS is preselected unless IMPS is off and NEFT on: IMPS 1, NEFT 1 gives IMPS; IMPS 0,
        // NEFT 1 gives NEFT; IMPS 1, NEFT 0 gives IMPS.
        if (prefs.getInt(ServiceConfig.NEFT_FLAG, 0) == 0 || prefs.getInt(ServiceConfig.IMPS_FLAG, 0)
                != 0)
            impsRadio.setChecked(true);
        else
            neftRadio.setChecked(true);

        // The position indexes beneficiaries directly, so it must match the adapter's item order.
        selectedBeneficiary = beneficiaries.get(position);
        recipientNameView.setText(selectedBeneficiary.getName() + " - " + selectedBeneficiary.getMobile());
        recipientAccountView.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());
        BottomDialog.Builder builder = new BottomDialog.Builder(Pay2UMTSend.this);
        builder.setTitle(getResources().getString(R.string.rpa_send_money));
        builder.setIcon(ImageStorage.getDialogIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDetailView);
        // A new dialog wraps the same sendDetailView each time, so field values carry over until
        // cleared.
        sendDialog = builder.build();
        sendDialog.show();
    }

    /**
     * After the add-recipient screen returns OK, the sender lookup runs again to fetch the updated
     * recipients.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppState.ADD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                beneficiaries.clear();
                // Cleared first because loadSender appends to beneficiaries.
                loadSender(senderMobile.getText().toString());
            }
        }
    }

    /**
     * Binds the main views, creates the helpers and the state list, and wires the main button by
     * flowStep. The send, registration and OTP views are then inflated, each in its own try block,
     * so a failure in one still lets the later ones run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay2u_mt_sendmoney);  // Call main layout
        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobile = (EditText) findViewById(R.id.senderMob);

        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);

        senderName = (TextView) findViewById(R.id.sender_name);
        senderMobileView = (TextView) findViewById(R.id.sender_mobile);
        senderLimit = (TextView) findViewById(R.id.sender_limit);
        noRecordsView = (TextView) findViewById(R.id.nofound);
        senderOtp = findViewById(R.id.senderOTP);
        resendOtpView = findViewById(R.id.resendOTPTxt);
        basePage = new BasePage();
        prefs = new ServiceConfig(this);
        beneficiaries = new ArrayList<>();
        pageHelper = new Pay2UBasePage();
        states = new ArrayList<>();
        // Replaces the empty list just created with states read from the local state table.
        states = basePage.getStateList(this, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMobileNo = senderMobile.getText().toString();
                if(senderMobileNo.isEmpty() || senderMobileNo.equals("")) {
                    pageHelper.showError(Pay2UMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                // Loading starts before branching; the step 0 and step 2 paths end in a success or
                // failure state.
                submitButton.startLoading();
                // Step 0 looks the sender up; step 2 verifies the OTP typed into the main screen's
                // OTP field.
                if (flowStep == 0) {
                    loadSender(senderMobileNo);
                } else if (flowStep == 2) {
                    if (senderOtp.getText().toString().length() == 0) {
                        pageHelper.showError(Pay2UMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }
                    // The verify request is built from the mobile field and the OTP; on success
                    // the sender is reloaded, which moves to step 1.
                    String requestXml = MrRequestXml.buildOtpVerifyRequest("NVC", senderMobile.getText().toString(), senderOtp.getText().toString());
                    String reqresult = BasePage.buildSoapRequest(requestXml, "RPA_VerifyCustomer");
                    ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
                    gatewayVerify.setContentType("application/soap+xml");
                    gatewayVerify.addByteBody(reqresult.getBytes());
                    gatewayVerify.setTag("RPA_VerifyCustomer");
                    gatewayVerify.setPriority(Priority.HIGH);
                    gatewayVerify.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            submitButton.loadingFailed();
                            pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    // loadingSuccessful runs before STCODE is read, so the button
                                    // shows success even when the server rejects the OTP.
                                    BasePage.closeProgressDialog();
                                    submitButton.loadingSuccessful();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000);
                                    int startIndex = response.indexOf("{");
                                    int endIndex = response.lastIndexOf("}");
                                    String str = response.substring(startIndex, endIndex + 1);
                                    JSONObject json = new JSONObject(str);
                                    JSONObject mrresp = json.getJSONObject("MRRESP");
                                    if (mrresp.getInt("STCODE") == 0) {
                                        pageHelper.showSuccess(Pay2UMTSend.this, mrresp.getString("STMSG"));
                                        // Hides the OTP entry before reloading; the reload's
                                        // status then decides the next step.
                                        senderOtp.setVisibility(View.GONE);
                                        resendOtpView.setVisibility(View.GONE);
                                        loadSender(senderMobile.getText().toString());
                                    } else {
                                        pageHelper.showError(Pay2UMTSend.this, mrresp.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.closeProgressDialog();
                                }
                            }
                        }
                    });
                }
            }
        });

        // Resends the customer OTP for the mobile currently in the sender field.
        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String requestXml = BasePage.buildSoapRequest(MrRequestXml.buildCmOnlyRequest("NRCOTP", senderMobile.getText().toString()),
                        "RPA_ResendCOTP");
                sendOtpRequest(requestXml, "RPA_ResendCOTP");
            }
        });

        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because the view is later handed to BottomDialog as its
            // custom view.
            sendDetailView = inflater.inflate(R.layout.pay2u_send_detail_custom_view, null);

            Button cancelBtn = sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendBtn = sendDetailView.findViewById(R.id.bottomDialog_send);
            sendAmount = sendDetailView.findViewById(R.id.send_amount);
            pinInput = sendDetailView.findViewById(R.id.smsPin);
            neftRadio = sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = sendDetailView.findViewById(R.id.radioIMPS);
            recipientNameView = sendDetailView.findViewById(R.id.summary_recepient_name);
            recipientAccountView = sendDetailView.findViewById(R.id.summary_recepient_acno);

            // Checks before any request: at least one service flag on, a non-empty amount, and a
            // PIN equal to the stored SMS PIN; the PIN is compared locally and not sent.
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (prefs.getInt(ServiceConfig.NEFT_FLAG, 0) == 0 && prefs.getInt(ServiceConfig
                            .IMPS_FLAG, 0) == 0) {
                        pageHelper.showError(Pay2UMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String amount = sendAmount.getText().toString();
                    String pin = pinInput.getText().toString();
                    if (amount.length() <= 0) {
                        pageHelper.showError(Pay2UMTSend.this, "Kindly Enter Amount");
                        return;
                    }

                    if (!pin.equals(Prefs.getSmsPin())) {
                        pageHelper.showError(Pay2UMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }

                    // Mode 1 when IMPS is checked, else 2; TransactionChargeCallback labels these
                    // IMPS and NEFT.
                    int trnMode = 0;
                    if (impsRadio.isChecked()) trnMode = 1;
                    else trnMode = 2;

                    fetchTransactionCharge(amount, trnMode);

                }
            });

            // Cancel clears the selection and the form so a later send starts empty.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedBeneficiary = null;
                    sendAmount.setText("");
                    pinInput.setText("");
                    recipientNameView.setText("");
                    recipientAccountView.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            pageHelper.showError(this, getResources().getString(R.string.common_error));
        }

        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            registerView = inflater.inflate(R.layout.pay2u_registration_custom_layout, null);

            Button cancelBtn = registerView.findViewById(R.id.bottomDialog_cancel);
            Button registerBtn = registerView.findViewById(R.id.bottomDialog_register);
            regMobile = registerView.findViewById(R.id.SenderMob);
            regFirstName = registerView.findViewById(R.id.SenderFName);
            regLastName = registerView.findViewById(R.id.SenderLName);
            regAddress1 = registerView.findViewById(R.id.SenderAddr1);
            regAddress2 = registerView.findViewById(R.id.SenderAddr2);
            regAddress3 = registerView.findViewById(R.id.SenderAddr3);
            regPincode = registerView.findViewById(R.id.SenderPincode);
            regCity = registerView.findViewById(R.id.SenderCity);
            stateSpinner = registerView.findViewById(R.id.senderState);

            // Spinner positions map one-to-one to states, which RegisterClickListener relies on
            // when it reads the selected state.
            final ArrayAdapter<State> adapter = new StateAdapter(Pay2UMTSend.this,
                    R.layout.listview_raw, states);
            adapter.notifyDataSetChanged();
            stateSpinner.setAdapter(adapter);
            boolean isFound = false;
            for (int j = 0; j < states.size(); j++) {
                if (states.get(j).getId() == Prefs.getStateId()) {
                    regAddress3.setText(states.get(j).getValue());
                    stateSpinner.setSelection(j);
                    isFound = true;
                }
                if (isFound) break;
            }
            regAddress1.setText(Prefs.getAddress());
            regAddress2.setText(Prefs.getAddress());
            regCity.setText(Prefs.getAddress());
            regPincode.setText(Prefs.getPincode());

            registerBtn.setOnClickListener(new RegisterClickListener(Pay2UMTSend.this));

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regMobile.setText("");
                    regFirstName.setText("");
                    regLastName.setText("");
                    regAddress1.setText("");
                    regAddress2.setText("");
                    regAddress3.setText("");
                    regPincode.setText("");
                    regCity.setText("");
                    stateSpinner.setSelection(0);
                    registerDialog.dismiss();
                    // Resets otpMode because registration was abandoned.
                    otpMode = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Shared OTP view; its buttons branch on otpMode at click time, not when they are
            // wired.
            otpView = inflater.inflate(R.layout.pay2u_db_otp_custom_layout, null);

            Button cancelBtn = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitBtn = otpView.findViewById(R.id.bottomDialog_submit);
            beneficiaryOtp = otpView.findViewById(R.id.benOTP);
            resendDbOtpView = otpView.findViewById(R.id.resendDBOTPTxt);

            // Cancel clears the OTP and re-enables the dialog resend link; otpMode is left
            // unchanged.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beneficiaryOtp.setText("");
                    resendDbOtpView.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = beneficiaryOtp.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        pageHelper.showError(Pay2UMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    String reqresult;
                    final String action;
                    // The progress dialog is shown before the branch; the reply or error handler
                    // closes it.
                    BasePage.showProgressDialog(Pay2UMTSend.this);
                    // otpMode 1 verifies the customer by mobile; any other value, including 0,
                    // submits a beneficiary-delete OTP with the sender id and referenceId.
                    if (otpMode == 1) {
                        reqresult = MrRequestXml.buildOtpVerifyRequest("NVC",
                                senderMobile.getText().toString(), otp);
                        action = "RPA_VerifyCustomer";
                    } else {
                        reqresult = MrRequestXml.buildCmRnoOtpStringRequest("NSDBOTP",
                                prefs.getString(ServiceConfig.SENDER_ID_KEY, ""), referenceId, otp);
                        action = "RPA_SubmitDBOTP";
                    }

                    // Both request kinds share the SOAP wrapping, the endpoint and the
                    // tag-by-action.
                    String requestXml = BasePage.buildSoapRequest(reqresult, action);
                    ANRequest.PostRequestBuilder gatewayVerify = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
                    gatewayVerify.setContentType("application/soap+xml");
                    gatewayVerify.addByteBody(requestXml.getBytes());
                    gatewayVerify.setTag(action);
                    gatewayVerify.setPriority(Priority.HIGH);
                    gatewayVerify.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(tag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int startIndex = response.indexOf("{");
                                    int endIndex = response.lastIndexOf("}");
                                    String str = response.substring(startIndex, endIndex + 1);
                                    JSONObject json = new JSONObject(str);
                                    Log.d(tag, "" + json);
                                    JSONObject mrresp = json.getJSONObject("MRRESP");
                                    if (mrresp.getInt("STCODE") == 0) {
                                        // The dialog closes only on STCODE 0, so a rejected OTP
                                        // can be retried in place.
                                        otpDialog.dismiss();
                                        // Customer verified: the sender is reloaded. Otherwise
                                        // STMSG holds the remaining recipients as an array or a
                                        // single object; an object without RNO adds none.
                                        if (otpMode == 1) {
                                            pageHelper.showSuccess(Pay2UMTSend.this, mrresp.getString("STMSG"));
                                            loadSender(senderMobile.getText().toString());
                                        } else {
                                            // Cleared first because the reply carries the whole
                                            // remaining list.
                                            beneficiaries.clear();
                                            Object obj = mrresp.get("STMSG");
                                            if (obj instanceof org.json.JSONArray) {
                                                JSONArray jsonArray = mrresp.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject recipobj = jsonArray.getJSONObject(i);
                                                    Recipient recipient = new Recipient();
                                                    String rno = recipobj.getString("RNO");
                                                    recipient.setRecipientNo(rno);
                                                    String rid = recipobj.getString("RID");
                                                    recipient.setRecipientId(rid);
                                                    String rnm = recipobj.getString("RNM");
                                                    recipient.setName(rnm);
                                                    String rmno = recipobj.getString("RMNO");
                                                    recipient.setMobile(rmno);
                                                    String rbnm = recipobj.getString("RBNM");
                                                    recipient.setBankName(rbnm);
                                                    String rifsc = recipobj.getString("RIFSC");
                                                    recipient.setIfsc(rifsc);
                                                    String racno = recipobj.getString("RACNO");
                                                    recipient.setAccountNo(racno);
                                                    int status = recipobj.getInt("ASTATUS");
                                                    recipient.setStatus(status);
                                                    beneficiaries.add(recipient);
                                                }

                                            } else if (obj instanceof org.json.JSONObject) {
                                                JSONObject recipobj = mrresp.getJSONObject("STMSG");
                                                if(recipobj.has("RNO")) {
                                                    Recipient recipient = new Recipient();
                                                    String rno = recipobj.getString("RNO");
                                                    recipient.setRecipientNo(rno);
                                                    String rid = recipobj.getString("RID");
                                                    recipient.setRecipientId(rid);
                                                    String rnm = recipobj.getString("RNM");
                                                    recipient.setName(rnm);
                                                    String rmno = recipobj.getString("RMNO");
                                                    recipient.setMobile(rmno);
                                                    String rbnm = recipobj.getString("RBNM");
                                                    recipient.setBankName(rbnm);
                                                    String rifsc = recipobj.getString("RIFSC");
                                                    recipient.setIfsc(rifsc);
                                                    String racno = recipobj.getString("RACNO");
                                                    recipient.setAccountNo(racno);
                                                    int status = recipobj.getInt("ASTATUS");
                                                    recipient.setStatus(status);
                                                    beneficiaries.add(recipient);
                                                }
                                            }
                                            // Clears the OTP field for the next use of the shared
                                            // view.
                                            beneficiaryOtp.setText("");
                                            pageHelper.showSuccess(Pay2UMTSend.this,
                                                    "Beneficiary Deleted Successfully");
                                            // With no recipients left the adapter keeps its old
                                            // items; only the no-records view is shown.
                                            if (beneficiaries != null && beneficiaries.size() > 0) {
                                                mAdapter.clear();
                                                mAdapter.setItems(beneficiaries);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                noRecordsView.setVisibility(View.VISIBLE);
                                                swipeRefresh.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        pageHelper.showError(Pay2UMTSend.this, mrresp.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    pageHelper.showError(Pay2UMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.closeProgressDialog();
                                }
                            }
                        }
                    });
                }
            });

            // Resends the OTP that matches otpMode: the customer OTP for 1, the delete OTP with
            // referenceId otherwise; sendOtpRequest closes the progress dialog on each non-empty
            // reply or error.
            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String action;
                    String requestXml;
                    BasePage.showProgressDialog(Pay2UMTSend.this);
                    if (otpMode == 1) {
                        requestXml = MrRequestXml.buildCmOnlyRequest("NRCOTP",
                                senderMobile.getText().toString());
                        action = "RPA_ResendCOTP";
                    } else {
                        requestXml = MrRequestXml.buildCmRnoSubmitRequest("NRDBOTP",
                                prefs.getString(ServiceConfig.SENDER_ID_KEY, ""), referenceId);
                        action = "RPA_ResendDBOTP";
                    }
                    String reqresult = BasePage.buildSoapRequest(requestXml, action);
                    sendOtpRequest(reqresult, action);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            pageHelper.showError(this, getResources().getString(R.string.common_error));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_menu, menu);

        // Items are inflated each time but hidden while menuHidden is true, that is until a sender
        // loads.
        if(menuHidden) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add beneficiary opens the add-recipient screen; its OK result triggers the reload in
        // onActivityResult.
        if (item.getItemId() == R.id.action_add_beneficiary) {
            startActivityForResult(new Intent(this, Pay2UAddRecipient.class), AppState.ADD_REQUEST_CODE);
        }
        return true;
    }

}
