/*
 * The two delivery stages an SMS can be reported in.
 */
package com.norvalia.sms;

public enum DeliveryStatus {
    SENT,
    DELIVERED
}
