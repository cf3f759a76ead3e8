/*
 * An immutable record of one wallet top-up. NPWalletReport builds it from a report row, and
 * WalletReportAdapter reads it back through the getters.
 */
package com.nornenix.common;

/**
 * One wallet top-up of the wallet report (TRNID, TRNDATE, CMOBNO, AMT, STATUS).
 */
public class WalletReportItem {
    /**
     * The fields are final and set only by the constructor, and each keeps the text it was given;
     * for example, amount "500" stays a String.
     */
    private final String trnId, trnDate, mobileNo, amount, status;

    public WalletReportItem(String trnId, String trnDate, String mobileNo, String amount, String status) {
        this.trnId = trnId;
        this.trnDate = trnDate;
        this.mobileNo = mobileNo;
        this.amount = amount;
        this.status = status;
    }

    public String getTrnId() { return trnId; }
    public String getTrnDate() { return trnDate; }
    public String getMobileNo() { return mobileNo; }
    public String getAmount() { return amount; }
    public String getStatus() { return status; }
}
