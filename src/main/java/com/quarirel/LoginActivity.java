/*
 * Runs the login screen. onCreate sets the shared ImageStorage settings, restores any remembered
 * credentials and the theme name from the local database, asks for permissions and wires every
 * control. A login tap checks the input, stores or clears the remembered pair, builds a request
 * XML from the credentials, device details and the location in Prefs, and passes it to doLogin.
 * doLogin reads the userId and savedPassword fields, so they must be set first; on result "0" it
 * refreshes the push token and opens the OTP dialog or HomePage. requestLocation, fetchLocation, B
 * and onRequestPermissionsResult share the permissions and locationHelper fields to put a location
 * into Prefs.
 */
package com.quarirel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.MrRequestXml;
import com.norvalia.WebServiceCaller;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.location.LocationActivity;
import com.norvalia.pin.MemberSignupDialog;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import d.h.a.b.b_2;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements d.h.a.c.a; its B callback, overridden below, re-enters fetchLocation once the
 * permission list it receives matches the current permissions array in size.
 */
public class LoginActivity extends LocationActivity implements d.h.a.c.a {

    /**
     * The credentials to send: restored from the login table in onCreate, then overwritten from
     * the inputs on each valid login tap, just before doLogin reads them for the web service call.
     */
    String userId, savedPassword;
    EditText userIdInput, passwordInput;
    Button loginButton,signupButton;
    Button extraButton;
    private MemberSignupDialog signupDialog;
    TextView forgotPassword;
    TextView footerLogin;
    CheckBox rememberCheckBox, termsCheckBox;
    /**
     * Created with new rather than obtained from the framework, and used here only to ask for the
     * storage directory.
     */
    BaseActivity baseActivity;

    DatabaseHelper databaseHelper = null;
    /**
     * Static, so the cursors stay reachable from outside this activity, but onCreate closes both
     * right after reading their first row, so they must not be read after that.
     */
    public static Cursor loginCursor = null;
    public static Cursor themeCursor = null;
    /**
     * Filled in onCreate and sent in every login request; deviceModel is joined to deviceSuffix
     * with a hyphen.
     */
    String deviceModel, osVersion, appVersion;

    SessionManage sessionManager;

    File storageDir;

    /**
     * Chosen by SDK level in onCreate, then replaced with a fine-location-only array when
     * requestLocation finds no last known location. That replacement changes the size that B
     * compares against and the set that onRequestPermissionsResult checks.
     */
    String[] permissions;

    /**
     * Created in requestLocation only when no last known location exists. fetchLocation
     * dereferences it in its granted branch, so that branch relies on requestLocation having run
     * first.
     */
    private d.d.a.b.a locationHelper;
    private b_2 locationDialog;


    /**
     * Characters a password may not contain. Typing one only brings up a warning, but the login
     * tap refuses to send while any of them is present.
     */
    char[] blockedChars = { 39, 34, 32 };

    /**
     * Added after a hyphen to the device model in the device field of the login request.
     */
    String deviceSuffix = "";

