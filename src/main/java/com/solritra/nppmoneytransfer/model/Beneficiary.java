/*
 * A plain mutable holder that the beneficiary adapter fills field by field from one portal row.
 * Every field stays null or 0 until its setter is called.
 */
package com.solritra.nppmoneytransfer.model;

/** A sender's beneficiary (recipient) as the portal lists it. Pay2U's Recipient is this class. */
public class Beneficiary {
    /**
     * Kept as the strings the portal sends, so account numbers and IFSC codes keep any leading
     * zeros.
     */
    private String recipientNo, recipientId, recipientName, recipientMobile, bankName, ifsc, accountNo;
    private int status;

    /**
     * The portal's RNO for this beneficiary; the delete request sends it, and the deletion result
     * reports it back.
     */
    public String getRecipientNo() { return recipientNo; }
    public void setRecipientNo(String value) { recipientNo = value; }
    public String getRecipientId() { return recipientId; }
    public void setRecipientId(String value) { recipientId = value; }
    public String getRecipientName() { return recipientName; }
    public void setRecipientName(String value) { recipientName = value; }
    public String getRecipientMobile() { return recipientMobile; }
    public void setRecipientMobile(String value) { recipientMobile = value; }
    public String getBankName() { return bankName; }
    public void setBankName(String value) { bankName = value; }
    public String getIfsc() { return ifsc; }
    public void setIfsc(String value) { ifsc = value; }
    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String value) { accountNo = value; }
    public void setStatus(int value) { status = value; }
}
