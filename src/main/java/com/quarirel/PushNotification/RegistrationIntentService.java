/*
 * Background worker started on token refresh. It broadcasts a local "token_send" intent with both
 * its dialog and progress flags set to false, and marks the token as not sent if the broadcast
 * throws.
 */
package com.quarirel.PushNotification;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.SessionManage;
import com.crashlytics.android.Crashlytics;

public class RegistrationIntentService extends IntentService {

    /**
     * Created anew for each handled intent; it is used only on the failure path.
     */
    SessionManage sessionManager;

    public RegistrationIntentService() {
        // Names the worker thread on which IntentService runs onHandleIntent.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sessionManager = new SessionManage(this);

        try {
            Intent registrationComplete = new Intent("token_send");
            registrationComplete.putExtra("success_dialog", false);
            registrationComplete.putExtra("progressNeed", false);

            // LocalBroadcastManager delivers only to receivers registered inside this app for the
            // "token_send" action.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(registrationComplete);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            sessionManager.setTokenSent(false);

        }
    }
}
