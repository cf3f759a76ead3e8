package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.AppSession.ServiceItem;
import com.norvalia.AppSession.State;
import com.norvalia.AppSession.TransactionItem;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.model.MemberInfo;
import com.norvalia.model.RechargeReport;
import com.norvalia.request.MemberListRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the app's screens and a bag of static helpers that the screens and the web-service
 * classes share. It is also created as a plain helper object (new BasePage()), so its helpers
 * do not need a live Activity.
 */
public class BasePage extends AppCompatActivity {

    /** Told when the user presses OK on a message shown with showMessageWithAction. */
    public interface DialogCallback {
        void onOk();
    }

    // Keys the app hands to ImageStorage at start (LoginActivity reads them as BaseActivity.appKey/appToken).
    public static String appKey = "", appToken = "";

    // Timeout of the app's Volley requests, in ms, under the names the callers read.
    public static final int requestTimeout = AppState.timeoutMs, requestTimeoutMs = requestTimeout, timeoutMs = requestTimeout, REQUEST_TIMEOUT = requestTimeout;

    // Why the last PIN check failed.
    public static String validationMessage = "";

    // The wallet balance, posted whenever it may have changed.
    public static final MutableLiveData<String> balanceLiveData = new MutableLiveData<>();

    // The navigation drawer, once initDrawer has built it.
    public DrawerLayout drawerLayout, drawer;

    // Chat messages are stored and read back with this format.
    private static final String DATE_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

    private static final OkHttpClient IMAGE_CLIENT = new OkHttpClient();

    // The one progress dialog; showing another replaces it.
    private static ProgressDialog progressDialog;

    // The style of each theme that ThemeDialog lists.
    private static final Map<String, Integer> THEMES = Map.of("Default Theme", R.style.DefaultTheme, "Theme Red", R.style.ThemeRed,
            "Theme Blue", R.style.ThemeBlue, "Theme Yellow", R.style.ThemeYellow);

