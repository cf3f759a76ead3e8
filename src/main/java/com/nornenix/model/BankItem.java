package com.nornenix.model;

/**
 * A bank the agent settles AEPS money to (BKID, BKNM of the agent's bank list); a spinner shows its
 * name.
 */
public class BankItem {
    private int bankId;
    private String bankName = "";

    public int getBankId() { return bankId; }
    public void setBankId(int bankId) { this.bankId = bankId; }
    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    @Override
    public String toString() {
        return bankName;
    }
}
