package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;

import org.json.JSONObject;

/**
 * The payments module's entry. The host app opens it with the session it got from the portal
 * (sesionkey, accesskey), the location, the portal URL, a colour and its name; these are kept in
 * AppConfig for every module screen. A module screen that returns here opens it without them, and
 * the kept values stay. It lists the module's services; leaving it closes the portal session.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_homepage);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        ListView services = findViewById(R.id.np_services);
        services.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.np_services)));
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
