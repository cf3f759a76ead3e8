package com.solritra.pay2umoneytransfer;

import d.c.a.a.j.a;

/**
 * Yes button of the charge dialog; starts the transfer with the amount and mode captured when the
 * charge was fetched.
 */
class ChargeConfirmListener implements a {

    final TransactionChargeCallback callback;

    ChargeConfirmListener(TransactionChargeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        callback.screen.submitTransfer(callback.amount, callback.mode);
    }
}
