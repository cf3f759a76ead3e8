/*
 * Positive-button action of the settlement confirmation dialog: it switches the activity to method
 * "9" and resends the stored amount, transaction mode and bank id as the actual settlement
 * request.
 */
package com.nornenix;

import com.nornenix.dialog.listener.ActionCallback;

import kotlin.jvm.internal.Intrinsics;

final class ConfirmAction implements ActionCallback {
    final NPAepsFundsettlemnt activity;

    ConfirmAction(NPAepsFundsettlemnt activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // The method must change before sending, because sendSettlement puts it in the payload and
        // requestSettlement's reply handler only accepts a success while it is "9".
        this.activity.setMethod("9");
        NPAepsFundsettlemnt settlementActivity = this.activity;
        String amount = settlementActivity.getAmount2();
        Intrinsics.checkNotNull(amount);
        String mode = this.activity.getTransactionMode();
        // Throws NullPointerException if the selected payment mode name had no entry in the
        // activity's payment mode map.
        Intrinsics.checkNotNull(mode);
        NPAepsFundsettlemnt.startSettlement(settlementActivity, amount, mode, this.activity.getBankId());
    }
}
