package com.norvalia.interfaces;

/**
 * Implemented by the screen that shows the balance: asked to show it again after it changed.
 */
public interface BalanceListener {

    void refreshBalance();
}
