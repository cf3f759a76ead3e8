package com.solritra.nppmoneytransfer;

import d.c.a.a.j.a;

class ChargeConfirmListener implements a {
    final TransactionChargeCallback owner;

    ChargeConfirmListener(TransactionChargeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        NPPMTSend screen = owner.screen;
        screen.performTransaction(owner.amount, owner.mode);
    }
}
