/*
 * Negative-button action of the confirmation dialog; its empty body means choosing No sends no
 * request.
 */
package com.nornenix;

import com.nornenix.dialog.listener.ActionCallback;

final class DismissAction implements ActionCallback {
    DismissAction() {
    }

    @Override
    public void onAction() {
    }
}
