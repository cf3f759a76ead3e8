package com.norvalia.callback;

import com.norvalia.model.RechargeReport;

import java.util.ArrayList;

/**
 * Told the last recharges read by the "GetLastRecharge" call; the status is in Prefs.
 */
public interface LastRechargeCallback {

    void onResult(ArrayList<RechargeReport> recharges);
}
