/*
 * Shows a table of discount entries (name, type and percent) fetched from a SOAP web service
 * through Volley and listed in reportList through DiscountAdapter. Users whose AppState.userLevel
 * reaches AppState.retailerLevel get three tabs that ask the service for type "1", type "2" or an
 * empty type, and each tab keeps its own row list. Other users see no tabs: a pattern list is
 * fetched through PatternLoader into a spinner, and the selected pattern's id is sent with an
 * empty type. Every load goes through loadDiscountMatrix, whose listeners refill the matching row
 * list, swap in a new adapter and hide the progress indicator. highlightTab keeps the three tab
 * visuals in step with the chosen tab.
 */
package com.quarirel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.quarirel.adapter.DiscountAdapter;
import com.quarirel.adapter.PatternAdapter;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestXml;
import com.norvalia.AppState;
import com.norvalia.AppSession.PatternInfo;
import com.norvalia.AppSession.Prefs;
import com.norvalia.asynctask.PatternLoader;
import com.norvalia.interfaces.PatternCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field is bound in onCreate before any listener that reads it is registered, so tab
 * clicks, spinner selections and load callbacks can use them without null checks.
 */
public class DiscountMatrix extends BaseActivity {

    ListView reportList;
    Spinner patternSpinner;

    TextView patternLabel;

    /**
     * Replaced as a whole by the PatternLoader callback and read by spinner position on selection,
     * so its order must match the adapter built from it in populateSpinner.
     */
    ArrayList<PatternInfo> patterns;

    PatternLoader patternLoader;

    /**
     * Per-type caches: mobileRows holds type "1" results, dthRows type "2" and allRows empty-type
     * results. Each successful load refills one of them in place with clear and addAll. A tab
     * click goes to the network only while that tab's list is empty, so a type that returned no
     * rows is requested again on every tap.
     */
    ArrayList<DiscountEntry> mobileRows = new ArrayList<>();
    ArrayList<DiscountEntry> allRows = new ArrayList<>();
    ArrayList<DiscountEntry> dthRows = new ArrayList<>();

    /**
     * Each tab is a layout with a label and an icon, and highlightTab restyles all three together.
     */
    LinearLayout mobileTab;
    LinearLayout dthTab;
    LinearLayout allTab;

    TextView mobileLabel;
    TextView dthLabel;
    TextView allLabel;

    ImageView mobileIcon;
    ImageView dthIcon;
    ImageView allIcon;

    /**
     * Holds one row of the matrix. The service's SN, DP and DT keys fill name, percent and type,
     * and all three stay as the strings the service sent, so percent is neither parsed nor
     * range-checked here.
     */
    public class DiscountEntry {
        String name;
        String type;
        String percent;

