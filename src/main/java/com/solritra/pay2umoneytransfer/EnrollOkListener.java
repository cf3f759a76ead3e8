/*
 * After an enrollment that needed no OTP, restarts the loading button, fills the sender field and
 * runs the sender lookup for the enrolled mobile.
 */
package com.solritra.pay2umoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class EnrollOkListener implements Closure {

    final EnrollCallback callback;

    EnrollOkListener(EnrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void exec() {
        callback.listener.screen.submitButton.startLoading();
        callback.listener.screen.senderMobile.setText(callback.mobile);
        callback.listener.screen.loadSender(callback.mobile);
    }

}
