/*
 * Complaint registration screen. onCreate fills a spinner from the complaintType string array and
 * maps each entry's text to its index. It shows the SMS PIN field only when Prefs.isSmsPinEnabled,
 * and hands the submit button to ComplaintSubmitListener. That listener validates the form, writes
 * complaintDetails and complaintTypeId back into this activity and sends the request.
 * SubmitResponseListener later uses this activity's adapter and showSuccessDialog to reset the
 * form and confirm the complaint.
 */
package com.quarirel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.quarirel.adapter.FilterableStringAdapter;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplaintRegister extends BaseActivity {

    TextInputLayout smsPinLayout;
    FilterableStringAdapter adapter;
    /**
     * Maps each complaint type's displayed text to its position as a string; for example, the
     * third array entry maps to "2". That string is what is sent as the type id.
     */
    HashMap<String, String> complaintTypeMap = new HashMap<String, String>();
    ArrayList<String> complaintTypes = new ArrayList<String>();
    /**
     * Filled by ComplaintSubmitListener just before the request is sent.
     */
    String complaintDetails,complaintTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.complaintregister);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_complaint) + "</font>"));
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.quarirel.util.CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new com.quarirel.util.CrashHandler(this));
        complaintTypeMap.clear();

        Spinner spinner = (Spinner) findViewById(R.id.compspinner);

        final EditText compdtls = (EditText) findViewById(R.id.compdtls);
        final EditText smsPinET = (EditText) findViewById(R.id.ePin);
        smsPinLayout = (TextInputLayout) findViewById(R.id.complaintregstr_smspin);


        // Both the layout and the field are toggled, so the PIN row takes no space when PINs are
        // off. The submit listener also skips PIN validation in that case.
        if (Prefs.isSmsPinEnabled()) {
            smsPinLayout.setVisibility(View.VISIBLE);
            smsPinET.setVisibility(View.VISIBLE);
        } else {
            smsPinLayout.setVisibility(View.GONE);
            smsPinET.setVisibility(View.GONE);
        }

        String[] complaintType = getResources().getStringArray(R.array.complaintType);

        for (int i = 0; i < complaintType.length; i++) {
            // If two entries have the same text, the later index overwrites the earlier one in the
            // map, while the list keeps both.
            complaintTypeMap.put(complaintType[i], String.valueOf(i));
            complaintTypes.add(complaintType[i]);
        }

        adapter = new FilterableStringAdapter(this, R.layout.listview_raw, R.id.desc, complaintTypes);

        spinner.setAdapter(adapter);
        spinner.setClickable(true);

        Button btn = (Button) findViewById(R.id.button1);

        // The listener holds these views directly and reads them on each click.
        final ComplaintSubmitListener submitListener = new ComplaintSubmitListener(this,spinner,compdtls,smsPinET);
        btn.setOnClickListener(submitListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Users at or above the retailer level get the menu with the recharge-status item; others
        // get only sign-out.
        if (AppState.userLevel >= AppState.retailerLevel)
            getMenuInflater().inflate(R.menu.menu_rt, menu);
        else
            getMenuInflater().inflate(R.menu.menu_signout, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_signout:
                logout(this);
                break;

            case R.id.action_recharge_status:
                openRechargeStatus(this);
                break;
            default:
                break;
        }

        // Every item counts as handled, matched or not.
        return true;
    }

    @Override
    public void onBackPressed() {
        // drawerLayout is inherited and may be null. An open drawer is closed first, and only a
        // further back press leaves for HomePage.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else {
            finish();
            Intent intent = new Intent(this, HomePage.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any BasePage progress dialog when the screen is paused.
        BasePage.closeProgressDialog();
    }


    /**
     * Shows the message in a custom dialog with no title and a transparent window background, so
     * the layout's own look shows. It cannot be cancelled by back or by an outside touch, so only
     * OK dismisses it.
     */
    void showSuccessDialog(String successMsg)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_success_comp);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        TextView tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
        // Concatenating with "" turns a null message into the text "null".
        tvMessage.setText("" + successMsg);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
