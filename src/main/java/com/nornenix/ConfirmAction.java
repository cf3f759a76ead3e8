package com.nornenix;

import com.nornenix.dialog.listener.ActionCallback;

import g.y.c.i_2;

/**
 * Runs on Yes in the charge dialog. Method must become "9" before sending, because both the
 * request and requestSettlement's success check read it.
 */
final class ConfirmAction implements ActionCallback {
    final NPAepsFundsettlemnt activity;

    ConfirmAction(NPAepsFundsettlemnt activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        this.activity.setMethod("9");
        NPAepsFundsettlemnt settlementActivity = this.activity;
        String amount = settlementActivity.getAmount2();
        i_2.b(amount);
        String mode = this.activity.getTransactionMode();
        i_2.b(mode);
        NPAepsFundsettlemnt.startSettlement(settlementActivity, amount, mode, this.activity.getBankId());
    }
}
