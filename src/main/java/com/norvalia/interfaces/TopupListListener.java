package com.norvalia.interfaces;

import com.norvalia.model.TopupListItem;

import java.util.ArrayList;

/**
 * Told the top-ups read by the "GetTopupList" call; the status is in Prefs.
 */
public interface TopupListListener {

    void onResult(ArrayList<TopupListItem> topups);
}
