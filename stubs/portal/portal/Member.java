// Stand-in for the recharge portal's web services: one member account, as seeded from seed.txt and changed by requests.
package portal;

import java.math.BigDecimal;
import java.util.Map;

final class Member {
    final String id, code, userId, parentCode;
    /** The profile, which the payments module's agent profile edits. */
    String name, shopName, email, address, city, pincode, stateId;
    final int level;
    /** Login password; the SMS password is the credential every later request carries as MOBILENO + SMSPWD. */
    String password, mobile, smsPwd;
    /** Main wallet, and the second (money-transfer) wallet, null for a member with one wallet. */
    BigDecimal balance, balance2;
    /** Commission earned and not yet redeemed (the DISCOUNT of balance replies). */
    BigDecimal commission;
    final BigDecimal threshold;
    /** Flags "0"/"1" sent at login: OTP on a new device, PIN before a payment, SMS PIN on complaints,
     * confirm-number field, recharge-type choice, payment options, theme change. */
    final boolean otpRequired, pinRequired, smsPinRequired, confirmMobile, rechargeType, paymentMode, themeFlag;
    final int balanceType;
    /** The OTP sent at the last login, until it is validated. */
    String pendingOtp;
    /** The push token the app last registered for this member. */
    String deviceToken = "";

    Member(Map<String, String> m) {
        id = m.get("id");
        code = m.get("code");
        userId = m.get("userid");
        password = m.get("password");
        mobile = m.get("mobile");
        smsPwd = m.get("smspwd");
        name = m.get("name");
        shopName = m.get("shop");
        email = m.getOrDefault("email", "");
        level = Integer.parseInt(m.get("level"));
        parentCode = m.getOrDefault("parent", "");
        balance = new BigDecimal(m.getOrDefault("balance", "0"));
        balance2 = m.containsKey("balance2") ? new BigDecimal(m.get("balance2")) : null;
        commission = new BigDecimal(m.getOrDefault("commission", "0"));
        threshold = new BigDecimal(m.getOrDefault("threshold", "0"));
        otpRequired = "1".equals(m.get("otp"));
        pinRequired = "1".equals(m.get("pinflag"));
        smsPinRequired = "1".equals(m.get("smspinflag"));
        confirmMobile = "1".equals(m.get("confirmmobile"));
        rechargeType = "1".equals(m.get("rechargetype"));
        paymentMode = "1".equals(m.get("paymentmode"));
        themeFlag = "1".equals(m.get("themeflag"));
        balanceType = Integer.parseInt(m.getOrDefault("balancetype", "1"));
        address = m.getOrDefault("address", "");
        city = m.getOrDefault("city", "");
        pincode = m.getOrDefault("pincode", "");
        stateId = m.getOrDefault("stateid", "");
    }

    /** The balance of wallet 1 (main) or 2; a member with one wallet has the main wallet only. */
    BigDecimal balance(int wallet) {
        return wallet == 2 && balance2 != null ? balance2 : balance;
    }

    /** The wallet a WT value names: 2, else 1. */
    static int wallet(String wt) {
        return "2".equals(wt == null ? null : wt.trim()) ? 2 : 1;
    }

    /** Takes amount out of wallet 1 (main) or 2; a short balance is refused and nothing moves. */
    void debit(BigDecimal amount, int wallet) {
        BigDecimal from = balance(wallet);
        if (amount.signum() <= 0) throw new Methods.Refusal("Invalid amount");
        if (from.compareTo(amount) < 0) throw new Methods.Refusal("Insufficient balance. Balance: " + money(from));
        if (from == balance) balance = balance.subtract(amount); else balance2 = balance2.subtract(amount);
    }

    /** Puts amount into wallet 1 (main) or 2. */
    void credit(BigDecimal amount, int wallet) {
        if (wallet == 2 && balance2 != null) balance2 = balance2.add(amount); else balance = balance.add(amount);
    }

    int walletCount() {
        return balance2 == null ? 1 : 2;
    }

    /** An amount as the app shows and parses it: "1500", "45.5". */
    static String money(BigDecimal amount) {
        return amount == null ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
