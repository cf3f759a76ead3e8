/*
 * Fund-settlement screen that moves money to a bank account in two server round trips. onCreate
 * fills the payment-mode spinner from resource arrays and asks the server for the agent's banks,
 * which populateBankList turns into the bank spinner; picking a bank stores its id and name.
 * Submit validates the form, Base64-encodes a JSON payload with Method "8" and posts it through
 * requestConfirmation, whose reply shows the charge in a Yes/No dialog. Yes runs ConfirmAction,
 * which sets the method to "9" and sends the same values through sendSettlement and
 * requestSettlement; that reply clears the form. The method field is the state both reply handlers
 * check.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.nornenix.adapter.BankAdapter;
import com.nornenix.d5.StatusSpinnerAdapter;
import com.nornenix.customEditTextView.NPCustomEditText;
import com.nornenix.dialog.AlertDialogBuilder;
import com.nornenix.dialog.DialogBuilder;
import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;
import com.nornenix.model.BankItem;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NPAepsFundsettlemnt extends MainActivity {
    /**
     * Filled lazily by findCachedView; only views that were found are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Stays 0 until a bank is picked; the "Select" placeholder also carries 0, which onSubmitClick
     * rejects.
     */
    private int bankId;
    private BankAdapter bankAdapter;
    /**
     * Raw amount text taken at submit time; shown in the confirmation dialog and resent by
     * ConfirmAction.
     */
    private String amount4;
    /**
     * Set from the bank spinner selection and shown in the confirmation dialog; empty until a bank
     * is picked.
     */
    private String bankName4 = "";
    /**
     * Id looked up in paymentModeMap for the chosen mode name; null if that name has no entry.
     */
    private String transactionMode;
    /**
     * Maps each display name in np_paymentmode to the id at the same index in np_paymentid; built
     * in onCreate.
     */
    private HashMap<String, String> paymentModeMap;
    // "8" asks the server for the charge to confirm, "9" performs the settlement
    private String method = "8";
    private String paymentModeName;
    /**
     * Replaced by a new list on each successful bank-list response.
     */
    private ArrayList<BankItem> bankItems;

    // Validates the form and sends the request for the current method
    private static final void onSubmitClick(final NPAepsFundsettlemnt activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Every submit starts at the charge step; only Yes in the charge dialog sends Method "9".
        activity.method = "8";
        // The amount, mode name and mode id are captured before validation, so a rejected submit
        // still overwrites them.
        activity.amount4 = String.valueOf(((NPCustomEditText) activity.findCachedView(ViewIds.edt_npsettamt)).getText());
        Spinner spinner = (Spinner) activity.findCachedView(ViewIds.sp_nppaymentmode);
        Intrinsics.checkNotNull(spinner);
        activity.paymentModeName = spinner.getSelectedItem().toString();
        Map<String, String> paymentModeMap = activity.paymentModeMap;
        Intrinsics.checkNotNull(paymentModeMap);
        // Position 0 has a map entry too, so this lookup succeeds even before the mode check below
        // rejects it.
        activity.transactionMode = paymentModeMap.get(activity.paymentModeName);

        try {
            // The checks run in a fixed order (bank, amount, account number, payment mode), and
            // only the first failure is reported.
            if (activity.bankId == 0) {
                activity.showAlertDialog(activity, "Please Select Bank", MessageTypeIds.nperror);
                ((Spinner) activity.findCachedView(ViewIds.sp_npbanklist)).requestFocus();
                return;
            }

            String encodedData;
            // Only an empty field is rejected; blank or non-numeric text goes on to the server.
            if (Intrinsics.areEqual(String.valueOf(((NPCustomEditText) activity.findCachedView(ViewIds.edt_npsettamt)).getText()), "")) {
                activity.showAlertDialog(activity, "Please Enter Settlement Amount", MessageTypeIds.nperror);
                ((NPCustomEditText) activity.findCachedView(ViewIds.edt_npsettamt)).requestFocus();
                return;
            }

            // This field is only checked for emptiness here.
            if (Intrinsics.areEqual(String.valueOf(((NPCustomEditText) activity.findCachedView(ViewIds.edt_npaccountno)).getText()), "")) {
                activity.showAlertDialog(activity, "Please Enter Account No", MessageTypeIds.nperror);
                ((NPCustomEditText) activity.findCachedView(ViewIds.edt_npaccountno)).requestFocus();
                return;
            }

            // Position 0 of the payment mode spinner counts as no selection.
            if (((Spinner) activity.findCachedView(ViewIds.sp_nppaymentmode)).getSelectedItemPosition() == 0) {
                activity.showAlertDialog(activity, "Please Select Payment Mode", MessageTypeIds.nperror);
                ((Spinner) activity.findCachedView(ViewIds.sp_nppaymentmode)).requestFocus();
                return;
            }

            JSONObject requestData = new JSONObject();

            // A failed put is only printed, and the partly filled object is still sent.
            try {
                requestData.put("SSNID", AppConfig.getSessionId());
                requestData.put("ASKEY", AppConfig.getAsKey());
                requestData.put("Method", activity.method);
                requestData.put("BKID", activity.bankId);
                requestData.put("SAMT", activity.amount4);
                requestData.put("TRMD", activity.transactionMode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            encodedData = requestData.toString();
            Intrinsics.checkNotNullExpressionValue(encodedData, "jsonRequestDataObj.toString()");
            // The same Base64 text goes out twice: as the CData query value and as the request
            // body.
            encodedData = activity.encodeBase64(encodedData);
            // Method is always "8" at this point, so the reply is handled as a charge lookup.
            activity.requestConfirmation("&Method=" + activity.method + "&CData=" + encodedData, encodedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the please-wait overlay, posts the charge request and handles its reply; both
     * callbacks hide the overlay.
     */
    private final void requestConfirmation(String query, String body) {
        this.showPleaseWait(this);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.settlement-gateway.example/NPWAPI/AEPS1Service.ashx?" + query);
        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(body);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Intrinsics.checkNotNullParameter(response, "sRresponse");

                try {
                    // Only bodies passing the "{" check reach JSON parsing.
                    NPAepsFundsettlemnt.this.hidePleaseWait();
                    // A body that does not start with "{", such as a plain-text error page, is
                    // dropped with no message.
                    if (!StringsKt.startsWith(response, "{", false)) {
                        return;
                    }

                    JSONObject jsonResponse = new JSONObject(response);
                    // A reply without a Success key produces neither a dialog nor an alert.
                    if (jsonResponse.has("Success")) {
                        // The dialog appears only while the method is still "8" and Success is not
                        // the literal "null". For example {"Success":"10","Error":"null"} shows a
                        // charge of 10, and {"Success":"null","Error":"E"} shows an alert with E.
                        // A missing Error key throws JSONException, which is rethrown below.
                        if (!NPAepsFundsettlemnt.this.getMethod().equals("8") || Intrinsics.areEqual(jsonResponse.getString("Success"), "null")) {
                            if (!Intrinsics.areEqual(jsonResponse.getString("Error"), "null")) {
                                NPAepsFundsettlemnt.this.showAlertDialog(NPAepsFundsettlemnt.this, jsonResponse.getString("Error"), MessageTypeIds.nperror);
                            }
                            return;
                        }

                        // trimIndent drops the blank first and last lines and strips the smallest
                        // indent, 12 spaces. The title and Amount lines have 13 spaces and so keep
                        // one leading space; the Charge line has 14 and keeps two.
                        String message =
                                StringsKt.trimIndent("\n             Transaction Confirmation\n            Transaction Mode : " +
                                NPAepsFundsettlemnt.this.getPaymentModeName() + "\n            Bank Name : " +
                                NPAepsFundsettlemnt.this.getBankName2() + "\n             Amount : " +
                                NPAepsFundsettlemnt.this.getAmount2() + "\n              Charge : " +
                                jsonResponse.getString("Success") + "\n            ");
                        DialogBuilder<AlertDialogBuilder> builder = new AlertDialogBuilder(NPAepsFundsettlemnt.this);
                        builder.setTitle(StringIds.app_name);
                        builder.setMessage(message);
                        builder.setBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        builder.setIconAndColor(MessageTypeIds.ic_dialog_info, ColorIds.white);
                        builder.setCancelable(true);
                        // The cast holds because the builder was created as an AlertDialogBuilder.
                        AlertDialogBuilder dialog = (AlertDialogBuilder) builder;
                        dialog.setPositiveButtonText(NPAepsFundsettlemnt.this.getString(StringIds.dialog_yes_button));
                        dialog.setPositiveButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        dialog.setPositiveButtonTextColor(ColorIds.white);
                        dialog.setNegativeButtonText(NPAepsFundsettlemnt.this.getString(StringIds.dialog_no_button));
                        dialog.setNegativeButtonBackgroundColor(ColorIds.dialogInfoBackgroundColor);
                        dialog.setNegativeButtonTextColor(ColorIds.white);
                        // Yes starts the settlement step through ConfirmAction; No runs the empty
                        // DismissAction.
                        dialog.setPositiveButtonClick(new ConfirmAction(NPAepsFundsettlemnt.this));
                        dialog.setNegativeButtonClick(new DismissAction());
                        dialog.show();
                    }
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void onError(ANError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                NPAepsFundsettlemnt.this.hidePleaseWait();
                MainActivity activity = NPAepsFundsettlemnt.this;
                // The error detail is appended to the "Anerror" prefix with no separator.
                activity.showAlertDialog(activity, "Anerror" + error.getErrorDetail(), MessageTypeIds.nperror);
            }
        });
    }

    /**
     * Uses the same transport as requestConfirmation but handles the reply to the Method "9"
     * settlement request.
     */
    private final void requestSettlement(String query, String body) {
        this.showPleaseWait(this);
        ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.settlement-gateway.example/NPWAPI/AEPS1Service.ashx?" + query);
        request.setPriority(Priority.MEDIUM);
        request.setContentType("application/text");
        request.addStringBody(body);
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Intrinsics.checkNotNullParameter(response, "sRresponse");

                try {
                    NPAepsFundsettlemnt.this.hidePleaseWait();
                    if (!StringsKt.startsWith(response, "{", false)) {
                        return;
                    }

                    JSONObject jsonResponse = new JSONObject(response);
                    if (jsonResponse.has("Success")) {
                        // Success counts only while the method is "9" and Success is not the
                        // literal "null"; otherwise any Error other than "null" is shown.
                        if (!NPAepsFundsettlemnt.this.getMethod().equals("9") ||
                                Intrinsics.areEqual(jsonResponse.getString("Success"), "null")) {
                            if (!Intrinsics.areEqual(jsonResponse.getString("Error"), "null")) {
                                NPAepsFundsettlemnt.this.showAlertDialog(NPAepsFundsettlemnt.this, jsonResponse.getString("Error"), MessageTypeIds.nperror);
                            }
                            return;
                        }

                        // The method is already "9" here, and the next submit resets it to "8".
                        // The form is cleared after the method update: amount, account number and
                        // payment mode back at position 0.
                        NPAepsFundsettlemnt.this.setMethod("9");
                        ((NPCustomEditText) NPAepsFundsettlemnt.this.findCachedView(ViewIds.edt_npsettamt)).setText("");
                        ((NPCustomEditText) NPAepsFundsettlemnt.this.findCachedView(ViewIds.edt_npaccountno)).setText("");
                        ((Spinner) NPAepsFundsettlemnt.this.findCachedView(ViewIds.sp_nppaymentmode)).setSelection(0);
                    }
                } catch (JSONException e) {
                    throw sneakyThrow(e);
                }
            }

            @Override
            public void onError(ANError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                NPAepsFundsettlemnt.this.hidePleaseWait();
                MainActivity activity = NPAepsFundsettlemnt.this;
                activity.showAlertDialog(activity, "Anerror" + error.getErrorDetail(), MessageTypeIds.nperror);
            }
        });
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * An STCODE of 0 means STMSG holds the bank data; any other code means STMSG is an error text,
     * shown as an alert.
     */
    private final void populateBankList(JSONObject response) {
        try {
            if (response.getInt("STCODE") == 0) {
                this.bankItems = new ArrayList<>();
                // STMSG arrives either as an array of banks or as a single bank object, and each
                // shape is handled separately.
                Object message = response.get("STMSG");
                Intrinsics.checkNotNullExpressionValue(message, "`object`[\"STMSG\"]");
                if (message instanceof JSONArray) {
                    JSONArray bankArray = response.getJSONArray("STMSG");
                    int index = 0;
                    // The placeholder "Select" entry with id 0 is inserted before the first bank,
                    // so an array of 3 banks yields 4 items. An empty array makes getJSONObject(0)
                    // throw, and the catch below leaves the spinner without a new adapter.
                    do {
                        if (index == 0) {
                            BankItem emptyBank = new BankItem();
                            emptyBank.setBankId(0);
                            emptyBank.setBankName("Select");
                            ArrayList<BankItem> items = this.bankItems;
                            Intrinsics.checkNotNull(items);
                            items.add(emptyBank);
                        }

                        JSONObject bankJson = bankArray.getJSONObject(index);
                        BankItem bankItem = new BankItem();
                        bankItem.setBankId(bankJson.getInt("BKID"));
                        String bankName = bankJson.getString("BKNM");
                        Intrinsics.checkNotNullExpressionValue(bankName, "detail.getString(\"BKNM\")");
                        bankItem.setBankName(bankName);
                        ArrayList<BankItem> items = this.bankItems;
                        Intrinsics.checkNotNull(items);
                        items.add(bankItem);
                        index++;
                    } while (index < bankArray.length());
                } else if (message instanceof JSONObject) {
                    JSONObject detail = response.getJSONObject("STMSG");
                    BankItem bankItem = new BankItem();
                    bankItem.setBankId(detail.getInt("BKID"));
                    String bankName = detail.getString("BKNM");
                    Intrinsics.checkNotNullExpressionValue(bankName, "detail.getString(\"BKNM\")");
                    bankItem.setBankName(bankName);
                    ArrayList<BankItem> items = this.bankItems;
                    Intrinsics.checkNotNull(items);
                    items.add(bankItem);
                }

                if (this.bankItems != null) {
                    // The adapter is kept in a field so that onItemSelected can map a spinner
                    // position back to a BankItem.
                    BankAdapter adapter = new BankAdapter(this, LayoutIds.np_listview_raw, this.bankItems);
                    this.bankAdapter = adapter;
                    ((Spinner) this.findCachedView(ViewIds.sp_npbanklist)).setAdapter(adapter);
                }
            } else {
                this.showAlertDialog(this, response.getString("STMSG"), MessageTypeIds.nperror);
            }

        } catch (JSONException e) {
            // A missing key or a wrong type is only printed; the spinner keeps whatever adapter it
            // had.
            e.printStackTrace();
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT, which wraps the output every 76 characters and ends it with a
     * newline. Those characters travel in both the query and the body.
     */
    public final String encodeBase64(String encodeMe) {
        Intrinsics.checkNotNullParameter(encodeMe, "encodeMe");
        byte[] bytes = encodeMe.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return Base64.encodeToString(bytes, 0);
    }

    public final int getBankId() {
        return this.bankId;
    }

    public final String getBankName2() {
        return this.bankName4;
    }

    public final String getMethod() {
        return this.method;
    }

    public final BankAdapter getBankAdapter() {
        return this.bankAdapter;
    }

    public final String getAmount2() {
        return this.amount4;
    }

    public final String getTransactionMode() {
        return this.transactionMode;
    }

    public final String getPaymentModeName() {
        return this.paymentModeName;
    }

    /**
     * Builds the same payload as onSubmitClick, with the amount and mode passed in and the bank id
     * and method read from the fields, then posts it through requestSettlement.
     */
    private final void sendSettlement(String amount, String mode, int selectedBankId) {
        JSONObject requestData = new JSONObject();

        try {
            requestData.put("SSNID", AppConfig.getSessionId());
            requestData.put("ASKEY", AppConfig.getAsKey());
            requestData.put("Method", this.method);
            requestData.put("BKID", this.bankId);
            requestData.put("SAMT", amount);
            requestData.put("TRMD", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String encodedData = requestData.toString();
        Intrinsics.checkNotNullExpressionValue(encodedData, "jsonRequestDataObj.toString()");
        encodedData = this.encodeBase64(encodedData);
        this.requestSettlement("&Method=" + this.method + "&CData=" + encodedData, encodedData);
    }

    /**
     * Static entry point that ConfirmAction uses to reach the private sendSettlement.
     */
    public static final void startSettlement(NPAepsFundsettlemnt activity, String amount, String mode, int selectedBankId) {
        activity.sendSettlement(amount, mode, selectedBankId);
    }

    /**
     * Static bridge that lets the bank-list callback in onCreate reach the private
     * populateBankList.
     */
    public static final void handleBankList(NPAepsFundsettlemnt activity, JSONObject response) {
        activity.populateBankList(response);
    }

    public final void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public final void setBankName4(String bankName) {
        Intrinsics.checkNotNullParameter(bankName, "<set-?>");
        this.bankName4 = bankName;
    }

    /**
     * ConfirmAction calls this with "9" before the settlement request; onSubmitClick resets the
     * field to "8" directly.
     */
    public final void setMethod(String method) {
        Intrinsics.checkNotNullParameter(method, "<set-?>");
        this.method = method;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, opens NPHomePage with a slide-in-from-left transition.
        super.onBackPressed();
        Intent intent = new Intent(this, NPHomePage.class);
        this.startActivity(intent);
        this.overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activity_npaepssettlement);
        // Color.parseColor throws IllegalArgumentException if the configured theme color string
        // cannot be parsed.
        ColorDrawable actionBarColor = new ColorDrawable(Color.parseColor(AppConfig.getThemeColor()));
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        Intrinsics.checkNotNull(actionBar);
        actionBar.setBackgroundDrawable(actionBarColor);
        this.paymentModeMap = new HashMap<>();
        String[] paymentModes = this.getResources().getStringArray(AttrResources.np_paymentmode);
        Intrinsics.checkNotNullExpressionValue(paymentModes, "resources.getStringArray(R.array.np_paymentmode)");
        String[] paymentIds = this.getResources().getStringArray(AttrResources.np_paymentid);
        Intrinsics.checkNotNullExpressionValue(paymentIds, "resources.getStringArray(R.array.np_paymentid)");
        // The spinner shows the mode names in resource order, so position 0 is the first name in
        // np_paymentmode.
        ArrayList<String> paymentModeList = new ArrayList<>(Arrays.asList(Arrays.copyOf(paymentModes, paymentModes.length)));
        String request = "<REQTYPE>NPWAGABL</REQTYPE>";

        try {
            // The bank list is requested asynchronously before the listeners are attached; its
            // reply fills the bank spinner later through handleBankList.
            this.sendSoapRequest(request, "NPWA_GetAgentBankList", "AppService.asmx", this, new ResponseCallback() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
                    // The interface's default handling runs before the bank list is parsed.
                    ResponseCallback.DefaultImpls.onResponse(this, jsonObject);
                    NPAepsFundsettlemnt.handleBankList(NPAepsFundsettlemnt.this, jsonObject);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        int index = 0;

        // Names and ids are paired by index, so np_paymentid needs at least as many entries or an
        // ArrayIndexOutOfBoundsException is thrown. A duplicate name keeps the id of its last
        // occurrence.
        for (int count = paymentModes.length; index < count; ++index) {
            HashMap<String, String> modeMap = this.paymentModeMap;
            Intrinsics.checkNotNull(modeMap);
            String paymentMode = paymentModes[index];
            Intrinsics.checkNotNullExpressionValue(paymentMode, "nppaymentmode[i]");
            String paymentId = paymentIds[index];
            Intrinsics.checkNotNullExpressionValue(paymentId, "nppaymentID[i]");
            modeMap.put(paymentMode, paymentId);
        }

        StatusSpinnerAdapter paymentModeAdapter = new StatusSpinnerAdapter(this, LayoutIds.np_listview_raw, ViewIds.desc, paymentModeList);
        Spinner paymentModeSpinner = (Spinner) this.findCachedView(ViewIds.sp_nppaymentmode);
        Intrinsics.checkNotNull(paymentModeSpinner);
        paymentModeSpinner.setAdapter(paymentModeAdapter);
        ((Spinner) this.findCachedView(ViewIds.sp_npbanklist)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                Intrinsics.checkNotNullParameter(selectedItemView, "selectedItemView");
                // Reads the adapter that populateBankList stored, so selections resolve to the
                // current bank list.
                ArrayAdapter adapter = NPAepsFundsettlemnt.this.getBankAdapter();
                Intrinsics.checkNotNull(adapter);
                Object item = adapter.getItem(position);
                Intrinsics.checkNotNull(item);
                BankItem bankItem = (BankItem) item;
                // Picking "Select" stores id 0, which makes the next submit ask for a bank.
                NPAepsFundsettlemnt.this.setBankName4(bankItem.getBankName());
                NPAepsFundsettlemnt.this.setBankId(bankItem.getBankId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((Button) this.findCachedView(ViewIds.btn_fundnpsettsumbit)).setOnClickListener(view -> onSubmitClick(this, view));
    }

    /**
     * Returns null when the id is not in the layout; misses are not cached, so each such call
     * looks again.
     */
    public View findCachedView(int id) {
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
