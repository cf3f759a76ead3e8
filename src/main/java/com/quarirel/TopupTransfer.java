/*
 * Runs a balance top-up from the signed-in user to a member firm. The firm comes from intent
 * extras or from the autocomplete list. Picking it leads to the wallet step: showWalletDialog when
 * Prefs reports two wallets, otherwise wallet 1. onWalletSelected then loads that member's balance
 * and outstanding into the details panel and sets memberLoaded. Submit validates the firm, the
 * amount and memberLoaded, shows a confirmation, checks the network and runs authenticate, and
 * only then sends a RedeemRequest. Success clears the form and memberLoaded, so every transfer
 * starts again from picking a firm.
 */
package com.quarirel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.quarirel.adapter.FirmSearchAdapter;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.MemberInfo;
import com.norvalia.AppSession.OutstandingSummary;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.OutstandingCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.pin.PinDialog;
import com.norvalia.request.MemberOutstandingRequest;
import com.norvalia.request.RedeemRequest;
import com.norvalia.security.PinGuard;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopupTransfer extends BaseActivity implements RechargeCallback {

    EditText amountInput;
    AutoCompleteTextView firmInput;
    Button submitButton;
    /**
     * Set true only when loadMemberOutstanding gets status "0". Submit refuses to go on until
     * then, and a successful transfer sets it back to false.
     */
    boolean memberLoaded = false;
    /**
     * Label text for the balance row. onWalletSelected chooses it from selectedWallet, and the
     * confirmation message reuses it.
     */
    String balanceLabel;

    FirmSearchAdapter firmAdapter;

    /**
     * Both builders are kept as fields and set up again on each submit or result, so every show
     * uses the buttons and message set just before it.
     */
    AlertDialog.Builder confirmDialog;

    AlertDialog.Builder resultDialog;

    ArrayList<MemberInfo> firmList = null;
    /**
     * Code of the chosen member. Null or empty means no firm is chosen, and submit stops with
     * "Firm Name Not Valid".
     */
    String memberCode = "";
    String firmName, mobile;
    /**
     * Sent with the transfer as "1" when the voucher box is checked, otherwise "0". It is set on
     * each submit.
     */
    String voucherFlag = "";
    /**
     * Parsed only when the amount box is non-empty. Submit rejects values of zero or below.
     */
    double amount;
    TextView nameView;
    TextView mobileView;
    TextView balanceView;
    TextView memberCodeView;
    TextView outstandingView;
    TextView balanceLabelView;
    LinearLayout detailsLayout;
    CheckBox voucherCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuptransfer);

        // Installs the crash handler only when the current default handler is not already one, so
        // recreating the activity does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String ttl = getResources().getString(R.string.txt_topup);
        // The title is wrapped in a white font tag so it reads on the status-bar coloured
        // background.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ttl +"</font>"));

        DatabaseHelper db = new DatabaseHelper(this);
        // Starts on wallet 1. onWalletSelected labels every value other than 2 with the plain
        // balance string.
        selectedWallet = 1;
        detailsLayout=findViewById(R.id.topup_layout2);
        // The details stay hidden until a member's balance has loaded.
        detailsLayout.setVisibility(View.INVISIBLE);
        firmInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        firmInput.requestFocus();
        firmList = new ArrayList<MemberInfo>();
        Map<String, String> param = new HashMap<String, String>();
        amountInput = (EditText) findViewById(R.id.topup_amnt);
        submitButton = (Button) findViewById(R.id.button);
        confirmDialog = new AlertDialog.Builder(this);
        resultDialog = new AlertDialog.Builder(this);
        nameView = findViewById(R.id.topup_name);
        mobileView=findViewById(R.id.topup_mob);
        balanceView=findViewById(R.id.topup_bal);
        memberCodeView=findViewById(R.id.topup_mcode);
        outstandingView=findViewById(R.id.topup_outstanding);
        balanceLabelView=findViewById(R.id.txt_bal);
        voucherCheckBox=findViewById(R.id.generate_voucher);
        // getFirmList may give null. Then no adapter is attached and the field offers no
        // suggestions.
        firmList =getFirmList(this, "");

        if (firmList != null) {
            firmAdapter = new FirmSearchAdapter(this, R.layout.autocompletetextview_layout,
                    firmList);

            // Suggestions start after three typed characters.
            firmInput.setThreshold(3);
            firmInput.setAdapter(firmAdapter);

        }

        // A caller can pass the member through the extras mcode, mmob and mname. When mcode is
        // present, the firm is filled in and the wallet step starts at once below.
        final Intent intent = getIntent();
        memberCode = intent.getStringExtra("mcode");
        mobile = intent.getStringExtra("mmob");
        firmName = intent.getStringExtra("mname");

        firmInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (firmAdapter.getCount() > 0) {
                    hideKeyboard(TopupTransfer.this);
                    // The picked firm's name, mobile and code go into the fields that the balance
                    // load and the transfer read.
                    MemberInfo firm = firmAdapter.getItem(position);
                    firmName = firm.getFirmName();
                    mobile = firm.getMobileNo();
                    memberCode = firm.getMemberCode();
                    try{
                        // With two wallets the choice is left to showWalletDialog. With any other
                        // count, wallet 1 is used and the balance loads straight away.
                        if (Prefs.getWalletCount()==2) {
                            CharSequence[] items;
                            items = new CharSequence[]
                                    {
                                            "Regular Wallet",
                                            "DMR Wallet"
                                    };
                            showWalletDialog(TopupTransfer.this,items);
                        }
                        else{
                            selectedWallet=1;
                            onWalletSelected(1);
                        }
                    }
                    catch (Exception e){
                        // A failure here is not rethrown; the crash handler is only installed
                        // again.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
                    }

                }
            }


        });
        // Runs the same wallet step as an autocomplete pick, driven by the extras read above.
        if(memberCode!=null) {
            try{
                firmInput.setText(firmName);
                if (Prefs.getWalletCount()==2) {
                    CharSequence[] items;
                    items = new CharSequence[]
                            {
                                    "Regular Wallet",
                                    "DMR Wallet"
                            };
                    showWalletDialog(TopupTransfer.this,items);
                }
                else{
                    selectedWallet=1;
                    onWalletSelected(1);
                }
            }
            catch (Exception e){
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!amountInput.getText().toString().isEmpty()){
                    // Parsed before the checks. When the box is empty, amount keeps its previous
                    // value, but the empty check below stops the submit anyway.
                    amount = FormPage.amount(amountInput);
                }

                // The checks run in this order: firm text, amount present, amount positive, member
                // code, then memberLoaded. The first failure shows an error and returns.
                if (firmInput.getText().toString().isEmpty()) {
                    BasePage.showMessage(TopupTransfer.this, getResources().getString(R.string.plsenterfirm), R.drawable.error);
                    firmInput.requestFocus();
                    return;
                }
                if (amountInput .getText().toString().isEmpty()) {
                    BasePage.showMessage(TopupTransfer.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }
                // Example: an entry parsed as 0 or -5 is rejected here with the correct-amount
                // message.
                if (amount<=0) {
                    BasePage.showMessage(TopupTransfer.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                    return;
                }
                if(memberCode==null || memberCode.isEmpty()){
                    BasePage.showMessage(TopupTransfer.this, "Firm Name Not Valid", R.drawable.error);
                    firmInput.requestFocus();
                    return;
                }
                voucherFlag=voucherCheckBox.isChecked()?"1":"0";
                // memberLoaded is true only after a successful balance load, so a transfer cannot
                // be confirmed before the wallet step has loaded the member.
                if(!memberLoaded){
                    BasePage.showMessage(TopupTransfer.this, getResources().getString(R.string.selectWallet), R.drawable.error);

                    return;
                }
                // The balance in the confirmation is the text loadMemberOutstanding put in
                // balanceView, not a freshly fetched value.
                String msg = "Are you sure you want to transfer money? \n"
                        + "MCode : "
                        + memberCode
                        + "\n"+"Firm : "
                        + firmName
                        + "\n"+"Amount : "
                        + amount
                        + "\n"+balanceLabel+" : "+balanceView.getText();

                confirmDialog.setTitle(R.string.app_name);
                confirmDialog.setIcon(R.drawable.confirmation);
                confirmDialog.setMessage(msg);
                confirmDialog.setPositiveButton("CONFIRM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The network is checked when the user confirms, before the
                                    // PIN step.
                                    if (BasePage.isInternetAvailable(TopupTransfer.this)) {
                                        final PinGuard.PinCallback callback = new PinGuard.PinCallback() {
                                            @Override
                                            public void onAuthorized() {
                                                // Sends the member code, amount, selectedWallet and
                                                // voucher flag, and runs with the method name
                                                // "TopupTransfer".
                                                new RedeemRequest(TopupTransfer.this, new ResponseCallback() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        // The outcome is read from the Prefs status code and
                                                        // message, not from the response string; "0" means
                                                        // success.
                                                        if ("0".equals(Prefs.getStatusCode())) {
                                                            resultDialog.setTitle(R.string.app_name);
                                                            resultDialog.setMessage(Prefs.getStatusMessage());
                                                            resultDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // After success the form is reset, the details panel
                                                                    // hidden and memberLoaded cleared, so the next
                                                                    // transfer needs a new firm and wallet choice.
                                                                    Prefs.setSelectedFirm("");
                                                                    firmInput.setText("");
                                                                    amountInput.setText("");
                                                                    selectedWallet=1;
                                                                    voucherCheckBox.setChecked(false);
                                                                    detailsLayout.setVisibility(View.GONE);
                                                                    firmInput.requestFocus();
                                                                    memberLoaded=false;
                                                                }
                                                            });
                                                            BasePage.onTransactionSuccess(TopupTransfer.this);
                                                            // Back or an outside tap cannot close the result
                                                            // dialog, so it closes only through OK and its
                                                            // reset.
                                                            resultDialog.setCancelable(false);
                                                            resultDialog.show();
                                                        } else {
                                                            BasePage.showMessage(TopupTransfer.this, Prefs.getStatusMessage(), R.drawable.error);
                                                        }
                                                        // The wallet returns to 1 whether the transfer
                                                        // succeeded or failed.
                                                        selectedWallet=1;
                                                    }
                                                }, memberCode, amount,selectedWallet, voucherFlag, "", "BALANCE", "DISCOUNT", true).execute("TopupTransfer");
                                            }
                                        };

                                        // The request is built only inside onAuthorized, so
                                        // nothing is sent until authenticate calls it.
                                        authenticate(callback);

                                    } else {
                                        BasePage.showMessage(TopupTransfer.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(TopupTransfer.this));
                                    e.printStackTrace();
                                }
                            }
                        });

                confirmDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                firmInput.requestFocus();
                                // Cancelling leaves memberLoaded and the details panel as they
                                // are, so the same member can be submitted again.
                                selectedWallet=1;
                                dialog.dismiss();
                            }
                        });

                confirmDialog.setCancelable(false);

                confirmDialog.show();
            }
        });

    }
    /**
     * Fetches the balance and outstanding for memberCode in the given wallet. On status "0" it
     * fills the details panel and sets memberLoaded. The context argument is not used; the
     * activity itself is passed to the request. Without a connection it only shows the no-internet
     * message, so memberLoaded is unchanged.
     */
    private void loadMemberOutstanding(Context context,int walletType){
        if(BasePage.isInternetAvailable(this)){
            MemberOutstandingRequest bl = new MemberOutstandingRequest(this, new OutstandingCallback() {
                @Override
                public void onResult(ArrayList<OutstandingSummary> arrRechargeWithcomm) {
                    if (Prefs.getStatusCode().equals("0")) {
                        memberLoaded=true;
                        balanceLabelView.setText(balanceLabel);
                        nameView.setText(firmName);
                        mobileView.setText(mobile);
                        // Only the first summary is shown, so a success result must carry at least
                        // one entry.
                        balanceView.setText(arrRechargeWithcomm.get(0).getBalance());
                        memberCodeView.setText(memberCode);
                        outstandingView.setText(arrRechargeWithcomm.get(0).getOutstanding());
                        detailsLayout.setVisibility(View.VISIBLE);

                    } else {
                        BasePage.showMessage(TopupTransfer.this, Prefs.getStatusMessage(), R.drawable.error);
                    }
                }
            }, memberCode,walletType,"MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");

            // The lookup runs as "GetMemberOutstanding", and the callback above fires when it
            // finishes.
            bl.execute("GetMemberOutstanding");
        }
        else{
            BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    // Asks for the PIN first when PIN protection is enabled.
    void authenticate(final PinGuard.PinCallback callback) {

        // With PIN protection off, the callback runs at once on the caller's thread.
        if (!Prefs.isPinEnabled()) {
            callback.onAuthorized();
            return;
        }

        PinDialog dialog = new PinDialog(this, new PinDialog.PinListener() {
            @Override
            public void onPinVerified(String pin) {
                callback.onAuthorized();
            }

            // Cancelling the PIN does nothing, so the transfer is dropped and the confirmation is
            // not shown again.
            @Override
            public void onCancel() {
            }
        });

        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            // Members whose type is at or above the retailer type get the retailer menu; all
            // others get only sign-out.
            if (AppState.memberType >= AppState.retailerType) {
                inflater.inflate(R.menu.menu_rt, menu);
            } else {
                inflater.inflate(R.menu.menu_signout, menu);
            }
        } catch (NumberFormatException nfe) {
            // A NumberFormatException while building the menu is logged to Crashlytics, and the
            // menu is still reported as shown.
            Crashlytics.logException(nfe);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only sign-out and recharge status are handled; every item is reported as consumed by
        // returning true.
        switch (id) {
            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;

        }
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Otherwise it returns to the member list when the
        // memberlist extra was passed, or else to the home page.
        if (drawerLayout!= null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (getIntent().getStringExtra("memberlist") == null) {
                Intent accountstmt = new Intent(this, HomePage.class);
                accountstmt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(accountstmt);
                finish();
            } else {
                // Unlike the home-page branch, this branch does not call finish.
                Intent memberlist = new Intent(this, MemberList.class);
                memberlist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(memberlist);
            }
        }

    }

    /**
     * Wallet choices reported through RechargeCallback go to onWalletSelected.
     */
    @Override
    public void onRechargeResult(int wallet) { onWalletSelected(wallet); }

    @Override
    public void onRechargeDismissed() { onCancelled(); }

    /**
     * Dismissing the wallet choice does nothing and leaves the form as it is.
     */
    public void onCancelled() {

    }

    /**
     * The label and the balance load both use the selectedWallet field, not the walletId argument,
     * so that field must already hold the choice. Example: selectedWallet 2 gives the DMR balance
     * label and loads wallet 2; 1 gives the plain balance label and loads wallet 1.
     */
    public void onWalletSelected(int walletId) {
        try{
            Log.d("Selected Wallet",""+selectedWallet);

            balanceLabel=selectedWallet==2?getResources().getString(R.string.dmr_bal):getResources().getString(R.string.balance);
            loadMemberOutstanding(this,selectedWallet);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog from BasePage so it does not stay up after the activity
        // leaves the foreground.
        BasePage.dismissProgressDialog();
    }
}
