package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.nornenix.callback.ResponseCallback;
import com.nornenix.j4.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * A report screen: a date range (d/M/yyyy, both today at first), then the portal's report of it.
 * Its rows (STMSG, an array or one object) open in the report's list screen, in this one's place;
 * a refusal shows STMSG. Back returns to NPReportList.
 */
abstract class NPReportForm extends MainActivity {

    /** The report's request, between the given dates, and its method. */
    abstract String request(String fromDate, String toDate);

    abstract String method();

    /** Keeps the rows in AppConfig and names the list screen that shows them. */
    abstract Intent showRows(JSONArray rows) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_reportform);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConfig.getThemeColor())));
        Calendar today = Calendar.getInstance();
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        EditText from = findViewById(R.id.np_fromdate);
        EditText to = findViewById(R.id.np_todate);
        from.setText(date);
        to.setText(date);
        findViewById(R.id.np_showreport).setOnClickListener(v -> sendSoapRequest(
                request(TextUtils.htmlEncode(from.getText().toString()), TextUtils.htmlEncode(to.getText().toString())),
                method(), "AppService.asmx", this, new ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) throws JSONException {
                        if (response.getInt("STCODE") != 0) {
                            showAlertDialog(NPReportForm.this, response.getString("STMSG"), MessageTypeIds.nperror);
                            return;
                        }
                        Object rows = response.get("STMSG");
                        startActivity(showRows(rows instanceof JSONArray ? (JSONArray) rows : new JSONArray().put(rows)));
                        overridePendingTransition(AnimationResources.pull_in_right, AnimationResources.push_out_left);
                        finish();
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, NPReportList.class));
        overridePendingTransition(AnimationResources.pull_in_left, AnimationResources.push_out_right);
    }
}
