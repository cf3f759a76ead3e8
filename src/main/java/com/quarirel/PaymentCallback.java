package com.quarirel;

import android.app.AlertDialog;
import android.content.Context;

import com.quarirel.callback.RechargeCallback;
import com.norvalia.BasePage;
import com.norvalia.callback.ResponseCallback;
import com.norvalia.AppSession.Prefs;

/**
 * Handles the wallet redeem response. context must implement RechargeCallback, because both the
 * failure path and the OK button cast it.
 */
class PaymentCallback implements ResponseCallback {

    final AlertDialog.Builder builder;
    final Context context;

    PaymentCallback(BaseActivity baseActivity, AlertDialog.Builder builder, Context context) {
        this.builder = builder;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {

        // On success the loader is dismissed and the result waits for OK. On failure, -1 is
        // reported at once, before the alert.
        if (Prefs.getStatusCode().equals("0")) {


            builder.setTitle(R.string.app_name);

            builder.setMessage(Prefs.getStatusMessage());
            // Set up the buttons
            builder.setPositiveButton("OK", new OkClickListener(this));


            BasePage.dismissLoader(context);

            builder.show();
        } else {

            ((RechargeCallback) context).onRechargeResult(-1);

            BasePage.showAlert(context, Prefs.getStatusMessage(), R.drawable.error);

        }

    }
}
