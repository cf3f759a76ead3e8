/*
 * A mutable record of one AEPS or Aadhaar Pay transaction, filled through setters and read by
 * ReportAdapter's lines. Every field starts as the empty string, so an unset field reads as ""
 * rather than null.
 */
package com.nornenix.j4;

/**
 * One AEPS or Aadhaar Pay transaction of a report, as the portal lists it (TRNID, TRNDATE, TRNTYP,
 * UIDVID, CMOBNO, BKNM, AMT, BRNO, STATUS, FRNM, CCF, ABL).
 */
public class ReportEntry {
    private String trnId = "", trnDate = "", trnType = "", uidVid = "", customerMobile = "", bankName = "";
    private String amount = "", bankRefNo = "", status = "", firmName = "", ccf = "", availableBalance = "";

    /**
     * Each setter stores its value as given, with no trimming or checks, so a null passed in is
     * returned later by the matching getter.
     */
    public void setTrnId(String value) { trnId = value; }
    public void setTrnDate(String value) { trnDate = value; }
    public void setTrnType(String value) { trnType = value; }
    public void setUidVid(String value) { uidVid = value; }
    public void setCustomerMobile(String value) { customerMobile = value; }
    public void setBankName(String value) { bankName = value; }
    public void setAmount(String value) { amount = value; }
    public void setBankRefNo(String value) { bankRefNo = value; }
    public void setStatus(String value) { status = value; }
    public void setFirmName(String value) { firmName = value; }
    public void setCcf(String value) { ccf = value; }
    public void setAvailableBalance(String value) { availableBalance = value; }

    /**
     * ReportAdapter joins these values with two spaces. In mode "matm", a uidVid of "X" appears as
     * "Card X", and in any other mode as "Aadhaar X".
     */
    public String getTrnId() { return trnId; }
    public String getTrnDate() { return trnDate; }
    public String getTrnType() { return trnType; }
    public String getUidVid() { return uidVid; }
    public String getCustomerMobile() { return customerMobile; }
    public String getBankName() { return bankName; }
    /**
     * The amount stays text and is shown after "Rs. " unchanged.
     */
    public String getAmount() { return amount; }
    public String getStatus() { return status; }
    public String getFirmName() { return firmName; }
}
