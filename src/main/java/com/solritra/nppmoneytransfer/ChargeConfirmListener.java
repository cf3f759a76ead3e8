/*
 * Yes-button action of the charge dialog: hands the amount and mode stored in its
 * TransactionChargeCallback to NPPMTSend.performTransaction.
 */
package com.solritra.nppmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class ChargeConfirmListener implements Closure {
    final TransactionChargeCallback owner;

    ChargeConfirmListener(TransactionChargeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void exec() {
        NPPMTSend screen = owner.screen;
        screen.performTransaction(owner.amount, owner.mode);
    }
}
