package com.nornenix.j4;

/**
 * A bank of the AEPS bank list (IIN, BankName); the bank field's suggestions show and filter by
 * its name.
 */
public class BankItem2 {
    private long iin;
    private String bankName = "";

    public long getIin() { return iin; }
    public void setIin(long iin) { this.iin = iin; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    @Override
    public String toString() {
        return bankName;
    }
}
