package com.norvalia.callback;

import com.norvalia.AppSession.OutstandingSummary;

import java.util.ArrayList;

/**
 * Told the outstanding rows read by the "GetMemberOutstanding" call; the status is in Prefs.
 */
public interface OutstandingCallback {

    void onResult(ArrayList<OutstandingSummary> rows);
}
