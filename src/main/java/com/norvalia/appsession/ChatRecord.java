package com.norvalia.appsession;

/**
 * A message fetched from the chat service, with its id and the server's date text.
 */
public class ChatRecord {

    private final String messageId, messageText, messageDate;

    public ChatRecord(String messageId, String messageText, String messageDate) {
        this.messageId = messageId;
        this.messageText = messageText;
        this.messageDate = messageDate;
    }

    public String getMessageText() { return messageText; }
    public String getMessageDate() { return messageDate; }
}
