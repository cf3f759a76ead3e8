/*
 * Shows the settings menu as a list of rows with an icon and a label, and opens the matching
 * screen or dialog for each tapped row. onCreate copies the member and retailer type numbers from
 * Prefs into AppState, picks the menu rows from them and the theme flag, and installs a click
 * handler that dispatches on each row's visible label. The forgot-SMS-PIN row asks for
 * confirmation, and then requestForgotSmsPin posts a SOAP request and logs the user out when the
 * service returns status 0. Back closes an open navigation drawer first, and otherwise returns to
 * HomePage.
 */
package com.quarirel;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.quarirel.adapter.ReportItemAdapter;
import com.quarirel.util.CrashHandler;
import com.quarirel.model.ReportItem;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.AppSession.ImageStorage;
import com.norvalia.AppSession.Prefs;
import com.crashlytics.android.Crashlytics;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class settingList extends BaseActivity {


    ListView listView;
    /**
     * Filled in onCreate. Every branch there builds exactly five rows, and the adapter shows them
     * in array order.
     */
    ReportItem menuItems[];
    String myDetailsLabel, changePasswordLabel, changeSmsPinLabel, changeThemeLabel;






    @Override
    public void onBackPressed() {
        // Check if drawer is open
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // drawerLayout is inherited from BaseActivity. When the drawer is closed, this
            // activity finishes, and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
            // existing HomePage instead of stacking a new copy on top.
            drawerLayout.closeDrawer(GravityCompat.START);   // Close drawer
        } else {
            finish();
            Intent intent = new Intent(settingList.this, HomePage.class );
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
            if (AppState.memberType >= AppState.retailerType)
        getMenuInflater().inflate(R.menu.menu_rt, menu);
            else
                getMenuInflater().inflate(R.menu.menu_signout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        switch(id) {
            case R.id.action_recharge_status:
                showRechargeStatus(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        // True is returned for every item, including ids the switch doesn't handle, so the system
        // treats all of them as handled.
        return(true); // true means: "we handled the event".
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reportlist_new);

        // A CrashHandler is installed only when the current default handler isn't already one, so
        // reopening this screen doesn't replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        ActionBar ab = getSupportActionBar();


        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.setting) + "</font>"));

        // Both type values are copied only when both Prefs strings are non-empty. Parsing is
        // sequential: with member "3" and retailer "x", memberType becomes 3, the
        // NumberFormatException is logged, and retailerType keeps its earlier value.
        try {
            if (!Prefs.getMemberType().equalsIgnoreCase("")) {
                if (!Prefs.getRetailerType().equalsIgnoreCase("")) {
                    AppState.memberType = Integer.parseInt(Prefs.getMemberType());
                    AppState.retailerType = Integer.parseInt(Prefs.getRetailerType());
                }
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
            Crashlytics.logException(e1);
        }

        changeSmsPinLabel = getResources().getString(R.string.txt_changesmspin);
        changePasswordLabel = getResources().getString(R.string.txt_changepwd);
        String changeMobileLabel = getResources().getString(R.string.changemobileno);
        changeThemeLabel = getResources().getString(R.string.changetheme);
        myDetailsLabel = getResources().getString(R.string.mydetails);


        listView = (ListView) findViewById(R.id.list_report);

        // For example, memberType 3 with retailerType 2 takes this branch. A theme flag of "1"
        // puts the change-theme row where the forgot-SMS-PIN row would be; otherwise all branches
        // give the same five rows.
        if(AppState.memberType >= AppState.retailerType )
        {


            if(Prefs.getThemeFlag().equals("1"))
            {
                menuItems = new ReportItem[]{
                        new ReportItem(R.drawable.mydetails,myDetailsLabel) ,
                        new ReportItem(R.drawable.changepassword,changePasswordLabel) ,
                        new ReportItem(R.drawable.changesmspin,changeSmsPinLabel) ,
                        new ReportItem(R.drawable.chngetheme,changeThemeLabel),
                        new ReportItem(R.drawable.ic_com_mobile, changeMobileLabel),

                };
            }
            else
            {
                menuItems = new ReportItem[]{
                        new ReportItem(R.drawable.mydetails, myDetailsLabel),
                        new ReportItem(R.drawable.changepassword, changePasswordLabel),
                        new ReportItem(R.drawable.changesmspin, changeSmsPinLabel),
                        new ReportItem(R.drawable.forgot_sms_pin, getString(R.string.forget_sms_pin)),
                        new ReportItem(R.drawable.ic_com_mobile, changeMobileLabel),

                };
            }

        } else {
            menuItems = new ReportItem[]{
                    new ReportItem(R.drawable.mydetails, myDetailsLabel) ,
                    new ReportItem(R.drawable.changepassword, changePasswordLabel) ,
                    new ReportItem(R.drawable.changesmspin, changeSmsPinLabel) ,
                    new ReportItem(R.drawable.forgot_sms_pin,getString(R.string.forget_sms_pin)),
                    new ReportItem(R.drawable.ic_com_mobile, changeMobileLabel),

            };
        }

        final ReportItemAdapter adapter = new ReportItemAdapter(this,R.layout.listview_item_row_horizontal, menuItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // The tapped row is identified by its title text compared with string resources,
                // not by position. Each label in menuItems must equal one of these resources
                // exactly, or tapping that row does nothing.
                LinearLayout itemLayout= (LinearLayout) view;

                TextView txtTitle=(TextView) itemLayout.findViewById(R.id.txtTitle);
                String Item = txtTitle.getText().toString();
                Intent intent;
                if(Item.equals(getResources().getString(R.string.txt_changepwd))){
                    Log.d("Item3 ","" + Item);
                    intent = new Intent(settingList.this,ChangePwd.class );
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    startActivity(intent);

                    // The change-password and change-mobile screens finish this activity after
                    // launching. My details and change SMS PIN leave it on the back stack.
                    finish();
                } else if(Item.equals(getResources().getString(R.string.txt_changesmspin))){

                    Log.d("Item2 ","" + Item);
                    intent = new Intent(settingList.this,ChangeSmspin.class );
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    startActivity(intent);
                }
                else if(Item.equals(getResources().getString(R.string.changemobileno))){
                    intent = new Intent(settingList.this,ChangeMobNo.class );
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    startActivity(intent);
                    finish();
                } else if(Item.equals(getResources().getString(R.string.changetheme))){

                    // ThemeDialog extends the framework DialogFragment, so it is shown through the
                    // framework FragmentManager rather than the support one.
                    FragmentManager fm = getFragmentManager();
                    ThemeDialog dialog = new ThemeDialog();
                    dialog.show(fm, "dialog");

                } else if(Item.equals(getResources().getString(R.string.mydetails))){
                    intent = new Intent(settingList.this,MyProfile.class );
                    settingList.this.overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    startActivity(intent);
                }
                else if (Item.equals(getResources().getString(R.string.forget_sms_pin))){

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(settingList.this);


                    alertDialog.setTitle(ImageStorage.getAppName());

                    // Setting Dialog Message
                    alertDialog.setMessage("Are you sure, you want to forgot sms pin?");

                    alertDialog.setIcon(R.drawable.information);

                    // Setting negative "NO" Button
                    alertDialog.setNegativeButton(android.R.string.no, null);

                    // Setting Positive "Yes" Button
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            // The request is sent only after Yes is pressed. The No button has no
                            // listener and just closes the alert.
                            requestForgotSmsPin();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.create().show();
                }
            }
        });

    }
    @Override
    void requestForgotSmsPin(){
        try {
            boolean chkNet = BasePage.isInternetAvailable(settingList.this);
            if(chkNet) {
                BasePage.showProgressDialog(settingList.this);

                // The request XML carries request type FORSMS plus the trimmed mobile number and
                // SMS password from Prefs. buildSoapRequest then wraps it for the "ForgotSMSPin"
                // operation.
                final String xmlString = "<MRREQ><REQTYPE>" + "FORSMS" + "</REQTYPE><MOBILENO>"
                        + Prefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Prefs.getSmsPwd().trim()
                        + "</SMSPWD>" + "</MRREQ>";

                final String xmlRequest = BasePage.buildSoapRequest(xmlString,"ForgotSMSPin");

                ANRequest.PostRequestBuilder Request = AndroidNetworking.post("https://www.mobiletopup.example/mRechargewsa/service.asmx");

                // The SOAP envelope is posted as a raw byte body. getBytes uses the platform
                // default charset, which is UTF-8 on Android.
                Request.setContentType("application/soap+xml");
                Request.addByteBody(xmlRequest.getBytes());

                // The tag lets AndroidNetworking cancel this request by name. HIGH priority places
                // it ahead of lower-priority queued requests.
                Request.setTag("ForgotSMSPin");
                Request.setPriority(Priority.HIGH);

                Request.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onError(ANError anError) {

                        // A non-zero error code means the server sent a response, so the code and
                        // body are logged only in that case; the detail is logged every time. The
                        // progress dialog is always closed, and the error body is shown as the
                        // message.
                        if (anError.getErrorCode() != 0) {

                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                        }
                        Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        BasePage.closeProgressDialog();

                        BasePage.showMessage(settingList.this, anError.getErrorBody(), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {

                        String strResponse, xml;
                        BasePage.closeProgressDialog();
                        // The progress dialog is closed before the content is checked, so an empty
                        // reply also closes it, but an empty reply shows no message.
                        if (!response.isEmpty()) {

                            try {


                                strResponse = response;

                                // The same brace slicing as elsewhere pulls the JSON out of the
                                // SOAP reply. A missing brace or key throws into the catch below,
                                // which only prints the stack trace, so the user sees nothing.
                                xml = strResponse.substring(strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1);

                                JSONObject json_data = new JSONObject(xml);
                                JSONObject jsonObj = json_data.getJSONObject("MRRESP");

                                // STCODE is read as an int here, and a non-numeric value throws
                                // into the catch. On 0, the message is shown as a toast, this
                                // screen finishes and the user is logged out; any other code shows
                                // STMSG as an error.
                                if(jsonObj.getInt("STCODE") == 0 ){
                                    Toast.makeText(settingList.this,jsonObj.getString("STMSG"), Toast.LENGTH_SHORT).show();
                                    finish();
                                    logout(settingList.this);
                                }
                                else{
                                    BasePage.showMessage(settingList.this, jsonObj.getString("STMSG"), R.drawable.error);
                                }



                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                BasePage.showMessage(settingList.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
