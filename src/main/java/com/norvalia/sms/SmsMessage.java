/*
 * Mutable holder for one SMS message's text, timestamp and sender, filled through setters.
 */
package com.norvalia.sms;

public class SmsMessage {

    private String text;
    private long timestamp;
    private MessageSender sender;

    /**
     * Fields stay null or zero until their setters are called.
     */
    public SmsMessage() {
    }

    public String getText() { return text; }
    public long getTimestamp() { return timestamp; }
    public MessageSender getSender() { return sender; }

    public void updateStatus(DeliveryStatus newStatus) {
        // The delivery status is not stored
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSender(MessageSender sender) {
        this.sender = sender;
    }
}
