package com.norvalia.model;

import java.io.Serializable;

/**
 * A scratch card: id, reward amount (a number or a text reward), expiry date and status,
 * 0 while pending and 1 once redeemed. It travels to the full-screen card as an intent extra.
 */
public class ScratchCard implements Serializable {

    private final String id, amount, expiryDate;
    private int status;

    public ScratchCard(String id, String amount, String expiryDate, int status) {
        this.id = id;
        this.amount = amount;
        this.expiryDate = expiryDate;
        this.status = status;
    }

    public String getId() { return id; }
    public String getAmount() { return amount; }
    public String getRewardValue() { return amount; }
    public String getDisplayAmount() { return "₹" + amount; }
    public String getExpiryDate() { return expiryDate; }
    public boolean isPending() { return status == 0; }
    public boolean isRedeemed() { return status == 1; }
    public void setStatus(int status) { this.status = status; }
}
