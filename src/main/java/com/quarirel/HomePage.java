/*
 * Drives the home screen: the action bar shows the shop name and balance, a three-column grid
 * lists the menu entries held in the shared AppState.menuList, a marquee news ticker opens the
 * news list, a reward card opens scratch cards, and a banner pager auto-scrolls. Taps on the grid
 * go through openMenuItem. It either starts the matching activity, which usually also finishes
 * this one, or runs an inline action such as fetchBalance, showTopupRequests or onRechargeDone.
 * Coordinates are cached as strings in Prefs. onRechargeDone fills them through requestLocation or
 * startLocationUpdates before it calls requestAccessKey, which passes them on to NPHomePage. The
 * balance label is refreshed by a local broadcast receiver that is registered in onResume and
 * unregistered in onPause, by BasePage.balanceLiveData, and on every resume.
 */
package com.quarirel;

import android.Manifest;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.quarirel.adapter.OptionAdapter;
import com.quarirel.util.CrashHandler;
import com.quarirel.callback.RechargeCallback;
import com.norvalia.AppController;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MenuHelper;
import com.norvalia.OSerDynamicOpt;
import com.norvalia.adapter.BannerAdapter;
import com.norvalia.model.MemberInfo;
import com.norvalia.appsession.MenuEntry;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.appsession.TopupRequestItem;
import com.norvalia.interfaces.BalanceListener;
import com.norvalia.callback.MemberListCallback;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.callback.ServiceListCallback;
import com.norvalia.callback.TopupRequestListCallback;
import com.norvalia.request.MemberListRequest;
import com.norvalia.request.NewsListRequest;
import com.norvalia.request.RedeemRequest;
import com.norvalia.request.ServiceListRequest;
import com.norvalia.request.TopupRequestListRequest;
import com.crashlytics.android.Crashlytics;
import com.ecommerce.modulelib.EcommerceModule;
import com.google.android.material.snackbar.Snackbar;
import com.nornenix.NPHomePage;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomePage extends BaseActivity implements BalanceListener, RechargeCallback, d.h.a.c.a {

    DatabaseHelper dbHelper;
    RelativeLayout rootLayout;
    /**
     * Set to 27 in onCreate and passed unchanged to setupServices in both setup branches.
     */
    static int defaultCode;
    /**
     * Static copy of the last balance read from Prefs, rewritten each time updateBalanceLabel
     * runs.
     */
    static String balance;
    OptionAdapter gridAdapter;
    /**
     * Static so the receiver and onCreate write the same ticker view. Its text comes either from
     * an "isNews" broadcast or from newsText.
     */
    static TextView newsTicker;
    RecyclerView gridView;

    TextView newBadge;

    /**
     * Static handle used by updateBalanceLabel. The null check there covers calls made while it is
     * unset.
     */
    static ActionBar actionBar;
    /**
     * Filled from a successful NWGAK response in requestAccessKey and forwarded as extras to
     * NPHomePage.
     */
    String sessionId, accessKey, accessTo;
    /**
     * Set by onRechargeDone just before requestAccessKey. The success path of that request needs
     * it non-null, otherwise it shows "Empty Response".
     */
    Integer primaryColor;
    private d.h.a.b.b_2 permissionRequest;
    /**
     * Shared array that several paths reassign. onCreate fills it with the SDK-dependent list, the
     * location gates replace it with fine and coarse location, and requestLocation narrows it to
     * fine location only. onRequestPermissionsResult and B read whatever was stored last.
     */
    String[] permissions;

    /**
     * Created only in requestLocation's branch with no last-known location. startLocationUpdates
     * dereferences it whenever its permission check passes, so that branch must run first.
     */
    private d.d.a.b.a locationTracker;

    ViewPager2 bannerPager;
    BannerAdapter bannerAdapter;
    /**
     * Only the banner uses this handler. It is created with the activity on the main thread, so
     * the runnable touches views on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Index of the next page to show. It is kept across pause and resume, so scrolling continues
     * from where it stopped.
     */
    private int bannerPosition = 0;

    // Advances the banner pager every three seconds, wrapping back to the first page
    Runnable bannerRunnable = new Runnable() {
        public void run() {
            // With no banners it returns without reposting, so the cycle stays stopped until
            // onCreate or onResume posts it again.
            if (bannerAdapter.getItemCount() == 0) return;
            // With 3 banners, pages 0, 1 and 2 are shown, then the position reaches 3 and is
            // reset, so page 0 follows.
            if (bannerPosition == bannerAdapter.getItemCount()) {
                bannerPosition = 0;
            }
            // The post-increment shows the current index and moves the counter to the next page in
            // one step.
            bannerPager.setCurrentItem(bannerPosition++, true);
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Listens for "home_bal_update". A single intent may carry both flags, and then the news text
     * and the balance update together.
     */
    private BroadcastReceiver balanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isNews", false)) {
                newsTicker.setText(intent.getStringExtra("news"));
            }
            if (intent.getBooleanExtra("isBal", false)) {
                // The balance is not carried in the intent; updateBalanceLabel re-reads it from
                // Prefs.
                updateBalanceLabel(context);
            }
        }
    };


    /**
     * Asks the server for a session and access key with an XML request wrapped by
     * BasePage.buildSoapRequest. When STCODE is 0 it starts NPHomePage with request code 33,
     * passing the key and the cached coordinates. When offline it returns without any message, and
     * the outer catch only prints the trace.
     */
    private void requestAccessKey() {
        try {
            if (BasePage.isNetworkConnected(HomePage.this)) {
                // Collapses doubled hyphens in the stored device id, so "ab--cd" is sent as
                // "ab-cd".
                String deviceID = Prefs.getDeviceId().replace("--", "-");
                // The progress dialog is closed in onError, and in onResponse before parsing a
                // non-empty body.
                BasePage.showProgressDialog(HomePage.this);

                String requestBody = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + Prefs.getMobileNo() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPwd() + "</SMSPWD><DID>" + deviceID + "</DID></MRREQ>";
                String soapBody = BasePage.buildSoapRequest(requestBody, "NWLA_GetAccessKey");

                ANRequest.PostRequestBuilder anRequest = AndroidNetworking.post("https://www.topup-portal.example/mobilews/OtherService.asmx");
                anRequest.setContentType("application/soap+xml");
                // String.getBytes() without a charset encodes the envelope with the platform
                // default charset.
                anRequest.addByteBody(soapBody.getBytes());
                // The tag lets pending calls be grouped under the method name by the networking
                // library.
                anRequest.setTag("NWLA_GetAccessKey");
                anRequest.setPriority(Priority.HIGH);
                anRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code also logs the code and the error body. Otherwise only
                        // the detail is logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }

                        BasePage.closeProgressDialog();
                        // Whatever the cause, the user sees the same generic error message.
                        BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String body) {
                        if (!body.isEmpty()) {
                            try {
                                BasePage.closeProgressDialog();

                                // The JSON sits inside the SOAP envelope, so the slice keeps
                                // everything from the first '{' to the last '}', e.g.
                                // "<r>{"MRRESP":{..}}</r>" becomes "{"MRRESP":{..}}". If there is
                                // no brace, substring throws and the catch below shows the common
                                // error.
                                int firstIndex = body.indexOf("{");
                                int lastIndex = body.lastIndexOf("}");
                                body = body.substring(firstIndex, lastIndex + 1);

                                JSONObject jsonResponse = new JSONObject(body);
                                jsonResponse = jsonResponse.getJSONObject("MRRESP");

                                // STCODE 0 is the only success value. Any other code shows the
                                // server's STMSG.
                                int statusCode = jsonResponse.getInt("STCODE");
                                if (statusCode == 0) {

                                    String statusMessage = jsonResponse.getString("STMSG");
                                    // JSONObject.getString throws on a missing key, which the
                                    // catch handles. Because of that, the null test below can in
                                    // practice fail only through primaryColor.
                                    sessionId = jsonResponse.getString("SESSIONID");
                                    accessKey = jsonResponse.getString("ACCESSKEY");
                                    accessTo = jsonResponse.getString("ACCESSTO");
                                    if (sessionId != null && accessKey != null && accessTo != null && primaryColor!=null) {
                                        Intent output = new Intent(HomePage.this, NPHomePage.class);
                                        output.putExtra("sesionkey", sessionId);
                                        output.putExtra("app_name", getResources().getString(R.string.app_name));
                                        output.putExtra("accesskey", accessKey);
                                        output.putExtra("Latitude", Prefs.getLatitude());
                                        output.putExtra("Longitude", Prefs.getLongitude());
                                        output.putExtra("Accuracy", Prefs.getAccuracy());
                                        output.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                        output.putExtra("Colour", "#FE0002");
                                        // The result for code 33 arrives in onActivityResult,
                                        // which only forwards it to super.
                                        startActivityForResult(output, 33);
                                    } else {
                                        BasePage.showMessage(HomePage.this, "Empty Response", R.drawable.error);
                                    }
                                } else {
                                    String statusMessage = jsonResponse.getString("STMSG");
                                    BasePage.showMessage(HomePage.this, statusMessage, R.drawable.error);
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the top-up request list with the given column names. The callback does not use the
     * returned list; it reads the response code the request left in Prefs. On "0" it opens
     * TopupRequestList and closes the home page, otherwise it shows the stored message. When
     * offline it shows the check-internet message.
     */
    private void showTopupRequests(Context context) {
        try {
            if (BasePage.isNetworkConnected(context)) {


                new TopupRequestListRequest(context, new TopupRequestListCallback() {

                    @Override
                    public void onResult(final ArrayList<TopupRequestItem> result) {


                        if (Prefs.getResponseCode().equals("0")) {
                            Intent output = new Intent(context, TopupRequestList.class);
                            startActivity(output);
                            HomePage.this.finish();
                        } else {
                            BasePage.showMessage(context, Prefs.getResponseMessage(), R.drawable.error);
                        }


                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN")
                        .execute("GetTopupRequestList");
            } else {
                BasePage.showMessage(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Runs the GetBalance request. With showDetail true, the reply shows the balance now in Prefs
     * as a message. With false, it opens RedeemCommissionDialog instead. When offline nothing
     * happens.
     */
    void fetchBalance(boolean showDetail) {
        try {
            if (BasePage.isNetworkConnected(this)) {

                new RedeemRequest(HomePage.this, new ResponseCallback() {

                    @Override
                    public void onResponse(String output) {
                        if (showDetail) {
                            String msg = "Your Current Balance is " + Prefs.getBalance();
                            BasePage.showMessage(HomePage.this, msg, R.drawable.succes);
                        } else {
                            // This uses the platform android.app FragmentManager, so
                            // RedeemCommissionDialog must be a platform DialogFragment.
                            FragmentManager fm = HomePage.this.getFragmentManager();
                            RedeemCommissionDialog dialogFragment = new RedeemCommissionDialog();
                            dialogFragment.show(fm, "dialog");
                        }
                    }
                }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", true)
                        .execute("GetBalance");

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Compares the tapped label with localized string resources in order, and the first match
     * wins. Branches that set intent fall through to startActivity and finish, which closes the
     * home page. Branches that return handle their own action, and most of them leave the home
     * page open. A label with no branch does nothing.
     */
    void openMenuItem(String name, View view) {
        Intent intent = null;
        if (name.equals(getResources().getString(R.string.lbl_postpaid))) {
            intent = new Intent(this, Postpaid.class);
        } else if (name.equals(getResources().getString(R.string.lbl_prepaid))) {
            intent = new Intent(this, PrepaidOperatorCheck.class);
        } else if (name.equals(getResources().getString(R.string.lbl_dth))) {
            intent = new Intent(this, DTH.class);
        } else if (name.equals(getResources().getString(R.string.txt_reports))) {
            intent = new Intent(this, ReportList.class);
        } else if (name.equals(getResources().getString(R.string.txt_complaint))) {
            intent = new Intent(this, ComplaintRegister.class);
        } else if (name.equals(getResources().getString(R.string.txt_mdebit))) {
            intent = new Intent(this, memberdebit.class);
        } else if (name.equals(getResources().getString(R.string.txt_complaint_status))) {
            intent = new Intent(this, ComplaintStatus.class);
        } else if (name.equals(getResources().getString(R.string.txt_Registration))) {
            intent = new Intent(this, Registration.class);
        } else if (name.equals(getResources().getString(R.string.txt_topup))) {
            intent = new Intent(this, TopupTransfer.class);
        } else if (name.equals(getResources().getString(R.string.txt_voucher))) {
            intent = new Intent(this, VoucherEntry.class);
        } else if (name.equals(getResources().getString(R.string.trnstatus))) {
            intent = new Intent(this, TransactionStatus.class);
        } else if (name.equals(getResources().getString(R.string.txt_vouchersummary))) {
            intent = new Intent(this, VoucherReportsInput.class);
            // Tells VoucherReportsInput it was opened from the home page.
            intent.putExtra("activity_name","Homepage");
        } else if (name.equals(getResources().getString(R.string.offlineservices))) {
            intent = new Intent(this, OSerDynamicOpt.class);
        } else if (name.equals(getResources().getString(R.string.fastag))) {
            intent = new Intent(this, OSerDynamicOpt.class);
            // Same activity as the offline services entry, but with serType 9 added. The plain
            // offline entry passes no serType.
            intent.putExtra("serType", 9);
        } else if (name.equals(getResources().getString(R.string.setting))) {
            intent = new Intent(this, settingList.class);
        } else if (name.equals(getResources().getString(R.string.mydetails))) {
            // My details starts the profile without finishing, so back returns here.
            intent = new Intent(this, MyProfile.class);
            startActivity(intent);

            return;
        } else if (name.equals(getResources().getString(R.string.topuprequest))) {
            intent = new Intent(this, TopupRequest.class);
        } else if (name.equals(Prefs.getChatMenuName())) {
            intent = new Intent(this, Chat_main_Activity.class);
        } else if (name.equals(getResources().getString(R.string.redeem))) {
            Intent fmt = new Intent(this, RedeemActivity.class);
            startActivity(fmt);

            return;
        }
        else if (name.equalsIgnoreCase(getResources().getString(R.string.topuprequestlist))) {
            showTopupRequests(this);
            return;

        }
        else if (name.equals(getResources().getString(R.string.bus_st)) || name.equals(getResources().getString(R.string.bus_private))) {

            Snackbar.make(rootLayout, "Coming Soon", -1).show();
            return;
        } else if (name.equals(getResources().getString(R.string.dth_activation))) {
            intent = new Intent(this, DTHActivation_connection.class);
        } else if (name.equals(getResources().getString(R.string.flightbooking)) || name.equals(getResources().getString(R.string.hotelbooking))
                || name.equals(getResources().getString(R.string.irctc_booking)) || name.equals(getResources().getString(R.string.movie_booking))) {
            Snackbar.make(rootLayout, "Coming Soon", -1).show();
            return;
        } else if (name.equals(getResources().getString(R.string.ecommerce))) {
            EcommerceModule.open(this);
            return;
        } else if (name.equals(getResources().getString(R.string.kyc_upload))) {
            intent = new Intent(this, New_KYCUpload.class);
        }else if (name.equals(getResources().getString(R.string.liveservices))) {
            // Live services goes through onRechargeDone, which first makes sure coordinates are
            // stored before asking for the access key.
            onRechargeDone(0);
            return;
        }  else if (name.equals(getResources().getString(R.string.mtransfer)) || name.equals(getResources().getString(R.string.mtransfer2))) {
            Snackbar.make(rootLayout, "Coming Soon", -1).show();
            return;
        }else if (name.equals(getResources().getString(R.string.addmoney))) {
            intent = new Intent(this, PaytmUPI.class);
            startActivity(intent);
            finish();
            Snackbar.make(rootLayout, "Coming Soon", -1).show();
            return;
        }
        else if (name.equals(getResources().getString(R.string.onlinetopup))  ) {
                Snackbar.make(rootLayout, "Coming Soon", -1).show();
                return;
            } else if (name.equals(getResources().getString(R.string.pendingtrn))) {
                intent = new Intent(this, PendingTranscation.class);
            } else if (name.equals(getResources().getString(R.string.menu_refresh))) {
                // Refresh reuses fetchBalance in its detail mode, which shows the balance as a
                // message.
                fetchBalance(true);

                return;
            }else if (name.equals(getResources().getString(R.string.menu_help))) {
                intent = new Intent(this, ContactUs.class);
            } else {
                return;
            }
        // Shared tail for every branch that only prepared an intent.
        startActivity(intent);
        finish();
    }

    @Override
    public void g() {
    }

    @Override
    public void refreshBalance() {
        if (Prefs.getResponseCode().equals("0")) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(R.string.app_name);
            builder1.setMessage(Prefs.getResponseMessage());
            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    arg0.dismiss();
                }
            });
            // BasePage.prepareDialog runs before show, on this activity.
            BasePage.prepareDialog(this);
            builder1.show();
        } else {
            BasePage.showMessage(this, Prefs.getResponseMessage(), R.drawable.error);
        }
    }

    /**
     * Location gate. When latitude, longitude and accuracy are all empty, it asks for location
     * permissions or reads a location, and it does not go on to request the access key. A later
     * call then finds stored values. If any one of the three is stored, it proceeds to
     * requestAccessKey.
     */
    public void onRechargeDone(int code) {
        if (Prefs.getLongitude().isEmpty() && Prefs.getLatitude().isEmpty()
                && Prefs.getAccuracy().isEmpty()) {
            // The assignment inside the call replaces the shared permissions array with the two
            // location permissions, so a later permission result is checked against these.
            if (!BasePage.hasPermissions(this, permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                ActivityCompat.requestPermissions(this, permissions,
                        1);
            } else {
                requestLocation();
            }
        } else {
            // Must be set before requestAccessKey, whose success path requires it.
            primaryColor = getResources().getColor(R.color.colorPrimary);
            requestAccessKey();
        }
    }

    @Override
    public void onRechargeResult(int result) { onRechargeDone(result); }

    @Override
    public void onRechargeDismissed() { }

    @Override
    public void B(int requestCode, ArrayList<String> grantedPermissions) {

        // Starts updates only when the granted list is as long as the stored permissions array.
        // For example, 2 requested and 2 granted starts them, while 1 of 2 does nothing.
        if (permissions.length == grantedPermissions.size()) {
            startLocationUpdates(permissions);
        }
    }

    /**
     * Re-reads the balance from Prefs and writes it as the white subtitle. With label text L and
     * balance 120.50 the subtitle reads "L: 120.50". The catch keeps a formatting or resource
     * failure from reaching the caller.
     */
    public void updateBalanceLabel(final Context context0) {

        try {
            if (actionBar != null) {
                balance = Prefs.getBalance();
                actionBar.setSubtitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.bal) + ": " + balance + "</font>"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed or absent does it ask to
        // exit, and Yes runs logout.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Do you want to exit?");
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    HomePage.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                    HomePage.this.logout(HomePage.this);

                }
            });
            builder.create().show();
        }
    }

    /**
     * Builds the screen in order: action bar and balance, receiver, permissions and location,
     * member levels, one-time service or member setup, menu list, grid, drawer, ticker, observers,
     * reward card and banner. The menu list has to exist before the grid adapter is created from
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);

        // The default handler is process-wide. The instanceof check keeps a recreated activity
        // from wrapping a second CrashHandler around the first.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        // Dereferenced straight away, so the activity theme must provide a support action bar.
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String shopName = Prefs.getShopName();
        balance = Prefs.getBalance();
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + shopName + "</font>"));
        updateBalanceLabel(this);
        enableNetworkReceiver(this);

        dbHelper = new DatabaseHelper(this);
        // Registered here and again in onResume, and removed in onPause.
        BasePage.registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        defaultCode = 27;

        gridView = (RecyclerView) findViewById(R.id.gridView1);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        //Menu Badge
        newBadge = (TextView) findViewById(R.id.txtNew);


        newsTicker = (TextView) findViewById(R.id.home_foter);
        // Selected state and a single line are what a TextView marquee needs in order to scroll.
        newsTicker.setSelected(true);
        newsTicker.setSingleLine(true);
        // newsText is shared state. The ticker's click callback stores the fetched news in it.
        newsTicker.setText(newsText);


        // From API 33 the list asks for notification permission. Below that it asks for external
        // storage read and write.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.POST_NOTIFICATIONS};
        }else{
            permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }


        // Request code 1. The result reaches onRequestPermissionsResult, which checks the
        // permissions field as it stands at that moment, possibly already replaced by the location
        // gate below.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions,
                    1);

        }
        // Same gate as onRechargeDone. It only acts when all three stored location values are
        // empty.
        if (Prefs.getLongitude().isEmpty() && Prefs.getLatitude().isEmpty()
                && Prefs.getAccuracy().isEmpty()) {
            if (!BasePage.hasPermissions(this, permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
                ActivityCompat.requestPermissions(this, permissions,
                        1);
            } else {
                requestLocation();
            }
        }

        try {
            // Both levels must be non-empty before parsing. A parse failure shows a toast and
            // leaves AppState's previous levels in place.
            if (!Prefs.getMemberLevel().equalsIgnoreCase("") && !Prefs.getRetailerLevel().equalsIgnoreCase("")) {
                AppState.memberLevel = Integer.parseInt(Prefs.getMemberLevel());
                AppState.retailerLevel = Integer.parseInt(Prefs.getRetailerLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();

        }

        try {
            // The same level comparison selects the options menu in onCreateOptionsMenu.
            if (AppState.memberLevel >= AppState.retailerLevel) {
                // The flag is cleared after the first pass, so later onCreate calls skip this
                // one-time setup while it stays false.
                if (enabledFlag) {
                    fetchNewsList(this);
                    // The service list is requested only when the table has no rows. setupServices
                    // below runs right away and does not wait for the request.
                    dbHelper.prepareTable(DatabaseHelper.serviceTable);
                    Cursor cur = dbHelper.getAllRows(DatabaseHelper.serviceTable);

                    if (cur != null && cur.getCount() > 0) {
                    } else {
                        ServiceListCallback callback = new ServiceListCallback() {

                            @Override
                            public void onResult(final ArrayList<ServiceItem> result) {

                            }
                        };

                        new ServiceListRequest(HomePage.this, callback, "SERVICEID",
                                "SERVICENAME",
                                "SMSCODE", "SERVICETYPE",
                                "SERVICEMODE", "OPERATORID", true
                        )
                                .execute("GetServiceList");


                    }

                    setupServices(HomePage.this, defaultCode);
                    enabledFlag = false;
                }

                // The menu is built only while the shared list is null. MenuHelper.initMenu must
                // leave it non-null, or the adds below throw into the outer catch.
                if (AppState.menuList == null) {
                    MenuHelper.initMenu();
                    MenuHelper.loadMenu();
                    MenuEntry menuHelp = new MenuEntry();
                    menuHelp.setName(getString(R.string.menu_help));
                    menuHelp.setIcon(R.drawable.ic_helpline);

                    MenuEntry menuMyDetails = new MenuEntry();
                    menuMyDetails.setName(getString(R.string.mydetails));
                    menuMyDetails.setIcon(R.drawable.my_profile);

                    MenuEntry menuRefresh = new MenuEntry();
                    menuRefresh.setName(getString(R.string.menu_refresh));
                    menuRefresh.setIcon(R.drawable.ic_refresh);

                    // Appended after the loaded entries, so the grid ends with refresh, help and
                    // my details in that order.
                    AppState.menuList.add(menuRefresh);
                    AppState.menuList.add(menuHelp);
                    AppState.menuList.add(menuMyDetails);
                }
            } else {
                if (defaultTrue) {
                    fetchNewsList(this);
                    try {
                        // Same one-time pattern for the other level branch, except that it
                        // requests the member list and does not check the service table.
                        new MemberListRequest(HomePage.this, new MemberListCallback() {


                            @Override
                            public void onResult(final ArrayList<MemberInfo> result) {

                            }
                        }, "FIRMNAME",
                                "MEMBERNAME",
                                "MOBILENO", "COMMISSION",
                                "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL")
                                .execute("GetMemberList");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }

                    setupServices(HomePage.this, defaultCode);

                    defaultTrue = false;
                }

                if (AppState.menuList == null) {
                    MenuHelper.initMenu();
                    MenuHelper.loadMenu();
                    MenuEntry menuHelp = new MenuEntry();
                    menuHelp.setName(getString(R.string.menu_help));
                    menuHelp.setIcon(R.drawable.ic_helpline);

                    MenuEntry menuMyDetails = new MenuEntry();
                    menuMyDetails.setName(getString(R.string.mydetails));
                    menuMyDetails.setIcon(R.drawable.my_profile);

                    MenuEntry menuRefresh = new MenuEntry();
                    menuRefresh.setName(getString(R.string.menu_refresh));
                    menuRefresh.setIcon(R.drawable.ic_refresh);

                    AppState.menuList.add(menuRefresh);
                    AppState.menuList.add(menuHelp);
                    AppState.menuList.add(menuMyDetails);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        // The adapter holds the shared AppState.menuList itself, so entries added to that list
        // later appear after a notify.
        gridAdapter = new OptionAdapter(HomePage.this, R.layout.gridview_row,
                AppState.menuList);

        gridAdapter.setOnItemClickListener(new OptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String name, View view) {
                openMenuItem(name, view);
            }
        });

        gridView.setHasFixedSize(false);
        // Three columns, and the grid never scrolls vertically, so all rows are laid out at full
        // height.
        gridView.setLayoutManager(new GridLayoutManager(this,3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        gridView.setAdapter(gridAdapter);

        // A single redraw one second later picks up anything added to the shared menu list after
        // the adapter was attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gridAdapter.notifyDataSetChanged();
            }
        }, 1000);

        try {
            // A drawer failure is only logged, and onBackPressed null-checks drawerLayout for that
            // case.
            initDrawer(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap on the ticker fetches the news list. On response code "0" it stores the output in
        // newsText, opens NewsTickerActivity and closes the home page. When offline it does
        // nothing.
        newsTicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isNetworkConnected(HomePage.this)) {

                        ResponseCallback callback = new ResponseCallback() {


                            @Override
                            public void onResponse(String output) {
                                BasePage.closeProgressDialog();

                                if (Prefs.getResponseCode().equals("0")) {
                                    newsText = output;
                                    Intent intent = new Intent(HomePage.this, NewsTickerActivity.class);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    try {

                                        BasePage.showMessage(HomePage.this, Prefs.getResponseMessage(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        };

                        NewsListRequest newsRequest = new NewsListRequest(HomePage.this, callback);
                        // The dialog is shown before execute and closed first thing in the
                        // callback, whatever the response.
                        BasePage.showProgressDialog(HomePage.this);
                        newsRequest.execute("GetNewsList");

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }
        });

        // The lifecycle-bound observer only fires while this activity is started. An empty value
        // is ignored, so clearing the LiveData leaves the label as it is.
        BasePage.balanceLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                if (!value.isEmpty()) {
                    updateBalanceLabel(HomePage.this);
                }
            }
        });

        AppController.rewardLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean newMenuAvailable) {
                // A true value shows a blinking "new" badge. The reward card sets it back to
                // false, which hides it.
                if (newMenuAvailable) {
                    newBadge.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(HomePage.this, R.anim.blink);
                    newBadge.startAnimation(anim);
                } else {
                    newBadge.setVisibility(View.GONE);
                }
            }
        });

        CardView cardReward = findViewById(R.id.cardReward);
        cardReward.setOnClickListener(view -> {
            // The card shrinks for 100 ms. The end action restores its size, clears the reward
            // flag and opens the scratch card list.
            view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(() -> {
                view.animate().scaleX(1f).scaleY(1f).setDuration(100);
                AppController.rewardLiveData.setValue(false);
                startActivity(new Intent(this, ScratchCardListActivity.class));
            });
        });

        // The banner starts 2 s after creation. onResume removes that post and reposts, so only
        // one chain runs.
        bannerPager = findViewById(R.id.viewPager);
        bannerAdapter = new BannerAdapter(this);
        bannerPager.setAdapter(bannerAdapter);
        // Start auto-scroll
        handler.postDelayed(bannerRunnable, 2000);
    }

    /**
     * The member and retailer level comparison matches the branch chosen in onCreate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppState.memberLevel >= AppState.retailerLevel) {
            getMenuInflater().inflate(R.menu.menu_rt_home, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_signout_home, menu);
        }


        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Every selection returns true, so the event counts as handled even for ids that fall to
     * default.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {

            case R.id.action_signout:
                logout(this);
                break;
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;
            case R.id.action_share:
                shareApp();
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Pausing drops the receiver and the dialog, and clears every pending handler post, banner
        // included. onResume restores the receiver and the banner.
        BasePage.unregisterLocalReceiver(this, balanceReceiver);
        BasePage.closeProgressDialog();
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions field, not the arrays passed in, so the outcome depends on which
        // array was stored last.
        if (BasePage.hasPermissions(this, this.permissions)) {
            requestLocation();
        }
    }

    @Override
    protected void onResume() {
        BasePage.registerLocalReceiver(this, balanceReceiver, "home_bal_update");
        super.onResume();
        // Removing first keeps the post made in onCreate and this one from running as two parallel
        // scroll chains.
        handler.removeCallbacks(bannerRunnable);
        handler.postDelayed(bannerRunnable, 2000);
        updateBalanceLabel(HomePage.this);

    }

    /**
     * Needs both fine and coarse location. It stores the last known fix as strings, or, when there
     * is none, creates the tracker and continues in startLocationUpdates with the field narrowed
     * to fine location.
     */
    private void requestLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // getBestProvider with enabledOnly false can name a disabled provider, and then the
            // last known location can be null and the else branch runs.
            Location loc = lm.getLastKnownLocation(lm.getBestProvider(criteria, false));
            if (loc != null) {
                // String concatenation of a double stores values such as "77.5946" and "12.9716".
                Prefs.setLongitude(""+loc.getLongitude());
                Prefs.setLatitude(""+loc.getLatitude());
                Prefs.setAccuracy(""+loc.getAccuracy());
            }
            else{
                locationTracker = new d.d.a.b.a(this);
                startLocationUpdates(permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
            }
        }
    }

    /**
     * When the given permissions are held and the tracker's i() returns true, it calls g(1) and
     * registers a listener that stores each reported location. Otherwise it builds a request
     * through the d.h.a.b.b_2 builder with this activity, 5000, the LOCATION value and the message
     * below, keeps it in permissionRequest and calls e() on it.
     */
    private void startLocationUpdates(String[] _permissions) {

        if (BasePage.hasPermissions(this, _permissions)) {
            if (locationTracker.i()) {
                locationTracker.g(1);
                locationTracker.h(new d.d.a.b.b_2() {
                    @Override
                    public void a(Location location) {

                        // All three values are written together, so the location gates see them as
                        // set afterwards.
                        Prefs.setLatitude(String.valueOf(location.getLatitude()));
                        Prefs.setLongitude(String.valueOf(location.getLongitude()));
                        Prefs.setAccuracy(String.valueOf(location.getAccuracy()));


                        // k() is called on the tracker right after the first reading is stored.
                        locationTracker.k();

                    }

                    @Override
                    public void b(String errorMessage) {
                    }
                });

            }
        } else {
            d.h.a.b.b_2.e_2 builder = d.h.a.b.b_2.a()
                    .d(this)
                    .b(5000)
                    .e(this)
                    .f(d.h.a.a.a.LOCATION);

            builder.c("Permissions are required for app to work properly");
            permissionRequest = builder.a();
            permissionRequest.e();
        }

    }

}
