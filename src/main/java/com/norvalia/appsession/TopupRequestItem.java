/*
 * Immutable holder for one pending top-up request. Its twelve string fields are set once in the
 * constructor and are only read through the getters. Every value stays text, amounts and dates
 * included, so a caller has to parse before doing arithmetic or comparing dates.
 */
package com.norvalia.appsession;

/**
 * A top-up request from a member, waiting to be accepted.
 */
public class TopupRequestItem {

    /**
     * Amounts, discounts and the date are kept as text, exactly as passed to the constructor.
     */
    private final String firmName, orderId, orderAmount, memberCode, topupAmount, bankName;
    private final String paymentMode, discountPercent, discountAmount, orderDate, walletType, walletName;

    /**
     * The argument order matches the field order. Every parameter is a String, so swapped
     * arguments still compile; callers must keep the order.
     */
    public TopupRequestItem(String firmName, String orderId, String orderAmount, String memberCode,
                            String topupAmount, String bankName, String paymentMode,
                            String discountPercent, String discountAmount, String orderDate,
                            String walletType, String walletName) {
        this.firmName = firmName;
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.memberCode = memberCode;
        this.topupAmount = topupAmount;
        this.bankName = bankName;
        this.paymentMode = paymentMode;
        this.discountPercent = discountPercent;
        this.discountAmount = discountAmount;
        this.orderDate = orderDate;
        this.walletType = walletType;
        this.walletName = walletName;
    }

    public String getFirmName() { return firmName; }
    public String getOrderId() { return orderId; }
    public String getOrderAmount() { return orderAmount; }
    public String getMemberCode() { return memberCode; }
    public String getTopupAmount() { return topupAmount; }
    public String getBankName() { return bankName; }
    public String getPaymentMode() { return paymentMode; }
    public String getDiscountPercent() { return discountPercent; }
    public String getDiscountAmount() { return discountAmount; }
    public String getOrderDate() { return orderDate; }
    public String getWalletType() { return walletType; }
    public String getWalletName() { return walletName; }
}
