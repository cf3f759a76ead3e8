/*
 * Carries one top-up row as seven immutable strings. The constructor fixes them all and the
 * getters only read them back.
 */
package com.norvalia.model;

/**
 * A top-up given to a member.
 */
public class TopupListItem {

    /**
     * Dates and amounts stay as text, and nothing here parses or checks them.
     */
    private final String firmName, memberCode, orderDate, orderAmount, paymentMode, topupDate, topupAmount;

    /**
     * The arguments are positional and all Strings, so swapping two, such as orderDate and
     * topupDate, still compiles but shows the wrong value.
     */
    public TopupListItem(String firmName, String memberCode, String orderDate, String orderAmount,
                         String paymentMode, String topupDate, String topupAmount) {
        this.firmName = firmName;
        this.memberCode = memberCode;
        this.orderDate = orderDate;
        this.orderAmount = orderAmount;
        this.paymentMode = paymentMode;
        this.topupDate = topupDate;
        this.topupAmount = topupAmount;
    }

    public String getFirmName() { return firmName; }
    public String getMemberCode() { return memberCode; }
    public String getOrderDate() { return orderDate; }
    public String getOrderAmount() { return orderAmount; }
    public String getPaymentMode() { return paymentMode; }
    public String getTopupDate() { return topupDate; }
    public String getTopupAmount() { return topupAmount; }
}
