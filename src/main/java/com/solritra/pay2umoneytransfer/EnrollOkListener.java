package com.solritra.pay2umoneytransfer;

import d.c.a.a.j.a;

/**
 * OK on the enroll success dialog puts the new mobile in the sender field and runs the lookup
 * again.
 */
class EnrollOkListener implements a {

    final EnrollCallback callback;

    EnrollOkListener(EnrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a() {
        callback.listener.screen.submitButton.R();
        callback.listener.screen.senderMobile.setText(callback.mobile);
        callback.listener.screen.loadSender(callback.mobile);
    }

}
