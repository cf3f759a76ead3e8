/*
 * Lists transactions stored locally as pending and lets the user resend all of them. onCreate
 * loads them with loadPendingTransactions and shows either the list with the execute-all button,
 * or an empty message. After confirmation, each Prepaid, Dth or Postpaid entry becomes an MRREQ
 * request sent by submitRequest. Each successful reply deletes that entry's database row, reloads
 * the list and rebuilds the adapter. An entry's id reaches submitRequest through
 * Prefs.setTransactionId, so it must be stored just before each call; onRefresh also deletes the
 * row whose id is in Prefs.
 */
package com.quarirel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.TransactionItem;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class PendingTranscation extends BaseActivity implements RechargeCallback {
    /**
     * The list is replaced wholesale on every reload. A new adapter is built around the new list
     * rather than notifying the old one.
     */
    ArrayList<TransactionItem> transactions;
    /**
     * This scratch value is overwritten for each entry in the loop and passed straight to
     * submitRequest.
     */
    String requestXml;
    RecyclerView transactionList;
    TextView emptyView;
    Button executeAllButton;
    com.quarirel.adapter.PendingTransactionAdapter transactionAdapter;
    AlertDialog.Builder confirmDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.pending_transcation);
        // The check keeps a CrashHandler that is already installed instead of replacing it each
        // time the screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.pendingtrn) + "</font>"));

        this.transactionList = (RecyclerView) findViewById(R.id.recyclerview);
        this.emptyView = (TextView) findViewById(R.id.tv_trnnotfound);
        this.executeAllButton = (Button) findViewById(R.id.btn_alltrn);

        this.transactions = new ArrayList<>();
        this.transactions = loadPendingTransactions();
        // An empty list hides both the list and the button, so execute-all is reachable only when
        // there is something to send.
        if (this.transactions.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.executeAllButton.setVisibility(View.GONE);
            this.transactionList.setVisibility(View.GONE);
        } else {
            this.executeAllButton.setVisibility(View.VISIBLE);
            this.transactionAdapter = new com.quarirel.adapter.PendingTransactionAdapter(this.transactions, this);
            this.transactionList.setVisibility(View.VISIBLE);
            this.transactionList.setHasFixedSize(true);
            this.transactionList.setLayoutManager(new LinearLayoutManager(this));
            this.transactionList.setAdapter(this.transactionAdapter);
        }
        this.executeAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PendingTranscation.this.confirmDialog = new AlertDialog.Builder(PendingTranscation.this);
                PendingTranscation.this.confirmDialog.setTitle(R.string.app_name);
                PendingTranscation.this.confirmDialog.setIcon(R.drawable.confirmation);
                PendingTranscation.this.confirmDialog.setMessage("Do you want to executed all transactions in online?");
                PendingTranscation.this.confirmDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Requests are sent without waiting for replies. The loop finishes before
                        // any answer arrives.
                        for (int index = 0; index < PendingTranscation.this.transactions.size(); index++) {
                            String serviceType = PendingTranscation.this.transactions.get(index).getServiceType();
                            String number = PendingTranscation.this.transactions.get(index).getNumber();
                            String amount = PendingTranscation.this.transactions.get(index).getAmount();
                            String operatorCode = PendingTranscation.this.transactions.get(index).getOperatorCode();
                            String transactionId = String.valueOf(PendingTranscation.this.transactions.get(index).getId());
                            // The three service types differ in REQTYPE, in the customer element
                            // (CMOBNO for Prepaid and Postpaid, CID for Dth), in STV (1, 1, 0) and
                            // in the SOAP method name. Entries of any other type send nothing but
                            // still count toward the last-index check.
                            if (serviceType.equals("Prepaid")) {
                                // Double.parseDouble normalises the stored amount, so "10" is sent
                                // as 10.0.
                                PendingTranscation.this.requestXml = "<MRREQ><REQTYPE>MRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + operatorCode.trim() + "</OPCODE><CMOBNO>" + number.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT><STV>1</STV></MRREQ>";
                                // The id must be in Prefs before submitRequest, which reads it at
                                // once and keeps it for its own reply.
                                Prefs.setTransactionId(transactionId);
                                PendingTranscation.this.submitRequest("MobileRecharge", PendingTranscation.this.requestXml);
                            }
                            if (serviceType.equals("Dth")) {
                                PendingTranscation.this.requestXml = "<MRREQ><REQTYPE>DRCH</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + operatorCode.trim() + "</OPCODE><CID>" + number.trim() + "</CID><AMT>" + Double.parseDouble(amount) + "</AMT><STV>1</STV></MRREQ>";
                                Prefs.setTransactionId(transactionId);
                                PendingTranscation.this.submitRequest("DTHRecharge", PendingTranscation.this.requestXml);
                            }
                            if (serviceType.equals("Postpaid")) {
                                PendingTranscation.this.requestXml = "<MRREQ><REQTYPE>PPB</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><OPCODE>" + operatorCode.trim() + "</OPCODE><CMOBNO>" + number.trim() + "</CMOBNO><AMT>" + Double.parseDouble(amount) + "</AMT><STV>0</STV></MRREQ>";
                                Prefs.setTransactionId(transactionId);
                                PendingTranscation.this.submitRequest("PostPaidBillPay", PendingTranscation.this.requestXml);
                            }
                            // The success dialog appears once the last request has been queued,
                            // not after the replies come back.
                            if (index == PendingTranscation.this.transactions.size() - 1) {
                                BasePage.showMessageDialog(PendingTranscation.this, "All transactions are submitted ", R.drawable.success);
                            }
                        }
                    }
                });
                PendingTranscation.this.confirmDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Back and outside taps do not close the dialog; only OK or CANCEL do.
                PendingTranscation.this.confirmDialog.setCancelable(false);
                PendingTranscation.this.confirmDialog.show();
            }
        });
    }

    private void submitRequest(final String methodName, String payload) {
        // The id is captured now, while Prefs still holds this entry's id. Later loop iterations
        // overwrite Prefs, but this reply still deletes its own row.
        final String transactionId = Prefs.getTransactionId();
        try {
            String requestBody = BasePage.buildSoapEnvelope(payload, methodName);
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.mobilepay.example/ws/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(requestBody.getBytes());
            request.setTag(methodName);
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    // The error code, body and detail are logged when the code is non-zero;
                    // otherwise only the detail is logged. The generic error dialog is then shown.
                    Log.d("PayUMoneySDK Sample", error.getErrorCode() != 0 ? error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail() : error.getErrorDetail());
                    BasePage.showMessageDialog(PendingTranscation.this,
                            PendingTranscation.this.getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    // An empty reply is ignored: no dialog, no deletion and no refresh.
                    if (!response.isEmpty()) {
                        try {
                            // The JSON between the first { and the last } of the SOAP reply is
                            // parsed and its MRRESP object taken. A reply without braces throws
                            // and lands in the catch below.
                            JSONObject result = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            int statusCode = result.getInt("STCODE");
                            if (statusCode == 0) {
                                result.getString("STMSG");
                            } else {
                                // A failed entry shows the server's STMSG and is not deleted, so
                                // it reappears in the reloaded list.
                                String message = result.getString("STMSG");
                                BasePage.showMessageDialog(PendingTranscation.this, message, R.drawable.error);
                            }
                            // A successful reply removes only this request's row before the list
                            // is rebuilt from storage.
                            PendingTranscation.this.dataHelper = new DatabaseHelper(PendingTranscation.this);
                            if (statusCode == 0) {
                                PendingTranscation.this.dataHelper.deleteTransaction(Integer.parseInt(transactionId));
                            }
                            // The reload runs after every parsed reply, success or not, so the
                            // list matches storage after each answer.
                            PendingTranscation.this.transactions = PendingTranscation.this.loadPendingTransactions();
                            if (PendingTranscation.this.transactions.size() == 0) {
                                PendingTranscation.this.transactionList.setVisibility(View.GONE);
                                PendingTranscation.this.emptyView.setVisibility(View.VISIBLE);
                                PendingTranscation.this.executeAllButton.setVisibility(View.GONE);
                            } else {
                                PendingTranscation.this.executeAllButton.setVisibility(View.VISIBLE);
                                PendingTranscation.this.transactionAdapter = new com.quarirel.adapter.PendingTransactionAdapter(PendingTranscation.this.transactions, PendingTranscation.this);
                                PendingTranscation.this.transactionList.setHasFixedSize(true);
                                PendingTranscation.this.transactionList.setLayoutManager(new LinearLayoutManager(PendingTranscation.this));
                                PendingTranscation.this.transactionList.setAdapter(PendingTranscation.this.transactionAdapter);
                                PendingTranscation.this.transactionList.setVisibility(View.VISIBLE);
                            }
                            BasePage.hideLoader();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures and missing keys only show the generic error dialog.
                            BasePage.showMessageDialog(PendingTranscation.this,
                                    PendingTranscation.this.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request are only logged; no dialog appears.
            e.printStackTrace();
        }
    }

    public void onRefresh() {
        // This deletes the row whose id is currently in Prefs, which is whichever id was stored
        // last. It then rebuilds the list the same way onResponse does.
        this.dataHelper = new DatabaseHelper(this);
        this.dataHelper.deleteTransaction(Integer.parseInt(Prefs.getTransactionId()));
        this.transactions = loadPendingTransactions();
        if (this.transactions.size() == 0) {
            this.transactionList.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.executeAllButton.setVisibility(View.GONE);
            return;
        }
        this.executeAllButton.setVisibility(View.VISIBLE);
        this.transactionAdapter = new com.quarirel.adapter.PendingTransactionAdapter(this.transactions, this);
        this.transactionList.setHasFixedSize(true);
        this.transactionList.setLayoutManager(new LinearLayoutManager(this));
        this.transactionList.setAdapter(this.transactionAdapter);
        this.transactionList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRechargeDismissed() { onRefresh(); }

    public void onWalletTypeSelected(int wallet) {

    }

    @Override
    public void onRechargeResult(int result) { onWalletTypeSelected(result); }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = drawer;
        // Going back to HomePage closes the activities above it.
        if (drawerLayout == null || !drawerLayout.isDrawerOpen(GravityCompat.START)) {
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // An open drawer is closed first. Back leaves the screen only once the drawer is shut.
        drawer.closeDrawer(GravityCompat.START);
    }
}
