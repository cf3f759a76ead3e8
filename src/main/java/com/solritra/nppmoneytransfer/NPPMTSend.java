/*
 * Drives the send-money screen: look up a sender by mobile, enroll or OTP-verify a new one, list
 * that sender's beneficiaries, then price and send a transfer to the one picked. Each server call
 * is a SOAP post to DMRService.asmx, built with MrRequestXml and basePage.buildSoapEnvelope. Each
 * reply is parsed from the JSON object inside the body, where MRRESP.STCODE 0 means success and
 * STMSG carries text or data. flowStage picks what the main submit button sends, and otpMode picks
 * what the shared OTP dialog sends. RegisterClickListener, EnrollResponseHandler,
 * TransactionChargeCallback and their closures read and write this activity's package-private
 * fields directly.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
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
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestXml;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.location.LocationActivity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;

import com.androidnetworking.interfaces.StringRequestListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPPMTSend extends LocationActivity implements BeneficiaryListener {
    // Submit button stages: sender lookup, sender loaded, waiting for customer OTP
    private static final int LOAD_RECIPIENTS = 0;
    private static final int RECIPIENTS_LOADED = 1;
    private static final int LOAD_RECIPIENT_AFTER_REGISTRATION = 2;

    /**
     * Stage of the main submit button. LOAD_RECIPIENTS sends a customer lookup,
     * LOAD_RECIPIENT_AFTER_REGISTRATION verifies the OTP typed under the mobile field, and
     * RECIPIENTS_LOADED matches neither branch. loadCustomer sets it from each reply, and its
     * error paths put it back to LOAD_RECIPIENTS.
     */
    private int flowStage = LOAD_RECIPIENTS;

    String tag = NPPMTSend.class.getSimpleName();
    EditText senderMobileInput;
    LoadingButton submitButton;
    BasePage basePage;
    NPPBasePage pageHelper;
    /**
     * Filled from the local state table in onCreate. The registration spinner's adapter is built
     * from this list, and RegisterClickListener reads the state name from it by spinner position,
     * so both must use the same list.
     */
    ArrayList<State> stateList;
    private SenderSession preferences;
    private SwipeRefreshLayout refreshLayout;
    private TextView senderLimitView, noRecordView, resendOtpView, resendDbOtpView;
    private EditText senderOtpInput;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private TextView senderNameView, senderMobileView, recipientNameView, recipientAccountView;
    private BeneficiaryAdapter recipientAdapter;
    private ArrayList<Beneficiary> beneficiaries;
    private View sendDetailView, registrationView;
    View otpView;
    /**
     * Server charge text from the last charge lookup, written by TransactionChargeCallback; a
     * failed lookup sets it back to empty.
     */
    String chargeMessage = "";
    /**
     * Set in onBeneficiarySelected. The charge request, the confirmation text and the transfer all
     * read it, and the send dialog's cancel button sets it back to null.
     */
    Beneficiary selectedRecipient;
    /**
     * Page counter for the pull-to-refresh handler in setupRecyclerView; it cycles through 1 to 5.
     */
    private int pageIndex = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful customer lookup sets it
     * false and rebuilds the menu.
     */
    private boolean menuHidden = true;
    private EditText sendAmountInput, smsPinInput, benOtpInput;
    EditText senderFirstNameInput, senderLastNameInput, addressLine1Input, addressLine2Input, addressLine3Input, pincodeInput, cityInput, registerMobileInput;
    Spinner stateSpinner;
    private RadioButton neftRadio, impsRadio;
    /**
     * Selects the request that the shared OTP dialog sends: 1 verifies the customer
     * (NPP_VerifyCustomer), and any other value submits a beneficiary-deletion OTP
     * (NPP_SubmitDBOTP). EnrollResponseHandler sets it to 1 and onBeneficiaryDeleted sets it to 2.
     * It goes back to 0 on registration cancel or when no OTP is needed.
     */
    int otpMode = 0;
    /**
     * Beneficiary id from the last onBeneficiaryDeleted call, sent with the deletion OTP and with
     * its resend request.
     */
    private String pendingBeneficiaryId;
    private BottomDialog sendDialog;
    BottomDialog registrationDialog, otpDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);

        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobileInput = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameView = (TextView) findViewById(R.id.sender_name);
        senderMobileView = (TextView) findViewById(R.id.sender_mobile);
        senderLimitView = (TextView) findViewById(R.id.sender_limit);
        noRecordView = (TextView) findViewById(R.id.nofound);
        senderOtpInput = (EditText) findViewById(R.id.senderOTP);
        resendOtpView = (TextView) findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();
        preferences = new SenderSession(this);
        beneficiaries = new ArrayList<Beneficiary>();
        pageHelper = new NPPBasePage();

        stateList = new ArrayList<State>();
        stateList = basePage.getStateList(this, DatabaseHelper.STATE_TABLE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = senderMobileInput.getText().toString();
                // An empty mobile stops here, before the button starts loading, so no request goes
                // out.
                if (mobileNo.isEmpty() || mobileNo.equals("")) {
                    pageHelper.showError(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    submitButton.startLoading();
                    // Only these two stages send a request. The reply handlers stop the spinner
                    // started above.
                    if (flowStage == LOAD_RECIPIENTS){
                        loadCustomer(mobileNo);
                    }
                    else if (flowStage == LOAD_RECIPIENT_AFTER_REGISTRATION){
                        // An empty OTP marks the loading button failed at once, so it does not
                        // keep spinning with no request in flight.
                        if (senderOtpInput.getText().toString().length()==0){
                            pageHelper.showError(NPPMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }

                        // NVC verification for the number and OTP currently typed in the two
                        // fields.
                        String otpVerificationInputXML = MrRequestXml.buildOtpVerifyRequest("NVC", senderMobileInput.getText().toString(), senderOtpInput.getText().toString());
                        final String soapOtpRequest = basePage.buildSoapEnvelope(otpVerificationInputXML, "NPP_VerifyCustomer");
                        final ANRequest.PostRequestBuilder otpRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
                        otpRequest.setContentType("application/soap+xml");
                        otpRequest.addByteBody(soapOtpRequest.getBytes());
                        otpRequest.setTag("NPP_VerifyCustomer");
                        otpRequest.setPriority(Priority.HIGH);
                        otpRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                basePage.closeProgressDialog();
                                submitButton.loadingFailed();
                                pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(tag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        basePage.closeProgressDialog();

                                        // The button shows success for any non-empty reply, before
                                        // STCODE is read, and goes back to idle 2000 ms later.
                                        submitButton.loadingSuccessful();
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();
                                            }
                                        }, 2000);

                                        JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jsonMRREQObject = jsonResponse.getJSONObject("MRRESP");

                                        // On success the OTP row is hidden and loadCustomer runs
                                        // again; an STCODE 0 from that lookup moves flowStage to
                                        // RECIPIENTS_LOADED.
                                        if (jsonMRREQObject.getInt("STCODE") == 0) {
                                            pageHelper.showSuccess(NPPMTSend.this, jsonMRREQObject.getString("STMSG"));
                                            senderOtpInput.setVisibility(View.GONE);
                                            resendOtpView.setVisibility(View.GONE);
                                            loadCustomer(senderMobileInput.getText().toString());
                                        } else {
                                            pageHelper.showError(NPPMTSend.this, jsonMRREQObject.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        // A body without a JSON object, or without MRRESP or
                                        // STCODE, ends here with the generic error.
                                        ex.printStackTrace();
                                        pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        basePage.closeProgressDialog();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });


        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request asks for the customer OTP to be resent for the number in the sender
                // field. The tag NTD_ResendCOTP makes resendOtp put any returned OTP into
                // senderOtpInput.
                String inputXmlR = MrRequestXml.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());

                String addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_ResendCOTP");

                resendOtp(addBeneficiarySoapR, "NTD_ResendCOTP");
            }
        });

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The send-money dialog view is inflated once. onBeneficiarySelected wraps this same
            // view in a new BottomDialog each time, so field values carry over between openings
            // unless cleared.
            sendDetailView = layoutInflater.inflate(R.layout.npp_send_detail_custom_view, null);
            Button cancelButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_send);
            sendAmountInput = (EditText) sendDetailView.findViewById(R.id.send_amount);
            smsPinInput = (EditText) sendDetailView.findViewById(R.id.smsPin);
            neftRadio = (RadioButton) sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = (RadioButton) sendDetailView.findViewById(R.id.radioIMPS);
            recipientNameView = (TextView) sendDetailView.findViewById(R.id.summary_recepient_name);
            recipientAccountView = (TextView) sendDetailView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If both transfer modes are 0 in the stored sender settings, sending is
                    // blocked. 0 is also the default when a setting is absent.
                    if (preferences.getInt(SenderSession.NEFT_STATUS, 0) == 0 && preferences.getInt(SenderSession.IMPS_STATUS, 0) == 0) {
                        pageHelper.showError(NPPMTSend.this, "Temporary Services Not Available");
                    } else {
                        String sAmount = sendAmountInput.getText().toString();
                        String smsPin = smsPinInput.getText().toString();
                        int transMode = 0;

                        // The checks run in order: the amount must be non-empty, then the SMS pin
                        // must equal Prefs.getSmsPin(). The amount text is passed on as typed,
                        // with no numeric check here.
                        if (sAmount.length() <= 0)
                            pageHelper.showError(NPPMTSend.this, "Kindly Enter Amount");
                        else if (!smsPin.equals(Prefs.getSmsPin()))
                            pageHelper.showError(NPPMTSend.this, "Kindly Check SMS Pin");
                        else {
                            // Mode 1 is IMPS and 2 is NEFT. An unchecked IMPS radio counts as
                            // NEFT.
                            if (impsRadio.isChecked()) {
                                transMode = 1;
                            } else {
                                transMode = 2;
                            }

                            // This only prices the transfer. The money is sent later, when the
                            // user accepts the charge dialog that TransactionChargeCallback opens.
                            fetchTransactionCharge(sAmount, transMode);
                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the recipient and the fields, and re-checking IMPS, leaves the
                    // shared view ready for the next beneficiary.
                    selectedRecipient = null;

                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    recipientNameView.setText("");
                    recipientAccountView.setText("");
                    impsRadio.setChecked(true);

                    sendDialog.dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This registration form is shown by the lookup's customer-not-found dialog, and
            // RegisterClickListener reads its inputs.
            registrationView = layoutInflater.inflate(R.layout.npp_registration_custom_layout, null);
            Button cancelButton = (Button) registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = (Button) registrationView.findViewById(R.id.bottomDialog_register);

            registerMobileInput = (EditText) registrationView.findViewById(R.id.SenderMob);
            senderFirstNameInput = (EditText) registrationView.findViewById(R.id.SenderFName);
            senderLastNameInput = (EditText) registrationView.findViewById(R.id.SenderLName);
            addressLine1Input = (EditText) registrationView.findViewById(R.id.SenderAddr1);
            addressLine2Input = (EditText) registrationView.findViewById(R.id.SenderAddr2);
            addressLine3Input = (EditText) registrationView.findViewById(R.id.SenderAddr3);
            pincodeInput = (EditText) registrationView.findViewById(R.id.SenderPincode);
            cityInput = (EditText) registrationView.findViewById(R.id.SenderCity);
            stateSpinner = (Spinner) registrationView.findViewById(R.id.senderState);

            StateAdapter stateDataAdapter = new StateAdapter(NPPMTSend.this, R.layout.listview_raw, stateList);
            stateDataAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateDataAdapter);

            boolean stateFound = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getId() == Prefs.getStateId()) {
                    addressLine3Input.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);

                    stateFound = true;
                }

                if (stateFound)
                    break;
            }
            addressLine1Input.setText(Prefs.getAddress());
            addressLine2Input.setText(Prefs.getAddress());
            cityInput.setText(Prefs.getAddress());
            pincodeInput.setText(Prefs.getPincode());

            registerButton.setOnClickListener(new RegisterClickListener(this));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerMobileInput.setText("");
                    senderFirstNameInput.setText("");
                    senderLastNameInput.setText("");
                    addressLine1Input.setText("");
                    addressLine2Input.setText("");
                    addressLine3Input.setText("");
                    pincodeInput.setText("");
                    cityInput.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();

                    // otpMode goes back to 0, the value used when no customer OTP is pending.
                    otpMode = 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // This OTP dialog view is shared by customer verification and beneficiary deletion;
            // otpMode decides which request its buttons send.
            otpView = layoutInflater.inflate(R.layout.npp_db_otp_custom_layout, null);
            Button cancelButton = (Button) otpView.findViewById(R.id.bottomDialog_cancel);
            // Inside this block submitButton is the dialog's local Button, not the LoadingButton
            // field of the same name.
            Button submitButton = (Button) otpView.findViewById(R.id.bottomDialog_submit);
            benOtpInput = (EditText) otpView.findViewById(R.id.benOTP);
            resendDbOtpView = (TextView) otpView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    benOtpInput.setText("");
                    // resendOtp disables this resend link after a successful resend. Cancelling
                    // enables it again for the next time the dialog opens.
                    resendDbOtpView.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = benOtpInput.getText().toString();

                    if (otp.isEmpty() || otp.equals("")) {
                        pageHelper.showError(NPPMTSend.this, "Kindly Enter OTP");
                    } else {
                        basePage.showProgressDialog(NPPMTSend.this);

                        String inputXmlR = "";
                        String addBeneficiarySoapR = "";
                        String requestType = "";
                        // otpMode 1 sends NVC for the sender mobile. Mode 0 or 2 sends NSDBOTP
                        // with the stored sender id and pendingBeneficiaryId.
                        if (otpMode == 1) {
                            inputXmlR = MrRequestXml.buildOtpVerifyRequest("NVC", senderMobileInput.getText().toString(), otp);

                            addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_VerifyCustomer");
                            requestType = "NPP_VerifyCustomer";
                        } else {
                            inputXmlR = MrRequestXml.buildCmRnoOtpRequest("NSDBOTP", preferences.getString(SenderSession.SENDER_ID, ""), pendingBeneficiaryId, otp);

                            addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_SubmitDBOTP");
                            requestType = "NPP_SubmitDBOTP";
                        }

                        final ANRequest.PostRequestBuilder otpRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
                        otpRequest.setContentType("application/soap+xml");
                        otpRequest.addByteBody(addBeneficiarySoapR.getBytes());
                        otpRequest.setTag(requestType);
                        otpRequest.setPriority(Priority.HIGH);
                        otpRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                basePage.closeProgressDialog();
                                pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(tag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        basePage.closeProgressDialog();

                                        JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        Log.d(tag, "" + jsonResponse);
                                        JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                                        if (jsonObject.getInt("STCODE") == 0) {
                                            // The dialog closes only on STCODE 0. On an error
                                            // STMSG it stays open, so the OTP can be corrected and
                                            // sent again.
                                            otpDialog.dismiss();

                                            // A verified customer is reloaded, so the screen moves
                                            // to the loaded state. Otherwise the reply carries the
                                            // beneficiaries that remain after the deletion.
                                            if (otpMode==1) {
                                                pageHelper.showSuccess(NPPMTSend.this, jsonObject.getString("STMSG"));
                                                loadCustomer(senderMobileInput.getText().toString());
                                            }
                                            else {
                                                // The deletion reply's STMSG replaces the whole
                                                // list. An array gives one beneficiary per element,
                                                // and a single object is used only if it has RNO.
                                                // Anything else, such as plain text, leaves the list
                                                // empty.
                                                beneficiaries.clear();

                                                Object stmsgObject = jsonObject.get("STMSG");
                                                if (stmsgObject instanceof JSONArray) {
                                                    JSONArray jsonRecipientArray = jsonObject.getJSONArray("STMSG");
                                                    for (int j = 0; j < jsonRecipientArray.length(); j++) {
                                                        JSONObject jsonRecipientObject = jsonRecipientArray.getJSONObject(j);

                                                        Beneficiary beneficiary = new Beneficiary();
                                                        beneficiary.setRecipientNo(jsonRecipientObject.getString("RNO"));
                                                        beneficiary.setRecipientId(jsonRecipientObject.getString("RID"));
                                                        beneficiary.setRecipientName(jsonRecipientObject.getString("RNM"));
                                                        beneficiary.setRecipientMobile(jsonRecipientObject.getString("RMNO"));
                                                        beneficiary.setBankName(jsonRecipientObject.getString("RBNM"));
                                                        beneficiary.setIfsc(jsonRecipientObject.getString("RIFSC"));
                                                        beneficiary.setAccountNo(jsonRecipientObject.getString("RACNO"));
                                                        beneficiary.setStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                        beneficiaries.add(beneficiary);
                                                    }
                                                } else if (stmsgObject instanceof JSONObject) {
                                                    JSONObject jsonRecipientObject = jsonObject.getJSONObject("STMSG");

                                                    if (jsonRecipientObject.has("RNO")) {
                                                        Beneficiary beneficiary = new Beneficiary();
                                                        beneficiary.setRecipientNo(jsonRecipientObject.getString("RNO"));
                                                        beneficiary.setRecipientId(jsonRecipientObject.getString("RID"));
                                                        beneficiary.setRecipientName(jsonRecipientObject.getString("RNM"));
                                                        beneficiary.setRecipientMobile(jsonRecipientObject.getString("RMNO"));
                                                        beneficiary.setBankName(jsonRecipientObject.getString("RBNM"));
                                                        beneficiary.setIfsc(jsonRecipientObject.getString("RIFSC"));
                                                        beneficiary.setAccountNo(jsonRecipientObject.getString("RACNO"));
                                                        beneficiary.setStatus(jsonRecipientObject.getInt("ASTATUS"));

                                                        beneficiaries.add(beneficiary);
                                                    }
                                                }

                                                benOtpInput.setText("");
                                                pageHelper.showSuccess(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                                // A non-empty list refreshes the adapter, and an
                                                // empty one swaps the list for the no-record text.
                                                // recipientAdapter is created in setupRecyclerView,
                                                // which runs only after a lookup returned at least
                                                // one recipient.
                                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                                    recipientAdapter.clearItems();
                                                    recipientAdapter.setItems(beneficiaries);
                                                    recipientAdapter.notifyDataSetChanged();
                                                } else {
                                                    noRecordView.setVisibility(View.VISIBLE);
                                                    refreshLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        } else {
                                            pageHelper.showError(NPPMTSend.this, jsonObject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                                        basePage.closeProgressDialog();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basePage.showProgressDialog(NPPMTSend.this);

                    String inputXmlR = "";
                    String addBeneficiarySoapR = "";
                    String requestType = "";
                    // Resend follows the same choice as submit: otpMode 1 resends the customer
                    // OTP, and any other value resends the deletion OTP. Neither tag is
                    // NTD_ResendCOTP, so resendOtp writes a returned OTP into benOtpInput.
                    if (otpMode == 1) {
                        inputXmlR = MrRequestXml.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());

                        addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_ResendCOTP");
                        requestType = "NPP_ResendCOTP";
                    } else {
                        inputXmlR = MrRequestXml.buildCmRnoRequest("NRDBOTP", preferences.getString(SenderSession.SENDER_ID, ""), pendingBeneficiaryId);

                        addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_ResendDBOTP");
                        requestType = "NPP_ResendDBOTP";
                    }

                    resendOtp(addBeneficiarySoapR, requestType);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            basePage.closeProgressDialog();
            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recipient added in NPPAddRecipient triggers a full reload. The list is cleared first
        // because loadCustomer only ever appends to beneficiaries.
        if (requestCode == AppState.ADD_RECIPIENT_REQUEST && resultCode == RESULT_OK) {
            beneficiaries.clear();
            loadCustomer(senderMobileInput.getText().toString());
        }
    }

    /**
     * Looks up the sender by mobile with NPP_CustomerLogin and sets up the screen from STCODE.
     * Code 0 loads the sender and recipients, 2 offers registration, 3 asks for the customer OTP,
     * and any other code shows STMSG and returns to the input layout. It is called from the submit
     * button, after OTP verification, after enrollment and after a recipient is added.
     */
    final void loadCustomer(String mobileNumber) {
        String customerLoginXML = MrRequestXml.buildCmRequest("NCSL", mobileNumber);

        String loadCustomerSoapRequest = basePage.buildSoapEnvelope(customerLoginXML, "NPP_CustomerLogin");
        // Kept final so the not-found dialog's closure can prefill the registration form with the
        // number that was looked up.
        final String registeredMobileNo = mobileNumber;
        final ANRequest.PostRequestBuilder loadCustomerRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
        loadCustomerRequest.setContentType("application/soap+xml");
        loadCustomerRequest.addByteBody(loadCustomerSoapRequest.getBytes());
        loadCustomerRequest.setTag("NPP_CustomerLogin");
        loadCustomerRequest.setPriority(Priority.HIGH);
        loadCustomerRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());

                // A network failure marks the button failed and resets flowStage, so the next
                // submit starts a fresh lookup.
                submitButton.loadingFailed();
                pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                flowStage = LOAD_RECIPIENTS;
            }

            @Override
            public void onResponse(String response) {
                // An empty body leaves flowStage and the spinning button as they were.
                if (!response.isEmpty()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(tag, "" + jsonResponse);

                        JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                        int responseCode = jsonObject.getInt("STCODE");
                        if (responseCode == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);

                            // After the stage moves to RECIPIENTS_LOADED, the soft keyboard is
                            // hidden, but only if some view holds focus.
                            flowStage = RECIPIENTS_LOADED;
                            View view = NPPMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // success

                            JSONObject msgObject = jsonObject.getJSONObject("STMSG");
                            // On STCODE 0, STMSG is an object with the sender's number, mobile,
                            // name, limit and flags, which are passed to preferences.saveSender.
                            // The later charge and transfer requests read SENDER_ID from
                            // preferences.
                            preferences.saveSender(msgObject.getInt("CNO"), msgObject.getString("CMNO"), msgObject.getString("CNM"), msgObject.getString("LIMIT"), msgObject.getString("RVC"), msgObject.getInt("IMPS"), msgObject.getInt("NEFT"), msgObject.getInt("LOCATION"));

                            senderNameView.setText(msgObject.getString("CNM"));
                            senderMobileView.setText(msgObject.getString("CMNO"));
                            senderLimitView.setText(msgObject.getString("LIMIT"));

                            // RECP may be an array or a single object; both add Beneficiary
                            // entries with the same eight fields. Without RECP, the list and
                            // no-record views are left as they were.
                            if (msgObject.has("RECP")) {
                                Object recipientObject = msgObject.get("RECP");
                                if (recipientObject instanceof JSONArray) {
                                    JSONArray jsonRecipientArray = msgObject.getJSONArray("RECP");
                                    for (int j = 0; j < jsonRecipientArray.length(); j++) {
                                        JSONObject jsonRecipientObject = jsonRecipientArray.getJSONObject(j);

                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(jsonRecipientObject.getString("RNO"));
                                        beneficiary.setRecipientId(jsonRecipientObject.getString("RID"));
                                        beneficiary.setRecipientName(jsonRecipientObject.getString("RNM"));
                                        beneficiary.setRecipientMobile(jsonRecipientObject.getString("RMNO"));
                                        beneficiary.setBankName(jsonRecipientObject.getString("RBNM"));
                                        beneficiary.setIfsc(jsonRecipientObject.getString("RIFSC"));
                                        beneficiary.setAccountNo(jsonRecipientObject.getString("RACNO"));
                                        beneficiary.setStatus(jsonRecipientObject.getInt("ASTATUS"));

                                        beneficiaries.add(beneficiary);
                                    }

                                } else if (recipientObject instanceof JSONObject) {
                                    JSONObject jsonRecipientObject = msgObject.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(jsonRecipientObject.getString("RNO"));
                                    beneficiary.setRecipientId(jsonRecipientObject.getString("RID"));
                                    beneficiary.setRecipientName(jsonRecipientObject.getString("RNM"));
                                    beneficiary.setRecipientMobile(jsonRecipientObject.getString("RMNO"));
                                    beneficiary.setBankName(jsonRecipientObject.getString("RBNM"));
                                    beneficiary.setIfsc(jsonRecipientObject.getString("RIFSC"));
                                    beneficiary.setAccountNo(jsonRecipientObject.getString("RACNO"));
                                    beneficiary.setStatus(jsonRecipientObject.getInt("ASTATUS"));

                                    beneficiaries.add(beneficiary);
                                }

                                // setupRecyclerView builds a new adapter over beneficiaries each
                                // time. With no recipients, only the no-record text is shown.
                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                    setupRecyclerView();
                                } else {
                                    noRecordView.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }

                            // invalidateOptionsMenu makes onCreateOptionsMenu run again with
                            // menuHidden false, so the add-beneficiary item appears.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                        } else if (responseCode == 2) {
                            // Code 2 means the customer was not found. The dialog's button opens
                            // the registration form prefilled with the looked-up number. It stores
                            // that dialog in registrationDialog, so EnrollResponseHandler and the
                            // form's cancel button can dismiss it.
                            submitButton.loadingFailed();
                            // Customer Not Found
                            AwesomeErrorDialog customerDialog = new AwesomeErrorDialog(NPPMTSend.this);
                            customerDialog.setTitle(ImageStorage.getAppName());
                            customerDialog.setMessage(jsonObject.getString("STMSG"));
                            customerDialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            customerDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            customerDialog.setCancelable(true);
                            customerDialog.setButtonText(getString(R.string.dialog_ok_button));
                            customerDialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            customerDialog.setButtonText(getString(R.string.dialog_ok_button));
                            customerDialog.setErrorButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    registerMobileInput.setText(registeredMobileNo);
                                    NPPMTSend context = NPPMTSend.this;

                                    BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(ImageStorage.getAppIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    context.registrationDialog = builder.build();

                                    registrationDialog.show();
                                }
                            });
                            customerDialog.show();
                        } else if (responseCode == 3) {
                            // Code 3: the OTP row appears and flowStage makes the next submit send
                            // the OTP. A customer OTP is requested at once; the tag NTD_ResendCOTP
                            // routes any returned OTP into senderOtpInput.
                            senderOtpInput.setVisibility(View.VISIBLE);
                            resendOtpView.setVisibility(View.VISIBLE);

                            flowStage = LOAD_RECIPIENT_AFTER_REGISTRATION;
                            pageHelper.showError(NPPMTSend.this, jsonObject.getString("STMSG"));

                            String inputXmlR = MrRequestXml.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                            String addBeneficiarySoapR = basePage.buildSoapEnvelope(inputXmlR, "NPP_ResendCOTP");
                            resendOtp(addBeneficiarySoapR, "NTD_ResendCOTP");
                            submitButton.loadingFailed();
                        } else {
                            submitButton.loadingFailed();
                            pageHelper.showError(NPPMTSend.this, jsonObject.getString("STMSG"));
                            // Any other code shows the server message and puts the sender input
                            // back on screen.
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // A malformed reply resets flowStage, so the next submit starts a fresh
                        // lookup.
                        submitButton.loadingFailed();
                        ex.printStackTrace();
                        pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                        flowStage = LOAD_RECIPIENTS;
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);

        // Items are inflated on every call and hidden while menuHidden is true, so the
        // add-beneficiary action appears only after a successful lookup.
        if (menuHidden){
            for (int i=0;i<menu.size();i++)
                menu.getItem(i).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent i = new Intent(this, NPPAddRecipient.class);
            // The result comes back in onActivityResult with ADD_RECIPIENT_REQUEST. Every other
            // item is ignored, yet still reported as handled.
            startActivityForResult(i, AppState.ADD_RECIPIENT_REQUEST);
        }
        return true;
    }

    /**
     * Sends NPP_TransactionRequest for selectedRecipient with the priced amount and mode; it is
     * reached through ChargeConfirmListener once the user accepts the charge. When the sender's
     * LOCATION_STATUS is 1, a missing latitude, longitude or location address stops it before any
     * dialog or request. Otherwise the stored location is sent with the request.
     */
    final void performTransaction(String amount, int transactionMode){
        try{
            if (preferences.getInt(SenderSession.LOCATION_STATUS, 0) == 1) {
                if (Prefs.getLatitude().isEmpty() || Prefs.getLongitude().isEmpty() || Prefs.getLocationAddress().isEmpty()) {
                    pageHelper.showError(NPPMTSend.this, "Location detail not found");
                    return;
                }
            }

            basePage.showProgressDialog(NPPMTSend.this);

            String transactionRequest = MrRequestXml.buildCmRnoAmountRequest("NTR", amount, transactionMode, preferences.getString(SenderSession.SENDER_ID, ""), selectedRecipient.getRecipientNo(),
                    Prefs.getLongitude(), Prefs.getLatitude(), Prefs.getLocationAddress());
            String transactionRequestSoap = basePage.buildSoapEnvelope(transactionRequest, "NPP_TransactionRequest");

            // Set 180 sec timeout 3*60*1000
            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
            okHttpClientBuilder.connectTimeout(3, TimeUnit.MINUTES);
            okHttpClientBuilder.readTimeout(3, TimeUnit.MINUTES);
            okHttpClientBuilder.writeTimeout(3, TimeUnit.MINUTES);

            OkHttpClient okHttpClient = okHttpClientBuilder.build();

            final ANRequest.PostRequestBuilder transactionConfirmRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() +"DMRService.asmx");
            transactionConfirmRequest.setContentType("application/soap+xml");
            transactionConfirmRequest.setPriority(Priority.HIGH);
            transactionConfirmRequest.addByteBody(transactionRequestSoap.getBytes());
            transactionConfirmRequest.setTag("NPP_TransactionRequest");
            // The three-minute timeouts apply only to this request, through its own OkHttpClient;
            // the other requests here set no client of their own.
            transactionConfirmRequest.setOkHttpClient(okHttpClient);
            transactionConfirmRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    basePage.closeProgressDialog();
                    pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            Log.d(tag, "" + jsonResponse);
                            JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                            int status = jsonObject.getInt("STCODE");
                            basePage.closeProgressDialog();
                            // Success closes the send dialog and stores the new balance, discount
                            // and outstanding values in Prefs. It then shows the new limit and
                            // clears the send form. A nonzero STCODE leaves the dialog open with
                            // its inputs.
                            if (status == 0) {
                                sendDialog.dismiss();
                                pageHelper.showSuccess(NPPMTSend.this, jsonObject.getString("STMSG"));

                                Prefs.setBalance(jsonObject.getString("BALANCE"));
                                Prefs.setDiscount(jsonObject.getString("DISCOUNT"));
                                Prefs.setOutstanding(jsonObject.getString("OS"));

                                senderLimitView.setText(jsonObject.getString("LIMIT"));
                                recipientNameView.setText("");
                                recipientAccountView.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");

                                basePage.refreshBalance(NPPMTSend.this);
                            } else {
                                pageHelper.showError(NPPMTSend.this, jsonObject.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            basePage.closeProgressDialog();
                            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
            basePage.closeProgressDialog();
            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Prices a transfer with NGTC for the selected recipient, sending empty location values. The
     * reply, together with this amount and mode, goes to TransactionChargeCallback, which closes
     * the progress dialog opened here. An exception while building the request only closes the
     * dialog, with no message shown.
     */
    private void fetchTransactionCharge(final String amount, final int transactionMode){
        try {
            basePage.showProgressDialog(NPPMTSend.this);

            String transactionCHargeRequest = MrRequestXml.buildCmRnoAmountRequest("NGTC", amount, transactionMode, preferences.getString(SenderSession.SENDER_ID, ""), selectedRecipient.getRecipientNo(), "", "", "");

            String transactionChargeRequestSoap = basePage.buildSoapEnvelope(transactionCHargeRequest, "NPP_GetTransactionCharge");
            final ANRequest.PostRequestBuilder transactionChargeRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            transactionChargeRequest.setContentType("application/soap+xml");
            transactionChargeRequest.addByteBody(transactionChargeRequestSoap.getBytes());
            transactionChargeRequest.setTag("NPP_GetTransactionCharge");
            transactionChargeRequest.setPriority(Priority.HIGH);
            transactionChargeRequest.build().getAsString(new TransactionChargeCallback(this, transactionMode, amount));
        } catch (Exception ex) {
            basePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Posts a prepared OTP-resend envelope, using requestType as its tag. On STCODE 0 it disables
     * the dialog's resend link and enables the one under the mobile field. Whatever the code, the
     * field chosen by requestType gets the reply's OTP value, or is emptied when there is none,
     * and STMSG is shown as a toast. NTD_ResendCOTP fills senderOtpInput, and any other tag fills
     * benOtpInput.
     */
    private void resendOtp(String requestSoap, String requestType){
        try{
            final ANRequest.PostRequestBuilder otpRequest = AndroidNetworking.post(ImageStorage.getServiceUrl() + "DMRService.asmx");
            otpRequest.setContentType("application/soap+xml");
            otpRequest.addByteBody(requestSoap.getBytes());
            otpRequest.setTag(requestType);
            otpRequest.setPriority(Priority.HIGH);
            otpRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());

                    basePage.closeProgressDialog();
                    pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            basePage.closeProgressDialog();

                            JSONObject jsonResponse = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                            JSONObject jsonObject = jsonResponse.getJSONObject("MRRESP");
                            if (jsonObject.getInt("STCODE") == 0){
                                if (resendDbOtpView != null)
                                    resendDbOtpView.setEnabled(false);

                                resendOtpView.setEnabled(true);
                            }

                            (requestType.equals("NTD_ResendCOTP") ? senderOtpInput : benOtpInput).setText(jsonObject.has("OTP") ? jsonObject.getString("OTP") : "");
                            Toast.makeText(NPPMTSend.this, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            basePage.closeProgressDialog();
                            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            basePage.closeProgressDialog();
            pageHelper.showError(NPPMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Rebuilds the list on each call: a new adapter gets beneficiaries, and the layout depends on
     * screen width in dp. For example, 1280 dp gives 3 columns, 900 dp gives 2, and 411 dp gives a
     * single-column list.
     */
    private void setupRecyclerView() {
        RecyclerView recipientRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        noRecordView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager linearLayoutManager;
        if (getScreenWidthDp() >= 1200) {
            linearLayoutManager = new GridLayoutManager(this, 3);
        } else if (getScreenWidthDp() >= 800) {
            linearLayoutManager = new GridLayoutManager(this, 2);
        } else {
            linearLayoutManager = new LinearLayoutManager(this);
        }

        recipientRecyclerView.setLayoutManager(linearLayoutManager);

        recipientAdapter = new BeneficiaryAdapter(this);
        recipientRecyclerView.setAdapter(recipientAdapter);
        recipientAdapter.setItems(beneficiaries);
        recipientAdapter.setupList();
        recipientAdapter.showList();

        /** Setup refresh listener which cycles the adapter page index */
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex runs from 1 to 5: at 5 this check resets it to 0, and the
                        // pre-increment then sends 1. The spinner stops 2000 ms after the pull.
                        if (pageIndex > 4)
                            pageIndex = 0;

                        recipientAdapter.refreshPage(++pageIndex);

                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    int getScreenWidthDp() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width in pixels divided by density, truncated: 1080 px at density 2.625 gives 411 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * BeneficiaryListener callback. messageType 1 means an OTP is required: message goes into the
     * OTP field and the shared dialog opens with otpMode 2. beneficiaryId is kept for the submit
     * and resend requests. Any other type means the deletion is done, and updatedBeneficiaryList
     * replaces the list; a null or empty list shows the no-record text.
     */
    @Override
    public void onBeneficiaryDeleted(String beneficiaryId, int messageType, String message, ArrayList<Beneficiary> updatedBeneficiaryList) {
        try {
            pendingBeneficiaryId = beneficiaryId;

            if (messageType == 1) {
                otpMode = 2;
                benOtpInput.setText(message);

                BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ImageStorage.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpView);
                otpDialog = builder.build();

                otpDialog.show();
            } else {
                otpMode = 0;
                pageHelper.showSuccess(NPPMTSend.this, "Beneficiary Deleted Successfully");
                if (updatedBeneficiaryList != null && updatedBeneficiaryList.size()>0){
                    beneficiaries.clear();
                    beneficiaries.addAll(updatedBeneficiaryList);

                    recipientAdapter.clearItems();
                    recipientAdapter.setItems(beneficiaries);
                }
                else{
                    noRecordView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ex) {

        }

    }

    /**
     * Replaces the list with updatedBeneficiaryList when it has entries; otherwise it shows the
     * no-record text. The success message appears in both cases.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> updatedBeneficiaryList) {
        pageHelper.showSuccess(NPPMTSend.this, "Beneficiary Added Successfully");
        if (updatedBeneficiaryList != null && updatedBeneficiaryList.size()>0){
            beneficiaries.clear();
            beneficiaries.addAll(updatedBeneficiaryList);

            recipientAdapter.clearItems();
            recipientAdapter.setItems(beneficiaries);
        }
        else{
            noRecordView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the send dialog for the beneficiary at position, unless both modes are disabled. Each
     * radio button is visible only when its mode is enabled.
     */
    @Override
    public void onBeneficiarySelected(int position) {
        if (preferences.getInt(SenderSession.NEFT_STATUS, 0) == 0 && preferences.getInt(SenderSession.IMPS_STATUS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            pageHelper.showError(NPPMTSend.this, "Temporary Services Not Available");
        } else {
            if (preferences.getInt(SenderSession.IMPS_STATUS, 0) == 0)
                impsRadio.setVisibility(View.GONE);
            else
                impsRadio.setVisibility(View.VISIBLE);

            if (preferences.getInt(SenderSession.NEFT_STATUS, 0) == 0)
                neftRadio.setVisibility(View.GONE);
            else
                neftRadio.setVisibility(View.VISIBLE);

            // IMPS is preselected unless only NEFT is enabled. With IMPS 0 and NEFT 1, NEFT is
            // checked; with IMPS 1 and NEFT 0, or with both 1, IMPS is checked.
            if (preferences.getInt(SenderSession.NEFT_STATUS, 0) == 0 || preferences.getInt(SenderSession.IMPS_STATUS, 0) != 0)
                impsRadio.setChecked(true);
            else
                neftRadio.setChecked(true);

            // position is used directly as an index into beneficiaries.
            selectedRecipient = beneficiaries.get(position);
            recipientNameView.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getRecipientMobile());
            recipientAccountView.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

            BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
            builder.setTitle(getResources().getString(R.string.ntd_send_money));
            builder.setIcon(ImageStorage.getAppIcon());
            builder.setCancelable(false);
            builder.setCustomView(sendDetailView);
            // A new BottomDialog wraps the same sendDetailView each time. sendDialog is later
            // dismissed by the cancel button and by a successful transfer.
            sendDialog = builder.build();

            sendDialog.show();
        }
    }
}
