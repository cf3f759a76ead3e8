// Stand-in for the recharge portal's web services: money transfer (DMRService.asmx), its senders, their recipients and transfers.
package portal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The app's two money-transfer modules send the same requests under their own SOAP method prefix, NPP_ or RPA_.
 * Every request carries MOBILENO + SMSPWD of a member (else STCODE 1). Senders (the [dmrsenders] table) are the
 * portal's customers who send money; CM names one by its mobile number or its number CNO. Their recipients are
 * the [dmrrecipients] rows of that CNO; RNO names one by its RNO or its RID. An OTP goes to the sender by SMS.
 *   CustomerLogin (NCSL: CM)  unknown sender STCODE 2; not yet verified STCODE 3; else STCODE 0 and STMSG
 *                  {CNO, CMNO, CNM, LIMIT (left to send this month), RVC (recipient count), IMPS, NEFT (1: mode
 *                  open), LOCATION (1: transfers need the member's location), RECP [recipients]}
 *   CustomerEnroll (NCENR: CUSTOMERNO, FNAME, LNAME, AD1, AD2, AD3, PC, CITY, STATE)  a new sender, unverified,
 *                  with [dmr] senderlimit; OTPREQ 1 (the OTP is sent)
 *   VerifyCustomer (NVC: CM, OTP)            the sender's pending OTP verifies it
 *   ResendCOTP (NRCOTP: CM)                  a new OTP for an unverified sender, also answered as OTP
 *   AddBeneficiary (NAB: CM, RNM, BKID, RMNO, ACNO, IFSC)  BKID is a [dmrbanks] id
 *   DeleteBeneficiary (NDB: CM, RNO)         an OTP to confirm with: OTPREQ 1, OTP
 *   SubmitDBOTP (NSDBOTP: CM, RNO, OTP)      deletes the recipient; STMSG the recipients left
 *   ResendDBOTP (NRDBOTP: CM, RNO)           a new OTP for that deletion, also answered as OTP
 *   GetTransactionCharge (NGTC: CM, RNO, AMT, MODE 1 IMPS / 2 NEFT)  STMSG the charge ([dmrcharges]: PERCENT of
 *                  AMT, at least MINIMUM)
 *   TransactionRequest (NTR: as NGTC, with LG longitude, LT latitude, GAC accuracy)  debits AMT + charge from the
 *                  member's main balance (a short balance is refused) and AMT from the sender's LIMIT; a sender
 *                  with LOCATION 1 needs LG, LT and GAC, inside India. STMSG the result; BALANCE, DISCOUNT, OS
 *                  (owed to the parent: top-ups less vouchers and debits), LIMIT
 * A recipient row in a reply: RNO, RID, RNM, RMNO, RBNM (bank), RIFSC, RACNO, ASTATUS (1 active). A transfer is
 * recorded on the member as a recharge row of ReportMethods' header: TYPE DMR, SERNAME, CUSTNO (account), AMT, CHARGE,
 * STATUS, STATUSMSG, OPRID (bank reference), SENDER, RNO, LG, LT, GAC.
 */
final class MoneyTransferMethods {
    static void register(Map<String, Methods.Handler> table) {
        for (String prefix : new String[]{"NPP_", "RPA_"}) {
            table.put(prefix + "CustomerLogin", MoneyTransferMethods::login);
            table.put(prefix + "CustomerEnroll", MoneyTransferMethods::enroll);
            table.put(prefix + "VerifyCustomer", MoneyTransferMethods::verify);
            table.put(prefix + "ResendCOTP", MoneyTransferMethods::resendOtp);
            table.put(prefix + "AddBeneficiary", MoneyTransferMethods::addRecipient);
            table.put(prefix + "DeleteBeneficiary", MoneyTransferMethods::deleteRecipient);
            table.put(prefix + "SubmitDBOTP", MoneyTransferMethods::submitDeleteOtp);
            table.put(prefix + "ResendDBOTP", MoneyTransferMethods::deleteRecipient);
            table.put(prefix + "GetTransactionCharge", (r, s) -> Methods.ok(Member.money(charge(r, s, recipient(s, sender(r, s), r)))));
            table.put(prefix + "TransactionRequest", MoneyTransferMethods::transfer);
        }
    }

    static Map<String, Object> login(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = find(s, r.get("CM"));
        if (sender == null) throw new Methods.Refusal(2, "Sender not registered. Kindly register the sender");
        if (!"1".equals(sender.get("VERIFIED"))) throw new Methods.Refusal(3, "Sender not verified. Kindly verify with the OTP sent to " + sender.get("CMNO"));
        List<Map<String, Object>> recipients = recipients(s, sender);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CNO", Integer.parseInt(sender.get("CNO")));
        m.put("CMNO", sender.get("CMNO"));
        m.put("CNM", sender.get("CNM"));
        m.put("LIMIT", sender.get("LIMIT"));
        m.put("RVC", String.valueOf(recipients.size()));
        for (String flag : new String[]{"IMPS", "NEFT", "LOCATION"}) m.put(flag, Integer.parseInt(sender.get(flag)));
        m.put("RECP", recipients);
        return Methods.ok(m);
    }

    static Map<String, Object> enroll(PortalRequest r, PortalState s) {
        s.authenticate(r);
        String mobile = r.get("CUSTOMERNO").trim();
        if (!mobile.matches("[0-9]{10}")) throw new Methods.Refusal("Invalid sender mobile number");
        if (find(s, mobile) != null) throw new Methods.Refusal("Sender " + mobile + " is already registered");
        for (String field : new String[]{"FNAME", "LNAME", "AD1", "PC", "CITY", "STATE"})
            if (r.get(field).isBlank()) throw new Methods.Refusal("Sender details incomplete: " + field);
        Map<String, String> sender = new LinkedHashMap<>();
        sender.put("CNO", s.nextId());
        sender.put("CMNO", mobile);
        sender.put("CNM", r.get("FNAME").trim() + " " + r.get("LNAME").trim());
        sender.put("LIMIT", s.table("dmr").get(0).get("senderlimit"));
        sender.put("IMPS", "1");
        sender.put("NEFT", "1");
        sender.put("LOCATION", "0");
        sender.put("VERIFIED", "0");
        sender.put("ADDRESS", String.join(", ", r.get("AD1"), r.get("AD2"), r.get("AD3"), r.get("CITY"), r.get("STATE"), r.get("PC")));
        s.table("dmrsenders").add(sender);
        Map<String, Object> a = Methods.ok("Sender " + mobile + " registered. Kindly verify with the OTP sent to it");
        a.put("OTPREQ", 1);
        otp(s, sender, "OTP", "registration");
        return a;
    }

    static Map<String, Object> verify(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = sender(r, s);
        if ("1".equals(sender.get("VERIFIED"))) throw new Methods.Refusal("Sender already verified");
        checkOtp(sender, "OTP", r);
        sender.put("VERIFIED", "1");
        return Methods.ok("Sender " + sender.get("CMNO") + " verified");
    }

    static Map<String, Object> resendOtp(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = sender(r, s);
        if ("1".equals(sender.get("VERIFIED"))) throw new Methods.Refusal("Sender already verified");
        return sent(sender, otp(s, sender, "OTP", "registration"));
    }

    static Map<String, Object> addRecipient(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = sender(r, s);
        String bank = null;
        for (Map<String, String> b : s.table("dmrbanks")) if (b.get("BKID").equals(r.get("BKID").trim())) bank = b.get("BANKNAME");
        if (bank == null) throw new Methods.Refusal("Invalid bank");
        if (!r.get("ACNO").trim().matches("[0-9]{6,18}")) throw new Methods.Refusal("Invalid account number");
        if (!r.get("IFSC").trim().toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) throw new Methods.Refusal("Invalid IFSC");
        Map<String, String> recipient = new LinkedHashMap<>();
        String rno = s.nextId();
        recipient.put("RNO", rno);
        recipient.put("RID", "B" + rno);
        recipient.put("CNO", sender.get("CNO"));
        recipient.put("RNM", r.get("RNM").trim());
        recipient.put("RMNO", r.get("RMNO").trim());
        recipient.put("BKID", r.get("BKID").trim());
        recipient.put("RACNO", r.get("ACNO").trim());
        recipient.put("RIFSC", r.get("IFSC").trim().toUpperCase());
        recipient.put("ASTATUS", "1");
        s.table("dmrrecipients").add(recipient);
        return Methods.ok("Beneficiary " + recipient.get("RNM") + " (" + bank + " A/c " + recipient.get("RACNO") + ") added");
    }

    /** DeleteBeneficiary and ResendDBOTP: a (new) OTP to confirm the deletion with. */
    static Map<String, Object> deleteRecipient(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = sender(r, s);
        Map<String, Object> a = sent(sender, otp(s, sender, "DBOTP" + recipient(s, sender, r).get("RNO"), "deleting a beneficiary"));
        a.put("OTPREQ", 1);
        return a;
    }

    static Map<String, Object> submitDeleteOtp(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> sender = sender(r, s), recipient = recipient(s, sender, r);
        checkOtp(sender, "DBOTP" + recipient.get("RNO"), r);
        s.table("dmrrecipients").remove(recipient);
        return Methods.ok(recipients(s, sender));
    }

    static Map<String, Object> transfer(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        Map<String, String> sender = sender(r, s), recipient = recipient(s, sender, r);
        BigDecimal amount = amount(r), charge = charge(r, s, recipient), limit = new BigDecimal(sender.get("LIMIT"));
        if ("1".equals(sender.get("LOCATION"))) {
            if (r.get("LG").isBlank() || r.get("LT").isBlank() || r.get("GAC").isBlank()) throw new Methods.Refusal("Location detail not received");
            double longitude = Double.parseDouble(r.get("LG")), latitude = Double.parseDouble(r.get("LT"));
            if (latitude < 6 || latitude > 37 || longitude < 68 || longitude > 98) throw new Methods.Refusal("Transfers are allowed only from within India");
        }
        if (amount.compareTo(limit) > 0) throw new Methods.Refusal("Amount exceeds the sender's limit of " + Member.money(limit));
        me.debit(amount.add(charge), 1);
        sender.put("LIMIT", Member.money(limit.subtract(amount)));
        String mode = "1".equals(r.get("MODE").trim()) ? "IMPS" : "NEFT", bankRef = s.digits(12), account = recipient.get("RACNO");
        String message = "Transferred " + Member.money(amount) + " by " + mode + " to " + recipient.get("RNM") + " A/c " + account + ", charge "
                + Member.money(charge) + ". Bank ref " + bankRef;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TYPE", "DMR");
        row.put("SERNAME", "Money Transfer " + mode);
        row.put("CUSTNO", account);
        row.put("AMT", Member.money(amount));
        row.put("CHARGE", Member.money(charge));
        row.put("STATUS", "SUCCESS");
        row.put("STATUSMSG", message);
        row.put("OPRID", bankRef);
        row.put("SENDER", sender.get("CMNO"));
        row.put("RNO", recipient.get("RNO"));
        for (String key : new String[]{"LG", "LT", "GAC"}) row.put(key, r.get(key).trim());
        s.record(me, row);
        Map<String, Object> a = Methods.ok(message);
        a.put("BALANCE", Member.money(me.balance));
        a.put("DISCOUNT", Member.money(me.commission));
        a.put("OS", Member.money(owed(s, me)));
        a.put("LIMIT", sender.get("LIMIT"));
        return a;
    }

    /** The charge of a transfer of AMT by MODE to the recipient. */
    private static BigDecimal charge(PortalRequest r, PortalState s, Map<String, String> recipient) {
        BigDecimal amount = amount(r);
        for (Map<String, String> c : s.table("dmrcharges")) {
            if (!c.get("MODE").equals(r.get("MODE").trim())) continue;
            BigDecimal charge = amount.multiply(new BigDecimal(c.get("PERCENT"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            return charge.max(new BigDecimal(c.get("MINIMUM")));
        }
        throw new Methods.Refusal("Invalid transfer mode");
    }

    /** What the member owes its parent: top-ups received less vouchers and debits, in the main wallet. */
    private static BigDecimal owed(PortalState s, Member me) {
        return new BigDecimal(ReportMethods.outstanding(s, me, 1).get("OUTSTANDING"));
    }

    private static BigDecimal amount(PortalRequest r) {
        try {
            BigDecimal amount = new BigDecimal(r.get("AMT").trim());
            if (amount.signum() > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Methods.Refusal("Invalid amount");
    }

    /** The sender CM names, by mobile number or CNO; null when none. */
    private static Map<String, String> find(PortalState s, String cm) {
        for (Map<String, String> sender : s.table("dmrsenders"))
            if (sender.get("CMNO").equals(cm.trim()) || sender.get("CNO").equals(cm.trim())) return sender;
        return null;
    }

    private static Map<String, String> sender(PortalRequest r, PortalState s) {
        Map<String, String> sender = find(s, r.get("CM"));
        if (sender == null) throw new Methods.Refusal("Sender not found");
        return sender;
    }

    /** The sender's recipient that RNO names, by its RNO or RID. */
    private static Map<String, String> recipient(PortalState s, Map<String, String> sender, PortalRequest r) {
        String rno = r.get("RNO").trim();
        for (Map<String, String> recipient : s.table("dmrrecipients"))
            if (recipient.get("CNO").equals(sender.get("CNO")) && (recipient.get("RNO").equals(rno) || recipient.get("RID").equals(rno))) return recipient;
        throw new Methods.Refusal("Beneficiary not found");
    }

    /** The sender's recipients as replies list them. */
    private static List<Map<String, Object>> recipients(PortalState s, Map<String, String> sender) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> recipient : s.table("dmrrecipients")) {
            if (!recipient.get("CNO").equals(sender.get("CNO"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"RNO", "RID", "RNM", "RMNO"}) row.put(key, recipient.get(key));
            for (Map<String, String> b : s.table("dmrbanks")) if (b.get("BKID").equals(recipient.get("BKID"))) row.put("RBNM", b.get("BANKNAME"));
            row.put("RIFSC", recipient.get("RIFSC"));
            row.put("RACNO", recipient.get("RACNO"));
            row.put("ASTATUS", Integer.parseInt(recipient.get("ASTATUS")));
            rows.add(row);
        }
        return rows;
    }

    /** A new OTP, kept on the sender under key and sent to it by SMS. */
    private static String otp(PortalState s, Map<String, String> sender, String key, String purpose) {
        String otp = s.digits(6);
        sender.put(key, otp);
        s.sendSms(sender.get("CMNO"), "Your OTP for " + purpose + " is " + otp);
        return otp;
    }

    private static Map<String, Object> sent(Map<String, String> sender, String otp) {
        Map<String, Object> a = Methods.ok("OTP sent to " + sender.get("CMNO"));
        a.put("OTP", otp);
        return a;
    }

    private static void checkOtp(Map<String, String> sender, String key, PortalRequest r) {
        if (sender.get(key) == null || !sender.get(key).equals(r.get("OTP").trim())) throw new Methods.Refusal("Invalid OTP");
        sender.remove(key);
    }
}
