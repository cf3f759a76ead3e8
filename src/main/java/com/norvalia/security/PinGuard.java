/*
 * Gates an action behind the PIN. It calls back at once when the PIN feature is off. Otherwise it
 * calls back only after PinDialog verifies the PIN, and cancelling leaves the callback uncalled.
 */
package com.norvalia.security;

import android.content.Context;

import com.norvalia.AppSession.Prefs;
import com.norvalia.pin.PinDialog;

public class PinGuard {

    public interface PinCallback {
        void onAuthorized();
        /**
         * Shortcut that simply delegates to onAuthorized.
         */
        default void proceed() { onAuthorized(); }
    }

    public static void checkPin(Context context, PinCallback callback) {
        if (!Prefs.isPinEnabled()) {
            callback.onAuthorized();
            return;
        }

        new PinDialog(context, new PinDialog.PinListener() {

            @Override
            public void onPinVerified(String pin) {
                callback.onAuthorized();
            }

            @Override
            public void onCancel() {

            }


        }).show();
    }
}
