package com.norvalia.callback;

import com.norvalia.appsession.ChatRecord;

import java.util.ArrayList;

/**
 * Told the chat messages fetched from the service.
 */
public interface ChatMessagesCallback {

    void onMessagesReceived(ArrayList<ChatRecord> messages);
}