    /** Each screen is created in the theme picked (AppState.selectedTheme), else in the one saved (AppState.themeName). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppState.appliedTheme = AppState.selectedTheme != null ? AppState.selectedTheme : AppState.themeName;
        Integer style = THEMES.get(String.valueOf(AppState.appliedTheme));
        if (style != null) {
            setTheme(style);
        }
        super.onCreate(savedInstanceState);
    }

    /** A theme's action-bar colour stands over the one the screen gave its bar; the default theme leaves the screen's. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (getSupportActionBar() != null && THEMES.containsKey(String.valueOf(AppState.appliedTheme)) && !"Default Theme".equals(AppState.appliedTheme)) {
            TypedArray colours = obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colours.getColor(0, Color.BLACK)));
            colours.recycle();
        }
    }

    /**
     * Wraps an MRREQ request in a SOAP 1.2 envelope for the given web method. The request is
     * URL-encoded so its <, > and & stay out of the envelope's XML.
     */
    public static String buildSoapRequest(String request, String methodName) {
        String encodedRequest;
        try {
            encodedRequest = URLEncoder.encode(request, "utf-8");
        } catch (Exception e) {
            encodedRequest = "";
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encodedRequest + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>";
    }

    public static String buildSoapEnvelope(String request, String methodName) { return buildSoapRequest(request, methodName); }
    public static String buildRequest(String request, String methodName) { return buildSoapRequest(request, methodName); }
    public static String soapRequestData(String request, String methodName) { return buildSoapRequest(request, methodName); }
    public static String wrapRequest(String request, String methodName) { return buildSoapRequest(request, methodName); }

    // ---- progress dialog ----

    /** Shows a modal "please wait" dialog on the given screen, closing any other first. */
    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showProgress(Context context) { showProgressDialog(context); }
    public static void showLoader(Context context) { showProgressDialog(context); }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void hideProgress() { closeProgressDialog(); }
    public static void hideLoader() { closeProgressDialog(); }
    public static void dismissProgress() { closeProgressDialog(); }
    public static void dismissProgress(Context context) { closeProgressDialog(); }
    public static void dismissProgressDialog() { closeProgressDialog(); }
    public static void dismissLoader(Context context) { closeProgressDialog(); }

    /** A dialog about to be shown must not sit under the progress dialog, so that one goes. */
    public static void prepareDialog(Context context) {
        closeProgressDialog();
    }

    // ---- connectivity ----

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isInternetAvailable(Context context) { return isNetworkAvailable(context); }
    public static boolean isInternetConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isNetworkConnected(Context context) { return isNetworkAvailable(context); }
    public static boolean isOnline(Context context) { return isNetworkAvailable(context); }

    // ---- messages ----

    /** A dialog with the app's name, the icon and the message, closed by OK. */
    public static void showMessage(Context context, String message, int iconId) {
        showMessageWithAction(context, message, iconId, null);
    }

    public static void showAlert(Context context, String message, int iconId) { showMessage(context, message, iconId); }
    public static void showMessageDialog(Context context, String message, int iconId) { showMessage(context, message, iconId); }
    public static void toastValidationMessage(Context context, String message, int iconId) { showMessage(context, message, iconId); }

    /** Like showMessage; OK also tells the callback, when there is one. */
    public static void showMessageWithAction(Context context, String message, int iconId, final DialogCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setIcon(iconId)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callback != null) {
                        callback.onOk();
                    }
                })
                .show();
    }

    /** The reason a Volley request failed, by the kind of error. */
    public String getErrorMessage(Activity activity, String code, VolleyError error) {
        Log.d(code, "Volley error", error);
        int reason;
        if (error instanceof TimeoutError) {
            reason = R.string.timeout;
        } else if (error instanceof NoConnectionError) {
            reason = R.string.checkinternet;
        } else if (error instanceof AuthFailureError) {
            reason = R.string.networkAuth;
        } else if (error instanceof ServerError) {
            reason = R.string.serverError;
        } else if (error instanceof NetworkError) {
            reason = R.string.networkError;
        } else {
            reason = R.string.error_occured;
        }
        return activity.getString(reason);
    }

    // ---- after a transaction ----

    /** Tells the screens showing the balance to show the stored one again. */
    public static void refreshBalance(Context context) {
        balanceLiveData.postValue(Prefs.getBalance());
    }

    public static void onTransactionSuccess(Context context) { refreshBalance(context); }
    public static void updateAfterTransaction(Context context) { refreshBalance(context); }
    public static void refreshPage(Context context) { refreshBalance(context); }
    public static void resetPage(Context context) { refreshBalance(context); }

    // ---- broadcasts inside the app ----

    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String action) { registerAppReceiver(context, receiver, action); }

    public static void unregisterAppReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) { unregisterAppReceiver(context, receiver); }

    // ---- checks ----

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Checks the SMS PIN; when it is wrong, validationMessage says why. */
    public static boolean isValidPin(Context context, String pin) {
        if (pin.trim().isEmpty()) {
            validationMessage = context.getString(R.string.plsentersmspin);
            return false;
        }
        if (!pin.trim().equals(Prefs.getSmsPassword())) {
            validationMessage = context.getString(R.string.invalidsmspin);
            return false;
        }
        return true;
    }

    public static boolean validateSmsPin(Context context, String pin) { return isValidPin(context, pin); }

    /**
     * Checks a date range (months 1 to 12): the from date may not come after the to date, and the to
     * date may not lie in the future. A failure is shown to the user.
     */
    public static boolean validateDates(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String mode) {
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(fromYear, fromMonth - 1, fromDay);
        Calendar to = Calendar.getInstance();
        to.clear();
        to.set(toYear, toMonth - 1, toDay);
        if (from.after(to)) {
            showMessage(context, context.getString(R.string.fromdate_after_todate), R.drawable.error);
            return false;
        }
        if (to.after(Calendar.getInstance())) {
            showMessage(context, context.getString(R.string.date_in_future), R.drawable.error);
            return false;
        }
        return true;
    }

    public static boolean validateDate(Context context, int fromDay, int fromMonth, int fromYear, int toDay, int toMonth, int toYear, String mode) { return validateDates(context, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, mode); }

    // ---- dates ----

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    /** Reads a date in the chat format; text in another format counts as now. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    // ---- navigation drawer ----

    /**
     * Puts the activity's content into a drawer layout whose start-side drawer lists the menu. A tap
     * sends the label as the "menu_name" of a local "drawer_menu" broadcast, which BaseActivity's
     * menu receiver acts on.
     */
    public void initDrawer(final Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        View screen = root.getChildAt(0);
        root.removeView(screen);
        drawerLayout = drawer = (DrawerLayout) activity.getLayoutInflater().inflate(R.layout.app_drawer, root, false);
        ((ViewGroup) drawerLayout.findViewById(R.id.drawer_content)).addView(screen);
        root.addView(drawerLayout);

        final ArrayList<String> labels = new ArrayList<>();
        for (int label : new int[]{R.string.home_page, R.string.ministatement, R.string.trnstatus, R.string.notification_txt}) {
            labels.add(activity.getString(label));
        }
        if (!Prefs.getChatMenuName().isEmpty()) {
            labels.add(Prefs.getChatMenuName());
        }
        for (int label : new int[]{R.string.changes_pin, R.string.forgot_pin, R.string.setting, R.string.contactus, R.string.terms, R.string.share_us, R.string.btn_logout}) {
            labels.add(activity.getString(label));
        }
        ListView menu = drawerLayout.findViewById(R.id.drawer_menu);
        menu.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        menu.setOnItemClickListener((parent, view, position, id) ->
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("drawer_menu").putExtra("menu_name", labels.get(position))));
    }

    // ---- recharge status ----

    /** Asks for a transaction number and customer number, then shows the transaction's status. */
    public static void showRechargeStatus(final Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText transactionNo = new EditText(context);
        transactionNo.setHint(R.string.hint_trnno);
        final EditText customerNo = new EditText(context);
        customerNo.setHint(R.string.hint_customerno);
        form.addView(transactionNo);
        form.addView(customerNo);
        new AlertDialog.Builder(context)
                .setTitle(R.string.recharge_status)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.check_status, (dialog, which) ->
                        checkRechargeStatus(context, transactionNo.getText().toString(), customerNo.getText().toString()))
                .show();
    }

    public static void openRechargeStatus(Context context) { showRechargeStatus(context); }

    // Sends TRNST for the transaction and shows the portal's answer.
    private static void checkRechargeStatus(final Context context, String transactionNo, String customerNo) {
        if (transactionNo.trim().isEmpty()) {
            showMessage(context, context.getString(R.string.plsentertrnno), R.drawable.error);
            return;
        }
        if (!isNetworkAvailable(context)) {
            showMessage(context, context.getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        showProgressDialog(context);
        new WebServiceCaller(context).post("GetTransactionStatus", MrRequestXml.buildTrnStatusRequest(transactionNo, customerNo), reply -> {
            closeProgressDialog();
            showMessage(context, Prefs.getStatusMessage(), Prefs.getStatusCode().equals("0") ? android.R.drawable.ic_dialog_info : R.drawable.error);
        });
    }

    // ---- local tables ----

    /**
     * The operators of a service type from the local service table, after a first "Select Operator"
     * entry that stands for no choice.
     */
    public static ArrayList<ServiceItem> getOperatorList(Context context, String serviceType, String kind, String tag) {
        ArrayList<ServiceItem> operators = new ArrayList<>();
        ServiceItem none = new ServiceItem();
        none.setServiceId("0");
        none.setServiceName(context.getString(R.string.select_operator));
        operators.add(none);
        DatabaseHelper db = new DatabaseHelper(context);
        db.prepareTable(DatabaseHelper.serviceTable);
        Cursor cursor = db.getRowsWhere(DatabaseHelper.serviceTable, "ServiceType", serviceType);
        while (cursor.moveToNext()) {
            ServiceItem item = new ServiceItem();
            item.setServiceId(cursor.getString(cursor.getColumnIndexOrThrow("ServiceID")));
            item.setServiceName(cursor.getString(cursor.getColumnIndexOrThrow("ServiceName")));
            item.setSmsCode(cursor.getString(cursor.getColumnIndexOrThrow("SMSCode")));
            item.setServiceMode(cursor.getString(cursor.getColumnIndexOrThrow("ServiceMode")));
            item.setOperatorId(cursor.getString(cursor.getColumnIndexOrThrow("OperatorID")));
            item.setUbServices(cursor.getInt(cursor.getColumnIndexOrThrow("UBServices")));
            operators.add(item);
        }
        cursor.close();
        return operators;
    }

    public static ArrayList<ServiceItem> loadOperators(Context context, String serviceType, String kind, String tag) { return getOperatorList(context, serviceType, kind, tag); }
    public static ArrayList<ServiceItem> loadServiceItems(Context context, String serviceType, String kind, String tag) { return getOperatorList(context, serviceType, kind, tag); }

    /** The states kept in the given table; an empty table is first filled with the bundled states. */
    public ArrayList<State> getStateList(Context context, String table) {
        ArrayList<State> states = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(context);
        db.prepareTable(table);
        Cursor cursor = db.getAllRows(table);
        if (cursor.getCount() == 0) {
            cursor.close();
            String[] names = context.getResources().getStringArray(R.array.stateOption);
            String[] ids = context.getResources().getStringArray(R.array.stateID);
            for (int i = 0; i < names.length; i++) db.insertState(Integer.parseInt(ids[i]), names[i]);
            cursor = db.getAllRows(table);
        }
        while (cursor.moveToNext()) {
            states.add(new State(cursor.getInt(cursor.getColumnIndexOrThrow("StateID")), cursor.getString(cursor.getColumnIndexOrThrow("StateName"))));
        }
        cursor.close();
        return states;
    }

    /** The transactions kept on this device to be sent later. */
    public ArrayList<TransactionItem> loadPendingTransactions() {
        ArrayList<TransactionItem> transactions = new ArrayList<>();
        DatabaseHelper db = new DatabaseHelper(this);
        db.prepareTable(DatabaseHelper.PENDING_TABLE);
        Cursor cursor = db.getAllRows(DatabaseHelper.PENDING_TABLE);
        while (cursor.moveToNext()) {
            transactions.add(new TransactionItem(cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ServiceType")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Number")),
                    cursor.getString(cursor.getColumnIndexOrThrow("Amount")),
                    cursor.getString(cursor.getColumnIndexOrThrow("OperatorCode"))));
        }
        cursor.close();
        return transactions;
    }

    // ---- members ----

    /** The downline members of the last GetMemberList reply. */
    public ArrayList<MemberInfo> getMemberList() {
        return new ArrayList<>(MemberListRequest.memberList);
    }

    /** The members whose firm name, name, mobile number or member code contains the text, ignoring case. */
    public static ArrayList<MemberInfo> getMemberList(Context context, String text) {
        ArrayList<MemberInfo> members = new ArrayList<>();
        String wanted = text.toLowerCase(Locale.ROOT);
        for (MemberInfo member : MemberListRequest.memberList) {
            if ((member.getFirmName() + "\n" + member.getMemberName() + "\n" + member.getMobileNo() + "\n" + member.getMemberCode()).toLowerCase(Locale.ROOT).contains(wanted)) {
                members.add(member);
            }
        }
        return members;
    }

    public static ArrayList<MemberInfo> getFirmList(Context context, String text) { return getMemberList(context, text); }

    // ---- contacts ----

    /**
     * The phone number a contact picker returned, as its last ten digits: the picked phone entry's
     * number, or a picked contact's first number.
     */
    public String getContactNumber(Intent data) {
        String number = "";
        Cursor picked = getContentResolver().query(data.getData(), null, null, null, null);
        if (picked.moveToFirst()) {
            int numberColumn = picked.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (numberColumn >= 0) {
                number = picked.getString(numberColumn);
            } else {
                Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        new String[]{picked.getString(picked.getColumnIndexOrThrow(ContactsContract.Contacts._ID))}, null);
                if (phone.moveToFirst()) {
                    number = phone.getString(0);
                }
                phone.close();
            }
        }
        picked.close();
        number = number.replaceAll("[^0-9]", "");
        return number.length() > 10 ? number.substring(number.length() - 10) : number;
    }

    public String getPickedNumber(Intent data) { return getContactNumber(data); }

    // ---- files ----

    /** Where the app keeps its folder (ImageStorage.getFolderName()) of images and receipts. */
    public File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public File getStorageDirectory() { return getStorageDir(); }
    public File getAppDirectory() { return getStorageDir(); }

    /**
     * Fetches the portal's image imageId into the app folder, as fileName.jpg ("0" keeps the image's
     * own name). A failure is logged under code.
     */
    public void downloadImage(Context context, final String imageId, String fileName, final String code) {
        final File folder = new File(getStorageDir(), ImageStorage.getFolderName());
        final File file = new File(folder, ("0".equals(fileName) ? imageId : fileName) + ".jpg");
        okhttp3.Request request = new okhttp3.Request.Builder().url(ImageStorage.getBaseUrl() + "images/" + imageId + ".jpg").build();
        IMAGE_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        Log.w(code, "Image " + imageId + ": HTTP " + answer.code());
                        return;
                    }
                    folder.mkdirs();
                    try (InputStream in = answer.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(code, "Image " + imageId + " not downloaded", e);
            }
        });
    }

    /** Fetches the images the app folder lacks for the services of the local service table. */
    public void setupServices(Activity activity, int code) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.prepareTable(DatabaseHelper.serviceTable);
        Cursor cursor = db.getAllRows(DatabaseHelper.serviceTable);
        while (cursor.moveToNext() && isNetworkAvailable(activity)) {
            String serviceId = cursor.getString(cursor.getColumnIndexOrThrow("ServiceID"));
            if (!new File(new File(getStorageDir(), ImageStorage.getFolderName()), serviceId + ".jpg").exists()) {
                downloadImage(activity, serviceId, "0", String.valueOf(code));
            }
        }
        cursor.close();
    }

    /** Offers the transaction's details to another app as text. */
    public void shareReport(Context context, RechargeReport report) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, receiptLines(report.getTransactionNo(), report.getTransactionDate(), report.getOperatorName(),
                report.getMobileNo(), report.getStatus(), report.getAmount()));
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));
    }

    /** Draws the transaction's receipt as a PNG in the app folder and says where it is. */
    public void downloadReceipt(Context context, String transactionNo, String date, String operator, String mobileNo, String status, String amount) {
        String[] lines = receiptLines(transactionNo, date, operator, mobileNo, status, amount).split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28);
        Bitmap receipt = Bitmap.createBitmap(600, 60 + 44 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(receipt);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 30, 60 + 44 * i, paint);
        }
        File folder = new File(getStorageDir(), ImageStorage.getFolderName());
        File file = new File(folder, "Receipt_" + transactionNo + ".png");
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            receipt.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.makeText(context, context.getString(R.string.receipt_saved, file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            showMessage(context, context.getString(R.string.error_occured), R.drawable.error);
        }
    }

    private static String receiptLines(String transactionNo, String date, String operator, String mobileNo, String status, String amount) {
        return ImageStorage.getAppName() + "\nTransaction No: " + transactionNo + "\nDate: " + date + "\nOperator: " + operator
                + "\nNumber: " + mobileNo + "\nAmount: Rs " + amount + "\nStatus: " + status;
    }

    // ---- push token ----

    /**
     * Hands the saved push token to the portal (UpdateDeviceToken). On success it is the registered
     * token. showDialog shows the portal's answer, progress a progress dialog meanwhile.
     */
    public void updateDeviceToken(final Context context, final SessionManage session, final boolean showDialog, final boolean progress) {
        final String token = session.getToken();
        if (progress) {
            showProgressDialog(context);
        }
        String request = "<MRREQ><REQTYPE>UPDTOKEN</REQTYPE><MOBILENO>" + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPassword().trim() + "</SMSPWD><TOKEN>" + token + "</TOKEN></MRREQ>";
        new WebServiceCaller(context).post("UpdateDeviceToken", request, reply -> {
            if (progress) {
                closeProgressDialog();
            }
            boolean saved = Prefs.getStatusCode().equals("0");
            if (saved) {
                Prefs.setRegisteredToken(token);
            }
            session.setTokenSent(saved);
            if (showDialog) {
                showMessage(context, Prefs.getStatusMessage(), saved ? android.R.drawable.ic_dialog_info : R.drawable.error);
            }
        });
    }

    public void handleTokenReceived(Context context, SessionManage session, boolean showDialog, boolean progress) { updateDeviceToken(context, session, showDialog, progress); }
}
