package com.quarirel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.quarirel.callback.RechargeCallback;
import com.quarirel.gateway.PaymentGateway;
import com.quarirel.util.CrashHandler;
import com.norvalia.AppController;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.callback.LastRechargeCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.model.RechargeReport;
import com.norvalia.request.LastRechargeRequest;
import com.norvalia.request.RedeemRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base activity holding behaviour shared by the app's screens.
 */
public class BaseActivity extends BasePage {

    public static String databasePath = "/data/data/com.quarirel/databases/";
    DatabaseHelper dataHelper;
    static int selectedWallet = 1;
    StringBuilder newsBuilder;
    String currentNews, newsId, pendingText;
    public static String newsText = "";
    public static Boolean enabledFlag = true, disabledFlag = false, defaultTrue = true;
    SessionManage session;
    static String homeUrl = "https://www.portal.example/Web/Default.aspx";
    public static String appName = "TopUpApp";
    Object statusMessageValue;
   public static String statusCode,statusDetail;

    static AlertDialog paymentDialog;
    public static ArrayList<String> newsList;

    /**
     * Turns NetworkStateReceiver off at the package level, so it gets no broadcasts until
     * enableNetworkReceiver runs again. DONT_KILL_APP keeps the running process alive while the
     * setting changes. Logout calls this.
     */
    public static void disableNetworkReceiver(Context ctx) {

        ComponentName receiver = new ComponentName(ctx, NetworkStateReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Counterpart of disableNetworkReceiver. The component setting persists, so the receiver stays
     * enabled until it is disabled again.
     */
    public static void enableNetworkReceiver(Context ctx) {

        ComponentName receiver = new ComponentName(ctx, NetworkStateReceiver.class);
        PackageManager pm = ctx.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * Fetches the news list and publishes it in three places: the static newsList, the static
     * newsText and HomePage.newsTicker.
     */
    public void fetchNewsList(final Context context) {
        // Both are replaced on every call, so news from an earlier fetch is not appended again.
        newsBuilder = new StringBuilder();
        newsList =new ArrayList<>();
        try {

            // When offline, no request is sent and no message is shown. newsList is already empty
            // at this point, while newsText keeps its old value.
            if (isNetworkAvailable(context)) {

                // request carries the stored mobile number and SMS PIN
                String mRRequest = "<MRREQ><REQTYPE>GNL</REQTYPE><MOBILENO>" + Prefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPin().trim() + "</SMSPWD></MRREQ>";

                String RequestXML = buildSoapRequest(mRRequest, "GetNewsList");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.portal.example/mRechargewsa/service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(RequestXML.getBytes());
                request.setTag("GetNewsList");
                request.setPriority(Priority.HIGH);
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(final String response) {
                        // An empty body leaves newsList empty and newsText unchanged.
                        if (response.isEmpty())
                            return;


                        try {
                            // The JSON sits inside the SOAP envelope, so everything from the first
                            // "{" to the last "}" is kept: "<r>{"MRRESP":{...}}</r>" yields
                            // {"MRRESP":{...}}. A body with no braces makes substring throw, which
                            // ends in the error alert below.
                            JSONObject obj_result = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject jObj = obj_result.getJSONObject("MRRESP");

                            // The code is kept both in Prefs and in the static statusCode, which
                            // the single-object branch below reads.
                            Prefs.setStatusCode(statusCode=jObj.getString("STCODE"));
                            statusMessageValue = jObj.get("STMSG");
                            // STMSG is an array for several news items and an object for a single one
                            if (statusMessageValue instanceof JSONArray) {
                                JSONArray jsonArray = jObj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    newsId = jsonObject.getString("NEWSID");
                                    currentNews = jsonObject.getString("NEWS");
                                    newsBuilder.append(currentNews);
                                    // Each item is followed by "..", so news "A" and "B" become
                                    // "A..B..".
                                    newsBuilder.append("..");
                                    newsList.add(currentNews);
                                }

                            } else if (statusMessageValue instanceof JSONObject) {
                                // A single object counts as news only when STCODE is "0".
                                // Otherwise STMSG is kept as the status message and no news is
                                // added.
                                if (statusCode.equals("0")) {
                                    JSONObject jsonObject = jObj.getJSONObject("STMSG");
                                    newsId = jsonObject.getString("NEWSID");
                                    currentNews = jsonObject.getString("NEWS");
                                    newsBuilder.append(currentNews);
                                    newsBuilder.append("..");
                                    newsList.add(currentNews);
                                } else {
                                    Prefs.setStatusMessage(jObj.getString("STMSG"));
                                }

                            }
                            // When STMSG is neither an array nor an object, or no item was added,
                            // newsText and the view are set to an empty string.
                            String fullNews = newsBuilder.toString();
                            newsText = fullNews;
                            // HomePage.newsTicker is static and must already be set. If it is null,
                            // the exception is caught and shown as an error alert.
                            HomePage.newsTicker.setText(fullNews);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showAlert(BaseActivity.this, "PayUMoneySDK Sample  " + getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // error code and body come from the server
                            Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                            Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                            Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                        }

                        // Every request failure ends in the same generic alert, whatever the error
                        // code.
                        showAlert(BaseActivity.this, getResources().getString(R.string.common_error), R.drawable.error);

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pays through the payment gateway, then reports its outcome (PGTF) to the portal under the web
     * method isMRagent. The portal's answer is shown; context, a RechargeCallback, is told 0 when the
     * payment was made and the portal confirms it, else -1.
     */
    public void startOnlinePayment(final Context context, final String orderId, final double amtToPay, final String serviceID, final String isMRagent, final String accountNo) {
        PaymentGateway.pay(context, orderId, amtToPay, (transactionId, paid, message) -> {
            showProgress(context);
            new WebServiceCaller(context).post(isMRagent, MrRequestXml.buildPgTransactionStatusRequest(transactionId, message), reply -> {
                closeProgressDialog();
                boolean confirmed = paid && Prefs.getStatusCode().equals("0");
                showAlert(context, Prefs.getStatusMessage(), confirmed ? R.drawable.succes : R.drawable.error);
                ((RechargeCallback) context).onRechargeResult(confirmed ? 0 : -1);
            });
        });

    }

    /**
     * Pays from the wallet. The outcome goes to PaymentCallback, which needs context to implement
     * RechargeCallback.
     */
    public void payFromWallet(final Context context, final String orderId, final double amtToPay, final String serviceID, final String SMSPIN, final String AccountNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        try {
            if (isNetworkAvailable(context)) {


                RedeemRequest mRechargeRequest = new RedeemRequest(context, new PaymentCallback(BaseActivity.this, builder, context), orderId, amtToPay, 0, serviceID, AccountNo, "BALANCE", "DISCOUNT", true);

                // The SMS PIN is passed at execution rather than to the constructor.
                mRechargeRequest.execute(SMSPIN);

            } else {

                // When offline, only a toast is shown and no result is reported to the caller.
                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs the same redeem request but reports a number through RechargeCallback instead of
     * showing a success dialog. On success that is the value parsed from the status message, or 0
     * when the parse fails; on failure it is -1.
     */
    public void payWithBalanceCheck(final Context context, final String orderId, final double amtToPay, final String serviceID, final String SMSPIN, final String AccountNo, final boolean isPop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        try {
            if (isNetworkAvailable(context)) {


                RedeemRequest mRechargeRequest = new RedeemRequest(context, new ResponseCallback() {
                    @Override
                    public void onResponse(final String response) {
                        // context must implement RechargeCallback, or the cast throws.
                        RechargeCallback rechargeCallback = (RechargeCallback) context;
                        int result;
                        if (Prefs.getStatusCode().equals("0")) {
                            result = 0;
                            try {
                                // Takes the text after the first ":" and parses it, so "Balance:
                                // 250" gives 250. Without a ":", indexOf gives -1 and the whole
                                // message is parsed, which fails unless it is a plain number.
                                String statusDetailValue=Prefs.getStatusMessage().substring(Prefs.getStatusMessage().indexOf(":") + 1);
                                Log.e("PayUMoneySDK Sample", "run: " + statusDetailValue );
                                rechargeCallback.onRechargeResult(Integer.parseInt(statusDetailValue.trim()));
                                // Returns so the fallback result below is not reported a second
                                // time.
                                return;
                            } catch (Exception ex) {
                                // no number in the status message: report 0
                            }
                        } else {

                            // The alert comes before the -1 result is reported.
                            showAlert(context, Prefs.getStatusMessage(), R.drawable.error);
                            result = -1;
                        }
                        rechargeCallback.onRechargeResult(result);
                    }

                }, orderId, amtToPay, 0, serviceID, AccountNo, "BALANCE", "DISCOUNT", true);

                mRechargeRequest.execute(SMSPIN);

            } else {

                Toast.makeText(context, getResources().getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Uses the focus of the given activity but this activity's input method service. With no
     * focused view, nothing happens.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /* Called when leave the activity */
    @Override
    protected void onPause() {
        // Receivers are registered in onResume and removed here, so menu and token broadcasts are
        // handled only while this screen is in the foreground.
        BasePage.unregisterAppReceiver(BaseActivity.this, tokenReceiver);
        BasePage.unregisterAppReceiver(BaseActivity.this, menuReceiver);
        super.onPause();
    }

    // push token receiver
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            session = new SessionManage(context);
            String token = FirebaseInstanceId.getInstance().getToken();
            session.saveToken(token);

            try {
                // Both flags default to false when the broadcast omits them.
                boolean showDialog = intent.getBooleanExtra("success_dialog", false);
                boolean progress = intent.getBooleanExtra("progressNeed", false);
                handleTokenReceived(BaseActivity.this, session, showDialog, progress);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                showAlert(BaseActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }
    };

    /**
     * Handles drawer menu selections.
     */
    BroadcastReceiver menuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            // The "menu_name" extra is required; a broadcast without it throws at the first
            // equals.
            String menuName = intent.getStringExtra("menu_name");

            // These checks are separate ifs rather than an else-if chain, so every label is
            // compared against the name. Each label must be unique for only one branch to run.
            if (menuName.equals(getResources().getString(R.string.home_page))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent trnsHome = new Intent(context, HomePage.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(trnsHome);
                // Finishing keeps this screen off the back stack. Change PIN and settings below do
                // not finish, so back returns here from them.
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.trnstatus))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent trnsList = new Intent(context, TransactionStatus.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(trnsList);
                finish();
            }
            if (menuName.equals(getResources().getString(R.string.contactus))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent cntUs = new Intent(context, ContactUs.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(cntUs);
                finish();
            }

            if (menuName.equals(getResources().getString(R.string.terms))) {
                drawerLayout.closeDrawer(Gravity.START);
                try {
                    // The page opens in an external app. Any failure, including having no app to
                    // handle the link, is shown as an alert with the exception message.
                    Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                    openURL.setData(Uri.parse("https://portal.example/Web/TermsConditions.aspx"));
                    startActivity(openURL);
                } catch (Exception e) {
                    showAlert(BaseActivity.this, "" + e.getMessage(), R.drawable.error);
                }

            }


            // This label comes from Prefs rather than from resources, so it can change at runtime.
            if (menuName.equals(Prefs.getChatMenuName())) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent chat = new Intent(context, Chat_main_Activity.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(chat);
                finish();
            }

            // Only this pair is linked by else-if; the other branches are checked independently.
            if (menuName.equals(getResources().getString(R.string.notification_txt))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent notification = new Intent(context, NotificationList.class);
                startActivity(notification);
                finish();
            } else if (menuName.equals(getResources().getString(R.string.changes_pin))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent change_pin = new Intent(BaseActivity.this, ChangeSmspin.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(change_pin);
            }

            if (menuName.equals(getResources().getString(R.string.setting))) {
                drawerLayout.closeDrawer(Gravity.START);
                Intent trnsHome = new Intent(BaseActivity.this, settingList.class);
                BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(trnsHome);
            }
            if (menuName.equals(getResources().getString(R.string.share_us))) {
                drawerLayout.closeDrawer(Gravity.START);
                shareApp();
            }

            // Asks for confirmation first, and the request runs only on "yes". Unlike the other
            // entries, no drawer call is made here.
            if (menuName.equals(getResources().getString(R.string.forgot_pin))) {

                // confirmation dialog before requesting a new SMS PIN
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(BaseActivity.this);

                alertDialog.setTitle(ImageStorage.getDialogTitle());

                alertDialog.setMessage("Are you sure, you want to forgot sms pin?");

                alertDialog.setIcon(R.drawable.information);

                // A null listener means "no" only dismisses the dialog.
                alertDialog.setNegativeButton(android.R.string.no, null);

                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                       requestForgotSmsPin();

                    }
                });


                alertDialog.create().show();
            }
            if (menuName.equals(getResources().getString(R.string.btn_logout))) {
                drawerLayout.closeDrawer(Gravity.START);
                logout(BaseActivity.this);
            }
            if (menuName.equals(getResources().getString(R.string.ministatement))) {
                drawerLayout.closeDrawer(Gravity.START);

                try {
                    if (isNetworkAvailable(BaseActivity.this)) {


                        // The listed names are passed as the item fields to read. The result
                        // screen opens only when the stored status code is "0", whatever the list
                        // holds.
                        new LastRechargeRequest(BaseActivity.this, new LastRechargeCallback() {
                            @Override
                            public void onResult(ArrayList<RechargeReport> myList) {
                                if (Prefs.getStatusCode().equals("0")) {
                                    Intent lastRecharge = new Intent(context, LastRecharge.class);
                                    BaseActivity.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    // Tells LastRecharge which screen to return to.
                                    lastRecharge.putExtra("returnPage", "home");
                                    startActivity(lastRecharge);
                                    finish();
                                } else {

                                    showAlert(context, Prefs.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");

                    } else {

                        showAlert(context, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Crashlytics.logException(e);
                }


            }


        }
    };

    /**
     * Sends the forgot-PIN request. On success the screen is finished and the user is logged out.
     */
    void requestForgotSmsPin() {
        try {
            boolean isGot = isNetworkAvailable(BaseActivity.this);

            // The progress indicator is shown before the network check.
            showProgress(BaseActivity.this);

            if (isGot) {

                String mRRequest = "<MRREQ><REQTYPE>FORSMS</REQTYPE><MOBILENO>" + Prefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPin().trim() + "</SMSPWD></MRREQ>";

                String RequestXML = buildSoapRequest(mRRequest, "ForgotSMSPin");

                ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.portal.example/mRechargewsa/service.asmx");
                request.setContentType("application/soap+xml");
                request.addByteBody(RequestXML.getBytes());
                request.setTag("ForgotSMSPin");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(final String response) {
                        hideProgress();
                        // The progress indicator is hidden before the empty check, so an empty
                        // body ends silently.
                        if (response.isEmpty())
                            return;
                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject jObj = jsonObject.getJSONObject("MRRESP");

                            // STCODE is read as an int here, unlike the string comparison in
                            // fetchNewsList.
                            if (jObj.getInt("STCODE") == 0) {

                                Toast.makeText(BaseActivity.this, jObj.getString("STMSG"), Toast.LENGTH_SHORT).show();
                                // The logout that follows still uses this activity as its context
                                // after finish.
                                BaseActivity.this.finish();
                                logout(BaseActivity.this);

                            } else {
                                showAlert(BaseActivity.this, jObj.getString("STMSG"), R.drawable.error);
                            }

                        } catch (Exception e) {
                            // Parse failures are only printed; the user sees no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        if (error.getErrorCode() != 0) {
                            // error code and body come from the server
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + error.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + error.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + error.getErrorDetail());
                        }
                        hideProgress();
                        showAlert(BaseActivity.this, error.getErrorBody(), R.drawable.error);
                    }
                });

            } else {
                hideProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Perform Logout and redirect to login screen

    public void logout(Context context){

            // Local logout happens whether the server call succeeds or fails. Both listeners clear
            // the current user, disable NetworkStateReceiver and open the login screen. context
            // must be an Activity, since both listeners cast it in order to finish it.
            final String requestXml = MrRequestXml.buildLogoutRequest(); //Prepare Request
            showProgress(context);
            Request<String> resultCall = new StringRequest(1, "https://www.portal.example/mRechargewsa/service.asmx/DoLogout", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show();
                    Log.d("PayUMoneySDK Sample", response);
                    AppState.currentUser = null;
                    disableNetworkReceiver(context);
                    // Uses the same "Logout" tag the request is queued under at the end of this
                    // method.
                    AppController.getInstance().getRequestQueue().cancelAll("Logout");
                    hideProgress();
                    Intent loginPage = new Intent(context, LoginActivity.class);
                    // CLEAR_TOP removes screens above an existing login screen in the task.
                    loginPage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginPage);
                    ((Activity) context).finish();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("PayUMoneySDK Sample", "Error: " + error.getMessage());
                    AppState.currentUser = null;
                    disableNetworkReceiver(context);
                    AppController.getInstance().getRequestQueue().cancelAll("Logout");
                    hideProgress();
                    android.content.Intent loginPage = new android.content.Intent(context, LoginActivity.class);
                    loginPage.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(loginPage);
                    ((Activity) context).finish();
                }
            }) {
                @Override
                protected java.util.Map<String, String> getParams() {
                    java.util.Map<String, String> params = new java.util.HashMap<>();
                    params.put("sRequest", requestXml);
                    return params;
                }
            };

            resultCall.setRetryPolicy(new DefaultRetryPolicy(requestTimeoutMs,
                    1,
                    1f));
            AppController.getInstance().addToRequestQueue(resultCall, "Logout");
    }

    public void shareOnWhatsApp(Context context,String mobileNumber, String message) {

        try{
            // Numbers without a leading "+" get "+91" prepended, so "9876543210" becomes
            // "+919876543210". A number already starting with "+" is used as given.
            if (!mobileNumber.startsWith("+"))
            {
                mobileNumber="+91"+mobileNumber;
            }
            // The message is URL-encoded as UTF-8, so "hi there" is sent as "hi+there". A null
            // number or message throws and is only printed.
            String url = "https://wa.me/" + mobileNumber + "?text=" + URLEncoder.encode(message, "UTF-8");
            Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(Intent.createChooser(shareIntent, "Open WhatsApp"));
        }  catch (Exception e) {
            e.printStackTrace();
         }
    }

    /**
     * Lets the user choose wallet or online payment. The choice is made by tapping an item; the
     * dialog has no buttons.
     */
    public void showPaymentOptions(final Context context, final String orderId, final double amtToPay, final String serviceID, final String SMSPIN, final String AccountNo) {

        // Item order must match the switch below: 0 is the wallet and 1 is online payment.
        final CharSequence[] items = {"Wallet Rs "+ Prefs.getBalance(),"Online Payment"};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select Payment Option");
        // -1 leaves no item preselected.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0:

                        payFromWallet(context,orderId,amtToPay,serviceID,SMSPIN,AccountNo);
                        break;
                    case 1:

                        startOnlinePayment(context,orderId,amtToPay,serviceID,"PGPaymentProcess",AccountNo);
                        break;
                }
                // paymentDialog is static and is assigned below before the dialog is shown, so it
                // is set by the time any item is tapped. A newer dialog replaces it.
                paymentDialog.dismiss();
            }
        });

        paymentDialog = builder.create();
        paymentDialog.show();
    }

    public void shareApp() {
        try {
            String appPackageName = getPackageName();
            String appURL = "https://play.google.com/store/apps/details?id=" + appPackageName;

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app!");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey, download this amazing app: " + appURL);

            startActivity(Intent.createChooser(sharingIntent, "Share app via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file with an app chosen by its extension. context must be an Activity because of
     * the cast when starting.
     */
    public void openFile(File url,Context context) {

        try {
            // A file:// Uri may not leave the app, so the file goes through the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Pick the MIME type from the file extension
            if (url.toString().contains(".jpeg") || url.toString().contains(".jpg") || url.toString().contains(".png")) {
                intent.setDataAndType(uri, "image/*");
            } else if (url.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            }
            else {
                intent.setData(uri);
            }
            ((Activity) context).startActivityForResult(intent, 1);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showAlert(context,"File supported application is not installed in your device",R.drawable.error);
            Crashlytics.logException(e);

        } catch (NullPointerException e) {
            e.printStackTrace();
            showAlert(context,context.getResources().getString(R.string.error_occured),R.drawable.error);
            Crashlytics.logException(e);
        }
    }

    /**
     * selectedWallet is 1-based while list positions are 0-based, so position 0 is wallet 1. The
     * field is static, so the last choice carries over to the next dialog and to other screens.
     */
    public  void showWalletSelection(final Context context, final CharSequence[] walletBalance){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Wallet Selection");
        builder.setCancelable(false);
        // OK reports the chosen wallet number through RechargeCallback, which context must
        // implement.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                RechargeCallback rechargeCallback = (RechargeCallback) context;
                rechargeCallback.onRechargeResult(selectedWallet);

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Cancel resets to wallet 1 and reports nothing.
                selectedWallet = 1;
            }
        });
        // walletBalance must have at least selectedWallet entries for the preselection to point at
        // an item.
        builder.setSingleChoiceItems(walletBalance, selectedWallet-1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Update the selected item
                selectedWallet = which+1;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void showWalletDialog(final Context context, final CharSequence[] walletBalance) { showWalletSelection(context, walletBalance); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check installs the handler once per process, so creating more activities
        // does not wrap one CrashHandler in another.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
        {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(BaseActivity.this, "BaseActivity"));
        }

        BasePage.registerAppReceiver(BaseActivity.this, tokenReceiver, "token_send");
    }

    /* Called when re-start the activity */
    @Override
    protected void onResume() {
        BasePage.registerAppReceiver(BaseActivity.this, tokenReceiver, "token_send");
        BasePage.registerAppReceiver(BaseActivity.this, menuReceiver, "drawer_menu");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }
}
