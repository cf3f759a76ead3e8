/*
 * Marks which side of the conversation a message came from.
 */
package com.norvalia.sms;

public enum MessageSender {
    OTHER,
    SELF
}
