/*
 * A mutable record of one UPI collect request, with a getter and setter for each of its seven
 * fields.
 */
package com.nornenix.j4;

/**
 * One UPI collect request of the UPI report (TRNID, TRNDATE, CNM, CMOBNO, CEML, DISC, STATUS).
 */
public class TransactionItem {
    /**
     * Every field starts as "" rather than null, so reading one before it is set returns an empty
     * string.
     */
    private String trnId = "", trnDate = "", customerName = "", mobileNo = "", email = "", discount = "", status = "";

    public String getTrnId() { return trnId; }
    /**
     * Each setter stores its value unchecked and replaces what was there. Discount and the other
     * values stay text and are not parsed.
     */
    public void setTrnId(String value) { trnId = value; }
    public String getTrnDate() { return trnDate; }
    public void setTrnDate(String value) { trnDate = value; }
    public String getCustomerName() { return customerName; }
    public void setCustomerName(String value) { customerName = value; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String value) { mobileNo = value; }
    public String getEmail() { return email; }
    public void setEmail(String value) { email = value; }
    public String getDiscount() { return discount; }
    public void setDiscount(String value) { discount = value; }
    public String getStatus() { return status; }
    public void setStatus(String value) { status = value; }
}
