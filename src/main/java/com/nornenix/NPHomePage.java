package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payments module's entry. The host app opens it with the session it got from the portal
 * (sesionkey, accesskey), the location, the portal URL, a colour and its name; these are kept in
 * AppConfig for every module screen. A module screen that returns here opens it without them, and
 * the kept values stay; one that ends a service hands back its message (msg) and service type
 * (Sertype). It lists the module's services and opens the chosen one in its place; AEPS and
 * Aadhaar Pay first pass the agent's two-factor authentication while the portal asks for it.
 * Leaving it closes the portal session.
 */
public final class NPHomePage extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra("sesionkey")) {
            AppConfig.sessionId = intent.getStringExtra("sesionkey");
            AppConfig.accessKey = intent.getStringExtra("accesskey");
            AppConfig.appName = intent.getStringExtra("app_name");
            AppConfig.latitude = intent.getStringExtra("Latitude");
            AppConfig.longitude = intent.getStringExtra("Longitude");
            AppConfig.accuracy = intent.getStringExtra("Accuracy");
            AppConfig.baseUrl = intent.getStringExtra("URL");
            AppConfig.themeColor = intent.getStringExtra("Colour");
            AppConfig.serviceType = "";
        }
        if (intent.hasExtra("Sertype")) {
            AppConfig.serviceType = intent.getStringExtra("Sertype");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_list);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        String[] names = getResources().getStringArray(R.array.np_services);
        String[] screens = getResources().getStringArray(R.array.np_service_screens);
        ListView services = findViewById(R.id.np_list);
        services.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        services.setOnItemClickListener((parent, view, position, id) -> {
            if (names[position].equals(getString(R.string.aeps)) || names[position].equals(getString(R.string.aadharpay))) {
                openAfterTwoFactor(names[position], screens[position]);
            } else {
                open(new Intent().setClassName(this, "com.nornenix." + screens[position]));
            }
        });
        String message = intent.getStringExtra("msg");
        if (message != null && !message.isEmpty()) {
            showAlertDialog(this, message, MessageTypeIds.ic_dialog_info);
        }
    }

    /**
     * Asks the portal for the agent's details: while its two-factor status (FASTATUS) is "10"
     * (registration pending) or "11" (today's authentication pending), the agent authenticates with
     * that method first, and the authentication screen opens the service; "0" opens it at once.
     */
    private void openAfterTwoFactor(String name, String screen) {
        sendSoapRequest("<REQTYPE>NPWAGAI</REQTYPE>", "NPWA_GetAgentInfo", "AppService.asmx", this, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) throws JSONException {
                if (response.getInt("STCODE") != 0) {
                    showAlertDialog(NPHomePage.this, response.getString("STMSG"), MessageTypeIds.nperror);
                    return;
                }
                JSONObject agent = response.getJSONObject("STMSG");
                String status = agent.getString("FASTATUS");
                if ("0".equals(status)) {
                    open(new Intent().setClassName(NPHomePage.this, "com.nornenix." + screen));
                    return;
                }
                open(new Intent(NPHomePage.this, NPAepsFAAuthentication.class)
                        .putExtra("AANO", agent.getString("ADRNO"))
                        .putExtra("Mob", agent.getString("MOBNO"))
                        .putExtra("Method", status)
                        .putExtra("nextpagenm", name));
            }
        });
    }

    /** A service opens in this screen's place; it opens NPHomePage again when it is left. */
    private void open(Intent intent) {
        startActivity(intent);
        overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
        finish();
    }

    @Override
    public void onBackPressed() {
        sendSoapRequest("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, new ResponseCallback() {
            @Override
            public void onResponse(JSONObject response) {
                AppConfig.sessionId = "";
                finish();
            }
        });
    }
}
