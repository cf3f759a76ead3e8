/*
 * Carries one voucher row as six immutable strings, set once by the constructor and only read
 * afterwards.
 */
package com.norvalia.model;

/**
 * A payment voucher entered for a member.
 */
public class Voucher {

    private final String voucherNo, firmName, voucherDate, referenceNo, amount, remarks;

    /**
     * The arguments are positional and all Strings, so passing them out of order compiles but
     * mislabels the values.
     */
    public Voucher(String voucherNo, String firmName, String voucherDate, String referenceNo,
                   String amount, String remarks) {
        this.voucherNo = voucherNo;
        this.firmName = firmName;
        this.voucherDate = voucherDate;
        this.referenceNo = referenceNo;
        this.amount = amount;
        this.remarks = remarks;
    }

    public String getVoucherNo() { return voucherNo; }
    public String getFirmName() { return firmName; }
    public String getVoucherDate() { return voucherDate; }
    public String getReferenceNo() { return referenceNo; }
    public String getAmount() { return amount; }
    public String getRemarks() { return remarks; }
}