        public String getPercent() {
            return percent;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setPercent(String percent)
        {
            this.percent = percent;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_matrix);

        // The action bar is used without a null check, so the activity's theme must supply one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag so the action bar shows it in white. Any HTML inside
        // the string resource would be interpreted as well.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.discount_matrix) + "</font>"));

        reportList = (ListView) findViewById(R.id.list_report);

        patterns = new ArrayList<>();
        patternSpinner = (Spinner) findViewById(R.id.patternList);
        patternLabel = (TextView) findViewById(R.id.pattern_text);

        mobileTab = (LinearLayout) findViewById(R.id.ll_mobile);
        dthTab = (LinearLayout) findViewById(R.id.ll_dth);
        allTab = (LinearLayout) findViewById(R.id.ll_all);

        allLabel = (TextView) findViewById(R.id.tv_all);
        mobileLabel = (TextView) findViewById(R.id.tv_mobile);
        dthLabel = (TextView) findViewById(R.id.tv_dth);

        mobileIcon = (ImageView) findViewById(R.id.iv_mobile);
        dthIcon = (ImageView) findViewById(R.id.iv_dth);
        allIcon = (ImageView) findViewById(R.id.iv_all);

        // Mobile is preselected to match the type "1" load started below for retailer-level users.
        // For other users the tabs are hidden anyway.
        highlightTab(0);

        // The All tab requests an empty type. When its cache already holds rows, a fresh adapter
        // over that cache is shown without a network call.
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(-1);
                if(allRows.isEmpty()){
                    loadDiscountMatrix(0, "");
                }
                else{
                    DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, allRows);
                    reportList.setAdapter(adapter);
                }
            }
        });

        // Works like the All tab, but for type "1" with tab index 0.
        mobileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(0);
                if(mobileRows.isEmpty()){
                    loadDiscountMatrix(0, "1");
                }
                else{
                    DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, mobileRows);
                    reportList.setAdapter(adapter);
                }
            }
        });

        // Works like the All tab, but for type "2" with tab index 1.
        dthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(1);
                if(dthRows.isEmpty()){
                    loadDiscountMatrix(0, "2");
                }
                else{
                    DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, dthRows);
                    reportList.setAdapter(adapter);
                }
            }
        });

        // The level test decides the whole screen: at or above retailerLevel the tabs drive loads,
        // and below it the pattern spinner does.
        if (AppState.userLevel >= AppState.retailerLevel) {
            loadDiscountMatrix(0, "1");
        } else {
            mobileTab.setVisibility(View.GONE);
            dthTab.setVisibility(View.GONE);
            allTab.setVisibility(View.GONE);

            // The progress shown here is hidden by whichever path below finishes: the loader
            // callback, its exception handler or the offline branch.
            BasePage.showProgress(this);
            patternSpinner.setVisibility(View.VISIBLE);
            patternLabel.setVisibility(View.VISIBLE);

            if (!patterns.isEmpty()) {
                populateSpinner();
                BasePage.hideProgress();
            } else {
                if (BasePage.isNetworkAvailable(DiscountMatrix.this)) {

                    try {
                        // PatternLoader reports its list through onResult, which replaces
                        // patterns, rebuilds the spinner adapter and hides the progress.
                        patternLoader = new PatternLoader(this, new PatternCallback() {
                            @Override
                            public void onResult(ArrayList<PatternInfo> list) {
                                patterns = list;
                                populateSpinner();
                                BasePage.hideProgress();
                            }
                        }, "PATTERNID", "PATTERNNAME");
                        patternLoader.fetch("GetPatternList", 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        BasePage.hideProgress();
                        Crashlytics.logException(ex);
                    }

                } else {
                    // When offline, no pattern fetch is attempted, so the spinner stays empty and
                    // no matrix is requested from it.
                    BasePage.hideProgress();
                    BasePage.showMessage(DiscountMatrix.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }

            patternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The guard ignores selections while no patterns are loaded. The chosen
                    // pattern's id must parse as an int, and the type is sent empty, so these
                    // results land in allRows.
                    if (patterns != null && patterns.size() > 0) {
                        loadDiscountMatrix(Integer.parseInt(patterns.get(position).getPatternId()), "");
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }


    }

    /**
     * Requests the discount matrix for a pattern id and a type ("1", "2" or empty) and files the
     * parsed rows into the cache for that type. The method returns at once, and the result arrives
     * later in the Volley listeners, which hide the progress shown here on each path they take.
     */
    public void loadDiscountMatrix(int p_Id, String p_type) {
        try {
            // prepare the Request
            BasePage.showProgress(this);
            // MrRequestXml builds the request XML from the fixed code "GDM", the id as text, "0"
            // and the type. BasePage then wraps it under the method name GetDiscountMatrix, and
            // the resulting text is captured by getBody below.
            String soapRequest = BasePage.wrapRequest(MrRequestXml.buildPatientTypeRequest("GDM", String.valueOf(p_Id), "0", p_type), "GetDiscountMatrix");
            Request<String> jsonObjReq = new StringRequest(Request.Method.POST, "https://www.topupservice.example/service.asmx",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("DiscountMatrix", response);
                            try {
                                // The reply is treated as text carrying one JSON object, cut from
                                // the first '{' to the last '}'. For example,
                                // <x>{"MRRESP":{...}}</x> yields {"MRRESP":{...}}. If there is no
                                // brace at all, indexOf gives -1, substring throws, and the
                                // generic catch below handles it.
                                String JsonData = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(JsonData);
                                Log.d("jsonObject", "" + jsonObject);
                                // Everything after this reads from MRRESP, so a missing MRRESP or
                                // STCODE raises JSONException.
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                // The status code is stored in Prefs and then read back from
                                // there. Only "0" counts as success.
                                Prefs.setStatusCode(jsonObject.getString("STCODE"));
                                if (Prefs.getStatusCode().equals("0")) {
                                    ArrayList<DiscountEntry> tmpList= new ArrayList<DiscountEntry>();
                                    // STMSG is handled in three shapes. An array gives one entry
                                    // per element, a lone object gives one entry, and any other
                                    // value is stored as the status message and yields no rows.
                                    Object intervention = jsonObject.get("STMSG");
                                    if (intervention instanceof JSONArray) {
                                        JSONArray DiscountArray = jsonObject.getJSONArray("STMSG");
                                        for (int i = 0; i < DiscountArray.length(); i++) {
                                            // Each element must carry SN, DP and DT. Otherwise
                                            // getString throws, the whole reply is reported as
                                            // failed, and the rows parsed so far are dropped,
                                            // because tmpList never reaches a cache.
                                            JSONObject job = DiscountArray.getJSONObject(i);

                                            DiscountEntry e = new DiscountEntry();
                                            e.setName(job.getString("SN"));
                                            e.setPercent(job.getString("DP"));
                                            e.setType(job.getString("DT"));

                                            tmpList.add(e);
                                        }
                                    } else if (intervention instanceof JSONObject) {

                                        JSONObject DiscountArray = jsonObject.getJSONObject("STMSG");
                                        DiscountEntry e = new DiscountEntry();
                                        e.setName(DiscountArray.getString("SN"));
                                        e.setPercent(DiscountArray.getString("DP"));
                                        e.setType(DiscountArray.getString("DT"));

                                        tmpList.add(e);

                                    } else {
                                        Prefs.setStatusMessage(jsonObject.getString("STMSG"));
                                    }

                                    // Add to datasets and assign to adapter
                                    if(p_type.equals("1")){
                                        // Rows are filed by the type that was requested, not by
                                        // their DT values. Clearing first means a reload replaces
                                        // the cached rows instead of appending to them.
                                        mobileRows.clear();
                                        mobileRows.addAll(tmpList);
                                        DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, mobileRows);
                                        reportList.setAdapter(adapter);
                                    }
                                    else if(p_type.equals("2")){
                                        dthRows.clear();
                                        dthRows.addAll(tmpList);
                                        DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, dthRows);
                                        reportList.setAdapter(adapter);
                                    }
                                    else{
                                        // An empty type covers both the All tab and every pattern
                                        // selection, so a pattern load overwrites what the All tab
                                        // had cached.
                                        allRows.clear();
                                        allRows.addAll(tmpList);
                                        DiscountAdapter adapter = new DiscountAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, tmpList);
                                        reportList.setAdapter(adapter);
                                    }

                                    // Progress is hidden only after the adapter is swapped. An
                                    // empty result has still replaced the list contents before the
                                    // message appears.
                                    BasePage.hideProgress();
                                    // An empty result leaves reportList's visibility unchanged, so
                                    // a list hidden by an earlier failed status stays hidden.
                                    if (tmpList.isEmpty()) {
                                        BasePage.showMessage(DiscountMatrix.this, "No Records Found!", R.drawable.error);
                                    } else {
                                        reportList.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // Any status other than "0" hides the list and shows the
                                    // service's STMSG text as the message.
                                    reportList.setVisibility(View.GONE);
                                    BasePage.hideProgress();
                                    BasePage.showMessage(DiscountMatrix.this, jsonObject.getString("STMSG"), R.drawable.error);

                                    // A caller sees RESULT_CANCELED only if nothing sets another
                                    // result later; onBackPressed sets RESULT_OK.
                                    setResult(RESULT_CANCELED);
                                }
                            } catch (JSONException je) {
                                BasePage.hideProgress();
                                je.printStackTrace();
                                BasePage.showMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                                Crashlytics.logException(je);
                            } catch (Exception ex) {
                                BasePage.hideProgress();
                                ex.printStackTrace();
                                Crashlytics.logException(ex);
                                BasePage.showMessage(DiscountMatrix.this, "DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Every transport failure ends here. Progress is hidden before the
                            // message is built, so it is cleared even if building the message
                            // fails.
                            VolleyLog.d("DiscountMatrix", "Error: " + volleyError.getMessage());
                            Crashlytics.logException(volleyError);
                            BasePage.hideProgress();
                            String message = null;
                            // The checks run from most to least specific. In Volley,
                            // NoConnectionError is a subclass of NetworkError, so it must be
                            // tested first, or offline failures would get the general network
                            // message.
                            if (volleyError instanceof TimeoutError) {
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain);

                            } else if (volleyError instanceof NoConnectionError) {
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.checkinternet);

                            } else if (volleyError instanceof AuthFailureError) {
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain);
                            } else if (volleyError instanceof ServerError) {
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain);
                            } else if (volleyError instanceof NetworkError) {
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain);
                            } else {
                                // Anything not matched, such as a plain VolleyError or a parse
                                // error, gets the generic wording.
                                message = "DiscountMatrix" + "  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain);
                            }
                            BasePage.showMessage(DiscountMatrix.this, message, R.drawable.error);
                        }
                    }
            ) {

                // The wrapped XML is sent as the raw body. getBytes uses the platform default
                // charset, which is UTF-8 on Android.
                @Override
                public byte[] getBody() {
                    return soapRequest.getBytes();
                }

                // Overriding the content type stops StringRequest from labelling the body as form
                // data.
                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // The per-attempt timeout comes from BasePage, and retries and backoff use Volley's
            // defaults: one retry, with the timeout doubled. For example, if timeoutMs were 30000,
            // the second attempt would wait 60000 ms, and the server may receive the request
            // twice.
            int socketTimeout = BasePage.timeoutMs;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);

            // A new load cancels any earlier request still queued under the same tag. The
            // callbacks of those cancelled loads will not run.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq, "DiscountMatrix_Req");
        } catch (Exception ex) {
            // Only failures while building or queuing the request reach this handler. Response
            // handling has its own catches inside the listeners.
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }
    /**
     * Restyles the three tabs for a choice: -1 selects All, 0 selects Mobile and any other value
     * selects the dth tab. The selected tab gets the buttonshape background, white text and a
     * white icon tint, and the others get dialog_round, gray_med text and a #7F7F7F tint.
     * Context.getDrawable needs API 21 and Context.getColor needs API 23.
     */
    void highlightTab(int tapNo) {
        if(tapNo == -1) {
            allTab.setBackground(getDrawable(R.drawable.buttonshape));
            mobileTab.setBackground(getDrawable(R.drawable.dialog_round));
            dthTab.setBackground(getDrawable(R.drawable.dialog_round));

            allLabel.setTextColor(getColor(R.color.white));
            mobileLabel.setTextColor(getColor(R.color.gray_med));
            dthLabel.setTextColor(getColor(R.color.gray_med));

            // SRC_IN paints the tint through the icon's own alpha, so the shape stays and only its
            // colour changes.
            allIcon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
            mobileIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
            dthIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
        }
        else if(tapNo == 0){
            allTab.setBackground(getDrawable(R.drawable.dialog_round));
            mobileTab.setBackground(getDrawable(R.drawable.buttonshape));
            dthTab.setBackground(getDrawable(R.drawable.dialog_round));

            allLabel.setTextColor(getColor(R.color.gray_med));
            mobileLabel.setTextColor(getColor(R.color.white));
            dthLabel.setTextColor(getColor(R.color.gray_med));

            allIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
            mobileIcon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
            dthIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
        }
        else{
            allTab.setBackground(getDrawable(R.drawable.dialog_round));
            mobileTab.setBackground(getDrawable(R.drawable.dialog_round));
            dthTab.setBackground(getDrawable(R.drawable.buttonshape));

            allLabel.setTextColor(getColor(R.color.gray_med));
            mobileLabel.setTextColor(getColor(R.color.gray_med));
            dthLabel.setTextColor(getColor(R.color.white));

            allIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
            mobileIcon.setColorFilter(Color.parseColor("#7F7F7F"), PorterDuff.Mode.SRC_IN);
            dthIcon.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Builds a new PatternAdapter over the current patterns each time, so the spinner shows the
     * latest list. A null list leaves any earlier adapter in place, and failures are only logged.
     */
    private void populateSpinner() {
        try {
            if (patterns != null) {
                PatternAdapter adapter = new PatternAdapter(this, R.layout.listview_raw, patterns, true);
                adapter.notifyDataSetChanged();
                patternSpinner.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity, or it would not be delivered.
        // It also replaces any RESULT_CANCELED left by a failed load.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (AppState.userLevel >= AppState.retailerLevel) {
            // The menu follows the same level test as onCreate: retailer-level users get menu_rt
            // and others get menu_signout. Returning true makes the menu show.
            getMenuInflater().inflate(R.menu.menu_rt, menu);

        } else {
            getMenuInflater().inflate(R.menu.menu_signout, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids from either menu are matched here. Unmatched ids do nothing but are still reported
        // as handled, because true is returned on every path.
        int id = item.getItemId();
        if (id == R.id.action_recharge_status) {
            openRechargeStatus(this);

        } else if (id == R.id.action_signout) {
            logout(DiscountMatrix.this);
        }
        return true;
    }

}
