/*
 * Holds one transaction row as plain strings, with no parsing or checks. LastRechargeRequest and
 * TransactionReportRequest build one per reply row and fill it field by field through the setters,
 * and the report lists read it back through the getters.
 */
package com.norvalia.model;

/**
 * A recharge transaction, as the last-recharge and transaction reports list it. Fields a report
 * does not carry stay "".
 */
public class RechargeReport {

    /**
     * Every field starts as "", so a getter returns "" for any field no setter has touched. A
     * setter given null stores null, since none of them check their argument.
     */
    private String transactionNo = "", transactionDate = "", mobileNo = "", amount = "";
    private String operatorId = "", operatorName = "", operatorCode = "", serviceType = "";
    /**
     * Amounts, percents and statuses stay as the reply's text, not as numbers, so any arithmetic
     * on them needs parsing first.
     */
    private String status = "", statusMessage = "", discountAmount = "", discountPercent = "";
    /**
     * TransactionReportRequest sets all fifteen fields. LastRechargeRequest never sets firmName,
     * memberCode, discountAmount or discountPercent, so these stay "" on its rows.
     */
    private String firmName = "", memberCode = "", imageName = "";

    public String getTransactionNo() { return transactionNo; }
    public void setTransactionNo(String transactionNo) { this.transactionNo = transactionNo; }
    public String getTransactionDate() { return transactionDate; }
    public void setTransactionDate(String transactionDate) { this.transactionDate = transactionDate; }
    public String getMobileNo() { return mobileNo; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
    public String getOperatorId() { return operatorId; }
    public void setOperatorId(String operatorId) { this.operatorId = operatorId; }
    public String getOperatorName() { return operatorName; }
    public void setOperatorName(String operatorName) { this.operatorName = operatorName; }
    /**
     * Both requests give operatorCode and imageName the same reply value, so the two match unless
     * a later setter call changes one of them.
     */
    public String getOperatorCode() { return operatorCode; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public String getServiceType() { return serviceType; }
    public void setServiceType(String serviceType) { this.serviceType = serviceType; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatusMessage() { return statusMessage; }
    public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
    public String getDiscountAmount() { return discountAmount; }
    public void setDiscountAmount(String discountAmount) { this.discountAmount = discountAmount; }
    public String getDiscountPercent() { return discountPercent; }
    public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
    public String getFirmName() { return firmName; }
    public void setFirmName(String firmName) { this.firmName = firmName; }
    public String getMemberCode() { return memberCode; }
    public void setMemberCode(String memberCode) { this.memberCode = memberCode; }
    public String getImageName() { return imageName; }
    public void setImageName(String imageName) { this.imageName = imageName; }
}
