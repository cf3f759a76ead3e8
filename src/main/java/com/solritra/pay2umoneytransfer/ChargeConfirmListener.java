/*
 * Runs when the charge confirmation's Yes button is pressed, submitting the transfer with the
 * amount and mode the callback captured.
 */
package com.solritra.pay2umoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmListener implements Closure {

    final TransactionChargeCallback callback;

    ChargeConfirmListener(TransactionChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec() {
        callback.screen.submitTransfer(callback.amount, callback.mode);
    }
}
