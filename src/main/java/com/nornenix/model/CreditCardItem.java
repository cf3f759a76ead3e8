/*
 * An immutable record of one credit-card bill payment. NP_IPCreditcardReport builds it from a
 * report row, and CreditCardAdapter reads it back.
 */
package com.nornenix.model;

/**
 * One credit-card bill payment of the credit-card report (TRNID, TRNDATE, CCN, CCNM, AMT, STATUS).
 */
public class CreditCardItem {
    /**
     * The fields are final and set once by the constructor; the argument order must match, since
     * all six are Strings and a swap still compiles.
     */
    private final String trnId, trnDate, cardNo, holderName, amount, status;

    public CreditCardItem(String trnId, String trnDate, String cardNo, String holderName, String amount, String status) {
        this.trnId = trnId;
        this.trnDate = trnDate;
        this.cardNo = cardNo;
        this.holderName = holderName;
        this.amount = amount;
        this.status = status;
    }

    /**
     * CreditCardAdapter puts card number and holder name on the detail line.
     */
    public String getTrnId() { return trnId; }
    public String getTrnDate() { return trnDate; }
    public String getCardNo() { return cardNo; }
    public String getHolderName() { return holderName; }
    public String getAmount() { return amount; }
    public String getStatus() { return status; }
}
