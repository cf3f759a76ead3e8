/*
 * A plain holder of strings, each read through its own getter. One set of fields describes an
 * operator or service type, and a second set describes a bill payment.
 */
package com.nornenix.common;

/**
 * An operator or service type row that NpDatabaseHelper caches, and a bill payment's row of
 * TransactionListAdapter (its amount, transaction, customer, status and product as well).
 */
public class OperatorItem {
    /**
     * Every field starts as the empty string rather than null, so a getter's result can be
     * concatenated or compared with equals without a null check.
     */
    private String serviceId = "", serviceName = "", smsCode = "", serviceType = "", operatorId = "", serviceMode = "";
    private String ubServices = "", opeRemarks = "", serviceTypeId = "", serviceTypeName = "";
    /**
     * These fields describe a bill payment. They are kept as text, so an amount such as "500" is
     * not parsed or checked here.
     */
    private String amount = "", transactionId = "", customerNo = "", transactionDate = "", statusMessage = "", status = "", productId = "";

    public String getServiceId() { return serviceId; }
    public String getServiceName() { return serviceName; }
    public String getSmsCode() { return smsCode; }
    public String getServiceType() { return serviceType; }
    public String getOperatorId() { return operatorId; }
    public String getServiceMode() { return serviceMode; }
    public String getUbServices() { return ubServices; }
    public String getOpeRemarks() { return opeRemarks; }
    public String getServiceTypeId() { return serviceTypeId; }
    public String getServiceTypeName() { return serviceTypeName; }
    public String getAmount() { return amount; }
    public String getTransactionId() { return transactionId; }
    public String getCustomerNo() { return customerNo; }
    public String getTransactionDate() { return transactionDate; }
    public String getStatusMessage() { return statusMessage; }
    public String getStatus() { return status; }
    public String getProductId() { return productId; }
}
