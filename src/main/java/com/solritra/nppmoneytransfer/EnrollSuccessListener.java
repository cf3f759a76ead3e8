/*
 * OK-button action of the enrollment success dialog: starts the submit button's spinner, copies
 * the enrolled mobile into the sender field and reloads that customer through
 * NPPMTSend.loadCustomer.
 */
package com.solritra.nppmoneytransfer;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

class EnrollSuccessListener implements Closure {
    final EnrollResponseHandler handler;

    EnrollSuccessListener(EnrollResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void exec() {
        handler.clickListener.screen.submitButton.startLoading();
        handler.clickListener.screen.senderMobileInput.setText(handler.mobile);
        handler.clickListener.screen.loadCustomer(handler.mobile);
    }
}
