/*
 * Lets the user change their four-character SMS PIN. The submit click reads both fields and runs
 * its checks in a fixed order; each failure shows an error, focuses a field and stops. When all
 * checks pass, it sends the old and new PIN as a "ChangeSMSPin" request. The reply handler reads
 * the outcome from Prefs rather than from its argument, and status "0" means success. On success
 * the new PIN is saved, and pressing OK closes the screen and logs the user out.
 */
package com.quarirel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quarirel.util.CrashHandler;
import com.norvalia.AppState;
import com.norvalia.BasePage;
import com.norvalia.AppSession.Prefs;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.webservice.DoubleParamRequest;

public class ChangeSmspin extends BaseActivity {

    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.changesmspin);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.txt_changesmspin) + "</font>"));

        // Installs the crash handler only when the current default is not already one, so
        // recreating the screen does not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler))
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));



        submitButton = (Button)findViewById(R.id.btn_smspin);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText oldPinEdit = (EditText) findViewById(R.id.oldsmspin);
                final EditText newPinEdit = (EditText) findViewById(R.id.newsmspin);
                String oldPin = oldPinEdit.getText().toString();
                String newPin = newPinEdit.getText().toString();
                // Stored PIN that the old-PIN entry is compared against below.
                String pin = Prefs.getSmsPin();

                if (oldPin.length() == 0) {
                    BasePage.showMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    oldPinEdit.requestFocus();
                    return;
                }

                if (newPin.length() == 0) {
                    BasePage.showMessage(ChangeSmspin.this, getResources().getString(R.string.plsentersmspin), R.drawable.error);
                    newPinEdit.requestFocus();
                    return;
                }

                // Counts characters, not digits. Either field having the wrong length focuses the
                // old-PIN field; for example, old "1234" with new "567" still puts focus on the
                // old field.
                if (oldPin.length() != 4 || newPin.length() != 4) {
                    BasePage.showMessage(ChangeSmspin.this, getResources().getString(R.string.plsdigitsmspin), R.drawable.error);
                    oldPinEdit.requestFocus();
                    return;
                }

                // Runs before the sameness check. With a stored PIN "1234", entering old "1111"
                // and new "1111" reports a wrong old PIN. Entering old "1234" and new "1234"
                // passes this check and is stopped by the next one.
                if (!oldPin.equals(pin)) {
                    BasePage.showMessage(ChangeSmspin.this, "Please check your Old SMS Pin", R.drawable.error);
                    oldPinEdit.requestFocus();
                    return;
                }

                if (newPin.equals(oldPin)) {
                    BasePage.showMessage(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", R.drawable.error);
                    newPinEdit.requestFocus();
                    return;
                }
                try {

                    // Without a connection no request is made and only the connectivity message is
                    // shown.
                    if (BasePage.isInternetAvailable(ChangeSmspin.this)) {
                        new DoubleParamRequest(ChangeSmspin.this, new ResponseCallback() {
                            @Override
                            public void onResponse(String resp) {
                                // The outcome is read from Prefs.getResponseStatus, not from the
                                // resp argument, and "0" is treated as success.
                                if (Prefs.getResponseStatus().equals("0")) {
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ChangeSmspin.this);
                                    builder.setTitle(R.string.app_name);
                                    builder.setMessage(Prefs.getResponseMessage());
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            oldPinEdit.setText("");
                                            newPinEdit.setText("");
                                            oldPinEdit.requestFocus();
                                            // Finishing and then logging out means the user has to
                                            // sign in again after a successful change.
                                            finish();
                                            logout(ChangeSmspin.this);
                                        }
                                    });
                                    // Saves the new PIN locally as soon as success is reported,
                                    // before the user presses OK.
                                    Prefs.setSmsPassword(newPinEdit.getText().toString());
                                    builder.show();
                                } else {
                                    BasePage.showMessage(ChangeSmspin.this, Prefs.getResponseMessage(), R.drawable.error);
                                }
                            }
                        }, oldPinEdit.getText().toString(), newPinEdit.getText().toString()).execute("ChangeSMSPin");
                    } else {
                        BasePage.showMessage(ChangeSmspin.this, getResources().getString(R.string.checkinternet), R.drawable.error);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Users at or above the retailer level get the menu with the recharge-status item;
        // everyone else gets only sign-out.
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

        // Reports every item as handled, including ids not matched above.
        return true;
    }
}
