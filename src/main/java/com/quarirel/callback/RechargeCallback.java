package com.quarirel.callback;

/**
 * Implemented by the screens that start a payment: told the result of a recharge (a transaction
 * id, a chosen wallet, 0 or -1) and when the success dialog is dismissed.
 */
public interface RechargeCallback {

    void onRechargeResult(int result);

    void onRechargeDismissed();

}
