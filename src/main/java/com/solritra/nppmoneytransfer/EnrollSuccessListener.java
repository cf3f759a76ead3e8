package com.solritra.nppmoneytransfer;

import d.c.a.a.j.a;

class EnrollSuccessListener implements a {
    final EnrollResponseHandler handler;

    EnrollSuccessListener(EnrollResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void a() {
        handler.clickListener.screen.submitButton.R();
        handler.clickListener.screen.senderMobileInput.setText(handler.mobile);
        handler.clickListener.screen.loadCustomer(handler.mobile);
    }
}
