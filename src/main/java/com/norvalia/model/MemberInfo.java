package com.norvalia.model;

/**
 * A member of the downline, as the member list returns it.
 */
public class MemberInfo {

    private final String firmName, memberName, mobileNo, commission, balance, id, memberCode, dmrBalance;

    public MemberInfo(String firmName, String memberName, String mobileNo, String commission,
                      String balance, String id, String memberCode, String dmrBalance) {
        this.firmName = firmName;
        this.memberName = memberName;
        this.mobileNo = mobileNo;
        this.commission = commission;
        this.balance = balance;
        this.id = id;
        this.memberCode = memberCode;
        this.dmrBalance = dmrBalance;
    }

    public String getFirmName() { return firmName; }
    public String getMemberName() { return memberName; }
    public String getMobileNo() { return mobileNo; }
    public String getCommission() { return commission; }
    public String getBalance() { return balance; }
    public String getId() { return id; }
    public String getMemberCode() { return memberCode; }

    // A member picked from a suggestion list stands in the text field as its firm name.
    @Override
    public String toString() { return firmName; }
}