    /**
     * Sets up shared state and listeners in a fixed order: ImageStorage settings before anything
     * reads them (footer text, folder name), database reads before the credential fields are
     * filled, and all views looked up before listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        // Installs the crash handler only when the current default is not already a CrashHandler,
        // so recreating the activity does not replace the one already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, "LoginActivity"));
        }

        // Static app-wide settings. The footer version text and the storage folder name further
        // down read from here, so these calls must come first.
        ImageStorage.setAppCode(21);
        ImageStorage.setAppKey(BaseActivity.appKey);
        ImageStorage.setAppToken(BaseActivity.appToken);
        ImageStorage.setAppName(getResources().getString(R.string.app_name));
        ImageStorage.setBaseUrl("https://www.topup-portal.example/mobilews/");
        ImageStorage.setAppIcon(R.drawable.icon);
        ImageStorage.setVersion("3.6");
        ImageStorage.setPackageName("com.quarirel");

        databaseHelper = new DatabaseHelper(this);
        // Purges old rows from the cache table before the login and theme tables are read into the
        // static cursors.
        databaseHelper.deleteOldEntries(DatabaseHelper.cacheTable, -24);
        loginCursor = databaseHelper.getAllRows(DatabaseHelper.loginTable);
        themeCursor = databaseHelper.getAllRows(DatabaseHelper.themeTable);

        baseActivity = new BaseActivity();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        appVersion = "3.6";

        // From TIRAMISU onward the notification permission is requested in place of the two
        // external storage permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }



        // The answer to request code 1 arrives in onRequestPermissionsResult, which calls
        // requestLocation once every entry is granted; when all are already granted, the location
        // is read at once.
        if (!BasePage.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions,
                    1);
        } else {
            requestLocation();
        }

        loginButton = (Button) findViewById(R.id.btn);
        signupButton = findViewById(R.id.signup);
        userIdInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        forgotPassword = (TextView) findViewById(R.id.forgot_password);
        rememberCheckBox = (CheckBox) findViewById(R.id.chkRem);
        termsCheckBox = (CheckBox) findViewById(R.id.cbTerms);
        footerLogin = (TextView) findViewById(R.id.footer_login);

        LinearLayout callLayout = findViewById(R.id.ll_call);
        LinearLayout chatLayout = findViewById(R.id.ll_chats);


        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed; if no activity can handle it, the exception is printed and the tap does nothing.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + "5550100123"));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The message is URL-encoded as UTF-8 so its newlines and spaces survive in the query
        // string. The chooser lets the user pick which installed app opens the chat link.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String phoneNumber = "5550100123";
                    String message = "Hello,\n\nI am facing an issue and need support. \\s\n" +
                            "Kindly help me with this.\n\nThank you.";

                    String url = "https://wa.me/+91" + phoneNumber + "?text=" + URLEncoder.encode(message, "UTF-8");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(Intent.createChooser(intent, "Open WhatsApp"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        footerLogin.setText("Version : "+ ImageStorage.getVersion());


        // Hides the extra button when the configured base URL names any of the three listed
        // partner hosts; the match is case-insensitive because the URL is lowercased first.
        if (                "https://www.topup-portal.example/mobilews/".toLowerCase().contains("www.partner-one.example") ||
                "https://www.topup-portal.example/mobilews/".toLowerCase().contains("www.partner-two.example") ||
                "https://www.topup-portal.example/mobilews/".toLowerCase().contains("www.partner-three.example")) {
            extraButton.setVisibility(View.GONE);
        }

        BaseActivity.enabledFlag = true;
        BaseActivity.defaultTrue = true;
        sessionManager = new SessionManage(LoginActivity.this);
        // On every change the whole text is scanned against each blocked character, and the
        // warning appears whenever one is present. The character is not removed: typing "ab" and
        // then a blocked character shows the warning, and it shows again on each later edit while
        // that character stays in the text.
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Boolean pwChar = false;
                String passtext = s.toString();
                for (char blockedChar : blockedChars) {
                    if (passtext.contains(Character.toString(blockedChar))) {
                        pwChar = true;
                    }
                }
                if (pwChar) {
                    BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Makes sure the folder named by ImageStorage.getFolderName() exists under the storage
        // directory. If the first mkdirs returns false it is called once more, and the result of
        // that second call is not checked.
        storageDir = baseActivity.getStorageDir();
        File m = new File(storageDir.getAbsoluteFile() + "/" + ImageStorage.getFolderName());
        if (!m.exists()) {
            if (!m.mkdirs()) {
                m.mkdirs();
            }
        }
        // Restore remembered credentials
        if (loginCursor != null && loginCursor.getCount() > 0 ) {
            loginCursor.moveToFirst();
            userId = loginCursor.getString(loginCursor.getColumnIndex("UserID"));
            savedPassword = loginCursor.getString(loginCursor.getColumnIndex("Password"));
            userIdInput.setText(userId);
            passwordInput.setText(savedPassword);
            rememberCheckBox.setChecked(true);
        }
        // Closed whether or not a row was found; from here on the static loginCursor is closed.
        loginCursor.close();

        // When a theme row exists, the first row's Themename becomes the app-wide
        // AppState.themeName.
        if (themeCursor != null) {
            if (themeCursor.moveToFirst()) {
                AppState.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));
            }
        }
        themeCursor.close();

        // Show/Hide password
       passwordInput.setOnTouchListener(new View.OnTouchListener() {
              @SuppressLint("ClickableViewAccessibility")
                        @Override
              public boolean onTouch(View v, MotionEvent event) {
                  final int DRAWABLE_RIGHT = 2;

                  if (event.getAction() == MotionEvent.ACTION_UP) {
                      if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                          return true;
                      }
                  }
                  else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                      if (event.getRawX() >= (passwordInput.getRight() - passwordInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                          passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                          return true;
                      }
                  }
                  return false;
              }
          });

        // Code to execute when Login Button is pressed
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (userIdInput.getText().toString().length() == 0) {
                    BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    userIdInput.requestFocus();
                } else if (passwordInput.getText().toString().length() == 0) {
                    BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    passwordInput.requestFocus();
                } else if (passwordInput.getText().toString().length() > 0) {
                    Boolean pwChar = false;
                    for (char blockedChar : blockedChars) {
                        if (passwordInput.getText().toString().contains(Character.toString(blockedChar))) {
                            pwChar = true;
                        }
                    }
                    if (pwChar) {
                        BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                    } else {
                        if (userIdInput.getText().toString().length() != 0) {
                            // enable validation on userid
                            Boolean iError = false;
                            // Character.isLetterOrDigit accepts any Unicode letter or digit, not
                            // only ASCII. For example, "ab_1" fails on the underscore, while
                            // "ab12" passes.
                            for (int i = 0; i < userIdInput.getText().toString().length(); i++) {
                                if (!Character.isLetterOrDigit(userIdInput.getText().toString().charAt(i))) {
                                    iError = true;
                                }
                            }
                            if (iError) {
                                BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                                userIdInput.requestFocus();
                            } else {
                                if (!termsCheckBox.isChecked()){
                                    BasePage.showMessage(LoginActivity.this,"Please accept terms and condition first", R.drawable.error);
                                }else {
                                    // A ticked remember box replaces the stored pair with the
                                    // current one; an unticked box clears the table, so any
                                    // earlier remembered credentials are forgotten on this login.
                                    if (rememberCheckBox.isChecked()) {
                                        databaseHelper.clearTable(DatabaseHelper.loginTable);
                                        databaseHelper.saveLogin(userIdInput.getText().toString(),
                                                passwordInput.getText().toString());
                                    } else {
                                        databaseHelper.clearTable(DatabaseHelper.loginTable);
                                    }
                                    // Copied into the fields here because doLogin reads userId and
                                    // savedPassword from them rather than from its parameters.
                                    userId = userIdInput.getText().toString();
                                    savedPassword = passwordInput.getText().toString();
                                    // Without a network connection nothing is sent, but the
                                    // remembered credentials have already been saved or cleared
                                    // above.
                                    if (BasePage.isNetworkAvailable(LoginActivity.this)) {
                                        // Looks up the user table by MobileNumber equal to the
                                        // entered user ID. The request carries 0 when a matching
                                        // row exists and 1 when it does not. The location comes
                                        // from whatever Prefs holds, which may not have been
                                        // filled yet.
                                        Cursor devCursor = databaseHelper.getRowsWhere(DatabaseHelper.userTable, "MobileNumber", userId);
                                        String loginData = "";
                                        if(devCursor!=null&&devCursor.getCount()>0) {
                                            loginData = MrRequestXml.buildLoginRequest(userId,
                                                    savedPassword,
                                                    deviceModel + "-" + deviceSuffix,
                                                    osVersion,
                                                    appVersion, 0, Prefs.getLatitude(), Prefs.getLongitude());
                                        } else {
                                            loginData = MrRequestXml.buildLoginRequest(userId,
                                                    savedPassword,
                                                    deviceModel + "-" + deviceSuffix,
                                                    osVersion,
                                                    appVersion, 1, Prefs.getLatitude(), Prefs.getLongitude());
                                        }
                                        devCursor.close();
                                        // "DoLogin" is passed through as the API identifier for
                                        // the web service call.
                                        doLogin(LoginActivity.this, loginData, "DoLogin");
                                    } else {
                                        BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                    }
                                }
                            }
                        } else {
                            // Same sequence as the branch above (terms check, remember handling,
                            // lookup, request, doLogin), but without the user ID character check.
                            if (!termsCheckBox.isChecked()){
                                BasePage.showMessage(LoginActivity.this,"Please accept terms and condition first", R.drawable.error);
                            }else {
                                if (rememberCheckBox.isChecked()) {
                                    databaseHelper.clearTable(DatabaseHelper.loginTable);
                                    databaseHelper.saveLogin(userIdInput.getText().toString(),
                                            passwordInput.getText().toString());
                                } else {
                                    databaseHelper.clearTable(DatabaseHelper.loginTable);
                                }
                                userId = userIdInput.getText().toString();
                                savedPassword = passwordInput.getText().toString();
                                if (BasePage.isNetworkAvailable(LoginActivity.this)) {
                                    Cursor devCursor = databaseHelper.getRowsWhere(DatabaseHelper.userTable, "MobileNumber", userId);
                                    String loginData = "";
                                    if(devCursor!=null&&devCursor.getCount()>0) {
                                        loginData = MrRequestXml.buildLoginRequest(userId,
                                                savedPassword,
                                                deviceModel + "-" + deviceSuffix,
                                                osVersion,
                                                appVersion, 0, Prefs.getLatitude(), Prefs.getLongitude());
                                    } else {
                                        loginData = MrRequestXml.buildLoginRequest(userId,
                                                savedPassword,
                                                deviceModel + "-" + deviceSuffix,
                                                osVersion,
                                                appVersion, 1, Prefs.getLatitude(), Prefs.getLongitude());
                                    }
                                    devCursor.close();
                                    doLogin(LoginActivity.this, loginData, "DoLogin");
                                } else {
                                    BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                }
                            }
                        }
                    }
                }
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSignupDialog();
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myWebActivity = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivity(myWebActivity);
            }
        });

        // code to load html page on text withpout using webview
        footerLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.homeUrl));
                startActivity(i);
            }
        });

    }

    /**
     * Dismisses a showing signup dialog so its window does not outlive the activity, and drops the
     * reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (signupDialog != null && signupDialog.isShowing()) {
            signupDialog.dismiss();
            signupDialog = null;
        }

    }

    /**
     * Builds a new dialog on every tap, replacing the field that onDestroy checks. Cancelling
     * shows a short toast, while a completed signup shows the server's message with the success
     * icon.
     */
    private void openSignupDialog() {
        signupDialog = new MemberSignupDialog(this);

        signupDialog.setListener(new MemberSignupDialog.SignupListener() {

            @Override
            public void onDismissed() {
                // User cancelled / closed dialog without signing up
                Toast.makeText(LoginActivity.this, "Account creation cancelled",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSignedUp(String message) {
                // Registration completed successfully
                BasePage.showMessage(LoginActivity.this, "" + message,
                        R.drawable.succes);
            }
        });

        signupDialog.show();
    }

    /**
     * Hides any progress indicator when the screen goes to the background, so it is not left
     * showing over another screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgress();
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It asks for the best coarse,
     * no-cost provider; because enabledOnly is false, the provider returned may be disabled. A
     * last known fix is written to Prefs as strings. Without one, a location helper is created,
     * the permissions field is narrowed to fine location only, and fetchLocation takes over.
     */
    private void requestLocation() {

        if (ActivityCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(LoginActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = mlocManager.getBestProvider(criteria, false);
            Location location = mlocManager.getLastKnownLocation(provider);
            if (location != null) {
                Prefs.setLongitude("" + location.getLongitude());
                Prefs.setLatitude("" + location.getLatitude());
                Prefs.setAccuracy("" + location.getAccuracy());
            } else {
                this.locationHelper = new d.d.a.b.a(this);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                fetchLocation(permissions);
            }
        }

    }

    /**
     * Without the given permissions, a b_2 dialog is built through its builder chain with a
     * message and shown. With them, and only when locationHelper.i() returns true, the helper is
     * configured and handed a callback. That callback writes the received latitude, longitude and
     * accuracy to Prefs and then calls k() on the helper; the message callback b is ignored.
     */
    private void fetchLocation(String[] permissions) {

        if (!BasePage.hasPermissions(LoginActivity.this, permissions)) {
            b_2.e_2 e_2 = b_2.a().d(LoginActivity.this).b(5000).e(LoginActivity.this).f(d.h.a.a.a.LOCATION);
            e_2.c("Permissions are required for app to work properly");
            locationDialog = e_2.a();
            locationDialog.e();
        } else {
            if (locationHelper.i()) {
                locationHelper.g(1);
                locationHelper.h(new d.d.a.b.b_2() {
                    @Override
                    public void a(Location location) {
                        Prefs.setLatitude(String.valueOf(location.getLatitude()));
                        Prefs.setLongitude(String.valueOf(location.getLongitude()));
                        Prefs.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationHelper.k();

                    }

                    @Override
                    public void b(String message) {
                    }
                });
            }
        }

    }

    /**
     * Compares only sizes, not names: after permissions has been narrowed to the single
     * fine-location entry, any list with one entry triggers fetchLocation.
     */
    @Override
    public void B(int requestCode, ArrayList<String> perms) {
        if (permissions.length == perms.size()) {
            fetchLocation(permissions);
        }
    }

    /**
     * Asks before leaving. "No" only closes the dialog, while "Yes" starts the home screen intent
     * and finishes this activity.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Do you want to exit?");
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    }
                }
        );

        builder.create().show();

    }

    /**
     * Ignores grantResults and the permissions parameter, which shadows the field, and instead
     * rechecks the field itself. requestLocation runs only when every permission in that array is
     * now held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (BasePage.hasPermissions(this, this.permissions)) {
            requestLocation();
        }
    }

    // Login call to web service
    public void doLogin(final Context mContext, String sXML, String APIID) {
        WebServiceCaller updateService = new WebServiceCaller(LoginActivity.this);

        updateService.callWebService("121",
                APIID,
                userId,
                savedPassword,
                sXML, Prefs.getLatitude(),Prefs.getLongitude(),
                new ResponseCallback() {

                    @Override
                    public void onResponse(String result) {

                        try {

                            if (result.equalsIgnoreCase("0")) {

                                // With no stored token, the current Firebase token is saved and
                                // sent to the server if it is not empty. When the stored token
                                // differs from the one Prefs records as registered, a fresh token
                                // is saved and sent again. Otherwise the token is left alone. A
                                // failure while sending is logged to Crashlytics, and the error
                                // message is shown without stopping the login.
                                if (!sessionManager.hasToken()) {
                                    // Save current token
                                    sessionManager.saveToken(FirebaseInstanceId.getInstance().getToken());
                                    if (!sessionManager.getToken().isEmpty()){
                                        try {
                                            new BasePage().updateDeviceToken(LoginActivity.this, sessionManager,false, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }

                                } else if (!sessionManager.getToken().equals(Prefs.getRegisteredToken())) {
                                    sessionManager.saveToken(FirebaseInstanceId.getInstance().getToken());
                                    if (!sessionManager.getToken().isEmpty()){
                                        try {
                                            new BasePage().updateDeviceToken(LoginActivity.this, sessionManager,false, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Crashlytics.logException(e);
                                            BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }

                                // The progress indicator is removed before moving on in both the
                                // OTP and the home page paths.
                                BasePage.dismissProgress();
                                // With the OTP flag at 1, a non-cancelable OtpDialog takes over
                                // the next step; with any other value the user goes straight to
                                // HomePage.
                                if (Prefs.getOtpFlag() == 1) {

                                    FragmentManager manager = getFragmentManager();
                                    DialogFragment dialog = new OtpDialog();
                                    dialog.setCancelable(false);
                                    dialog.show(manager, "dialog");
                                } else {

                                    Intent i1 = new Intent(LoginActivity.this,
                                            HomePage.class);

                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    startActivity(i1);
                                }

                            } else {

                                // Any result other than "0" is a failure. If the server message
                                // mentions "playstore" or "update" in any letter case (for example
                                // "Please update the app"), its dialog's OK opens this package's
                                // store listing. If no app can handle that link, OK opens the
                                // portal base URL instead. Other messages are shown as plain
                                // errors.
                                BasePage.dismissProgress();
                                String error_msg = Prefs.getResponseMessage();
                                if (error_msg.toLowerCase().contains("playstore") || error_msg.toLowerCase().contains("update")) {
                                    BasePage.showMessageWithAction(LoginActivity.this,
                                            error_msg,
                                            R.drawable.error,
                                            new BasePage.DialogCallback() {
                                                @Override
                                                public void onOk() {
                                                    final String appPackageName = getPackageName();
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.topup-portal.example/mobilews/")));
                                                    }
                                                }
                                            }
                                    );
                                } else {

                                    BasePage.showMessage(LoginActivity.this,
                                            Prefs.getResponseMessage(),
                                            R.drawable.error);
                                }

                            }
                        } catch (NullPointerException | ArithmeticException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            BasePage.showMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
        );
    }
}
