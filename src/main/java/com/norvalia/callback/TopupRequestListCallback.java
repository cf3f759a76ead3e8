package com.norvalia.callback;

import com.norvalia.appsession.TopupRequestItem;

import java.util.ArrayList;

/**
 * Told the top-up requests read by the "GetTopupRequestList" call; the status is in Prefs.
 */
public interface TopupRequestListCallback {

    void onResult(ArrayList<TopupRequestItem> requests);
}
