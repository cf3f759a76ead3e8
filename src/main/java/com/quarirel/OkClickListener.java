package com.quarirel;

import android.content.DialogInterface;

import com.quarirel.callback.RechargeCallback;

/**
 * Reports to the same context that received the payment response, once OK dismisses the success
 * dialog.
 */
class OkClickListener implements DialogInterface.OnClickListener {
    final PaymentCallback onResponse;

    OkClickListener(PaymentCallback onResponse) {
        this.onResponse = onResponse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); // Dismiss the dialog
        RechargeCallback rechargeCallback = (RechargeCallback) onResponse.context;
        rechargeCallback.onRechargeDismissed();
    }
}
