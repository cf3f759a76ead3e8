// Stand-in for the recharge portal's web services: top-ups, debits and vouchers between a member and its downline,
// top-up requests to the parent, member registration, KYC uploads and complaints.
package portal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Every request but MemberRegistration carries MOBILENO + SMSPWD of the member it comes from (else STCODE 1).
 * MEMBERCODE / MCODE name a member of the caller's downline (parent = caller), else "Member not found".
 * WT is the wallet: 1 main, 2 second (a member with one wallet uses its main wallet).
 *   GetMemberOutstanding (MO: MCODE, WT)  rows MEMBERID, MEMBERCODE, FIRMNAME, REFILL (top-ups given), RECEIVED
 *                  (vouchers), DEBIT (debits), OUTSTANDING (= REFILL - RECEIVED - DEBIT), BALANCE (the member's
 *                  balance in WT); one row, or every downline member when MCODE is empty
 *   TopupTransfer (TOPUP: MEMBERCODE, AMOUNT, WT, GV)  moves AMOUNT from the caller to the member; GV "1" also
 *                  enters a voucher of the same amount (paid at once). STMSG names both new balances; BALANCE
 *                  and DISCOUNT are the caller's main balance and commission. A short balance is refused
 *   MemberDebit (DEB: MEMBERCODE, AMOUNT, REASON, WT)  moves AMOUNT back from the member to the caller
 *   VoucherEntry (MVE: MEMBERCODE, REFNO, AMOUNT, VDATE, REMARKS, WT)  a payment received from the member
 *   TopupRequest (TPR: PAYMODE, AMOUNT, BID, REM, WT, OT, ACNO, FN, FI, FT)  asks the parent for a top-up; FI is
 *                  the receipt file (Base64), FN its name, FT its extension
 *   GetTopupRequestList (GTRL)  the downline's pending requests: FIRMNAME, ORDERID, ORDERAMT, MEMBERCODE, TOPUPAMT,
 *                  BANKNAME, PAYMENTMODE, DISCPER, DISCRS, ORDERDATE, WT, WTN
 *   TopupRequestAction (TRA: ORDERID, AMOUNT, ACTION APPROVE|REJECT, REM, WT)  approve tops up AMOUNT as above
 *   MemberRegistration (MREG: REGBY = the registering member's id, FIRM, FNAME, LNAME, MOBILE, EMAIL, GROUPID,
 *                  PATTERNID, SCMID, PANNO, AADHARNO, STID, PC)  a downline member one level below, who signs in
 *                  with the mobile number and the password sent to it by SMS
 *   KYCUpload (KYC: MCODE, PAN, ACN, DLN, ECN, GST with their images and extensions)  kept for the caller (MCODE
 *                  empty) or a downline member; at least one number is needed
 *   ComplaintRegister (CMP: CTYPE, CDTL)  CTYPE is an id of the [complainttypes] table; STMSG names the number
 *   GetComplaintStatus (CMS: CID, CDATE d/m/yyyy)  the caller's complaint CID, or those of CDATE, or with neither
 *                  the pending ones: COMPLAINTID, COMPLAINTDATE, COMPLAINTTYPE, DESCRIPTION, STATUS (PENDING), REPLY
 * Top-ups and debits are recorded in PortalState.transactions on the member who received or gave back the money,
 * keyed TYPE (TOPUP, DEBIT), FIRMNAME, MEMBERID, PARENTCODE (the upline member), WT, ORDERID (a request's),
 * ORDERDATE, ORDERAMT, PAYMENTMODE, TOPUPDATE, TOPUPAMT (the amount moved), REASON (debits); vouchers as TYPE
 * VOUCHER, VOUCHERNO, FIRMNAME, MEMBERID, PARENTCODE, WT, REFNO, AMOUNT, VDATE, REMARKS. Dates are dd/MM/yyyy HH:mm:ss.
 */
final class TopupMethods {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"), DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    static void register(Map<String, Methods.Handler> table) {
        table.put("GetMemberOutstanding", TopupMethods::outstanding);
        table.put("TopupTransfer", TopupMethods::transfer);
        table.put("MemberDebit", TopupMethods::debit);
        table.put("VoucherEntry", TopupMethods::voucher);
        table.put("TopupRequest", TopupMethods::request);
        table.put("GetTopupRequestList", TopupMethods::requestList);
        table.put("TopupRequestAction", TopupMethods::requestAction);
        table.put("MemberRegistration", TopupMethods::registration);
        table.put("KYCUpload", TopupMethods::kyc);
        table.put("ComplaintRegister", TopupMethods::complaint);
        table.put("GetComplaintStatus", TopupMethods::complaintStatus);
    }

    static Map<String, Object> outstanding(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        int wallet = wallet(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : s.members) {
            if (!m.parentCode.equals(me.code) || !r.get("MCODE").isBlank() && !m.code.equals(r.get("MCODE").trim())) continue;
            BigDecimal refill = BigDecimal.ZERO, received = BigDecimal.ZERO, debit = BigDecimal.ZERO;
            for (Map<String, String> t : s.transactions) {
                if (!m.code.equals(t.get("MEMBERCODE")) || !me.code.equals(t.get("PARENTCODE")) || !String.valueOf(wallet).equals(t.get("WT"))) continue;
                switch (t.getOrDefault("TYPE", "")) {
                    case "TOPUP" -> refill = refill.add(new BigDecimal(t.get("TOPUPAMT")));
                    case "DEBIT" -> debit = debit.add(new BigDecimal(t.get("TOPUPAMT")));
                    case "VOUCHER" -> received = received.add(new BigDecimal(t.get("AMOUNT")));
                    default -> { }
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("MEMBERID", m.id);
            row.put("MEMBERCODE", m.code);
            row.put("FIRMNAME", m.shopName);
            row.put("REFILL", Member.money(refill));
            row.put("RECEIVED", Member.money(received));
            row.put("DEBIT", Member.money(debit));
            row.put("OUTSTANDING", Member.money(refill.subtract(received).subtract(debit)));
            row.put("BALANCE", walletBalance(m, wallet));
            rows.add(row);
        }
        if (rows.isEmpty()) throw new Methods.Refusal("Member not found");
        return Methods.ok(rows);
    }

    static Map<String, Object> transfer(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), to = downline(s, me, r.get("MEMBERCODE"));
        BigDecimal amount = amount(r.get("AMOUNT"));
        String paid = topup(s, me, to, amount, wallet(r), Map.of());
        if ("1".equals(r.get("GV").trim())) voucher(s, me, to, amount, wallet(r), paid, "Voucher of top-up " + paid, LocalDate.now().format(DAY));
        Map<String, Object> a = Methods.ok("Transferred " + Member.money(amount) + " to " + to.shopName + " (" + to.code + "). Member balance: "
                + walletBalance(to, wallet(r)) + ", your balance: " + walletBalance(me, wallet(r)));
        a.put("BALANCE", Member.money(me.balance));
        a.put("DISCOUNT", Member.money(me.commission));
        return a;
    }

    static Map<String, Object> debit(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), from = downline(s, me, r.get("MEMBERCODE"));
        BigDecimal amount = amount(r.get("AMOUNT"));
        int wallet = wallet(r);
        from.debit(amount, wallet);
        me.credit(amount, wallet);
        s.record(from, movement("DEBIT", from, me, wallet, amount, "Debit")).put("REASON", r.get("REASON").trim());
        return Methods.ok("Debited " + Member.money(amount) + " from " + from.shopName + " (" + from.code + "). Member balance: "
                + walletBalance(from, wallet) + ", your balance: " + walletBalance(me, wallet));
    }

    static Map<String, Object> voucher(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), m = downline(s, me, r.get("MEMBERCODE"));
        BigDecimal amount = amount(r.get("AMOUNT"));
        String no = voucher(s, me, m, amount, wallet(r), r.get("REFNO").trim(), r.get("REMARKS").trim(), r.get("VDATE").trim());
        return Methods.ok("Voucher " + no + " of " + Member.money(amount) + " entered for " + m.shopName + " (" + m.code + ")");
    }

    static Map<String, Object> request(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        BigDecimal amount = amount(r.get("AMOUNT"));
        if (s.memberByCode(me.parentCode) == null) throw new Methods.Refusal("No parent member to request a top-up from");
        Map<String, String> q = new LinkedHashMap<>();
        q.put("ORDERID", s.nextId());
        q.put("FIRMNAME", me.shopName);
        q.put("MEMBERCODE", me.code);
        q.put("PARENTCODE", me.parentCode);
        q.put("ORDERAMT", Member.money(amount));
        q.put("TOPUPAMT", Member.money(amount));
        q.put("BANKNAME", r.get("BID").trim());
        q.put("PAYMENTMODE", r.get("PAYMODE").trim());
        q.put("DISCPER", "0");
        q.put("DISCRS", "0");
        q.put("ORDERDATE", LocalDateTime.now().format(DATE));
        q.put("WT", String.valueOf(wallet(r)));
        q.put("WTN", wallet(r) == 2 ? "DMR Wallet" : "Regular Wallet");
        q.put("STATUS", "PENDING");
        for (String[] k : new String[][]{{"REMARKS", "REM"}, {"REFNO", "OT"}, {"ACNO", "ACNO"}, {"FILENAME", "FN"}, {"FILETYPE", "FT"}, {"FILE", "FI"}}) {
            q.put(k[0], r.get(k[1]).trim());
        }
        s.topupRequests.add(q);
        return Methods.ok("Top-up request " + q.get("ORDERID") + " of " + q.get("ORDERAMT") + " sent"
                + (q.get("FILENAME").isEmpty() ? "" : " with the receipt " + q.get("FILENAME")));
    }

    static Map<String, Object> requestList(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> q : s.topupRequests) if (me.code.equals(q.get("PARENTCODE")) && "PENDING".equals(q.get("STATUS"))) rows.add(q);
        if (rows.isEmpty()) throw new Methods.Refusal("No pending top-up requests");
        return Methods.ok(rows);
    }

    static Map<String, Object> requestAction(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        Map<String, String> q = null;
        for (Map<String, String> x : s.topupRequests) {
            if (x.get("ORDERID").equals(r.get("ORDERID").trim()) && me.code.equals(x.get("PARENTCODE")) && "PENDING".equals(x.get("STATUS"))) q = x;
        }
        if (q == null) throw new Methods.Refusal("No such pending top-up request");
        Member to = s.memberByCode(q.get("MEMBERCODE"));
        switch (r.get("ACTION").trim()) {
            case "APPROVE" -> {
                BigDecimal amount = amount(r.get("AMOUNT"));
                Map<String, String> order = new LinkedHashMap<>();
                for (String k : new String[]{"ORDERID", "ORDERDATE", "ORDERAMT", "PAYMENTMODE"}) order.put(k, q.get(k));
                topup(s, me, to, amount, wallet(r), order);
                q.put("STATUS", "APPROVED");
                return Methods.ok("Top-up request " + q.get("ORDERID") + " approved: " + Member.money(amount) + " transferred to "
                        + to.shopName + " (" + to.code + "). Member balance: " + walletBalance(to, wallet(r)) + ", your balance: " + walletBalance(me, wallet(r)));
            }
            case "REJECT" -> {
                q.put("STATUS", "REJECTED");
                return Methods.ok("Top-up request " + q.get("ORDERID") + " rejected");
            }
            default -> throw new Methods.Refusal("Invalid action");
        }
    }

    static Map<String, Object> registration(PortalRequest r, PortalState s) {
        Member by = null;
        for (Member m : s.members) if (m.id.equals(r.get("REGBY").trim())) by = m;
        if (by == null) throw new Methods.Refusal("Invalid registering member");
        String mobile = r.get("MOBILE").trim();
        if (r.get("FNAME").isBlank() || r.get("FIRM").isBlank() || !mobile.matches("[0-9]{10}"))
            throw new Methods.Refusal("Name, firm and a 10-digit mobile number are needed");
        if (s.memberByLogin(mobile) != null) throw new Methods.Refusal("Mobile number " + mobile + " is already registered");
        int id = 0;
        for (Member m : s.members) id = Math.max(id, Integer.parseInt(m.id));
        int level = by.level + 1;
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(id + 1));
        m.put("code", (level >= Integer.parseInt(s.setting("retailerlevel")) ? "R" : "D") + s.nextId());
        m.put("userid", mobile);
        m.put("password", "p" + s.digits(7));
        m.put("mobile", mobile);
        m.put("smspwd", s.digits(4));
        m.put("pin", s.digits(4));
        m.put("name", (r.get("FNAME").trim() + " " + r.get("LNAME").trim()).trim());
        m.put("shop", r.get("FIRM").trim());
        m.put("email", r.get("EMAIL").trim());
        m.put("level", String.valueOf(level));
        m.put("parent", by.code);
        m.put("stateid", r.get("STID").trim());
        m.put("pincode", r.get("PC").trim());
        Member added = new Member(m);
        s.members.add(added);
        s.sendSms(mobile, "Welcome " + added.name + ". User id: " + mobile + ", password: " + added.password + ", SMS PIN: " + added.smsPwd);
        return Methods.ok("Member " + added.code + " registered; the sign-in details were sent by SMS to " + mobile);
    }

    static Map<String, Object> kyc(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), m = r.get("MCODE").isBlank() ? me : downline(s, me, r.get("MCODE"));
        if (r.get("PAN").isBlank() && r.get("ACN").isBlank() && r.get("DLN").isBlank() && r.get("ECN").isBlank() && r.get("GST").isBlank())
            throw new Methods.Refusal("Enter at least one document number");
        Map<String, String> upload = new LinkedHashMap<>(r.fields);
        upload.remove("SMSPWD");
        upload.put("MCODE", m.code);
        upload.put("DATE", LocalDateTime.now().format(DATE));
        s.kycUploads.add(upload);
        return Methods.ok("KYC documents of " + m.code + " received for verification");
    }

    static Map<String, Object> complaint(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        String type = null;
        for (Map<String, String> t : s.table("complainttypes")) if (t.get("CTYPE").equals(r.get("CTYPE").trim())) type = t.get("NAME");
        if (type == null) throw new Methods.Refusal("Invalid complaint type");
        if (r.get("CDTL").isBlank()) throw new Methods.Refusal("Enter the complaint details");
        Map<String, String> c = new LinkedHashMap<>();
        c.put("COMPLAINTID", s.nextId());
        c.put("COMPLAINTDATE", LocalDateTime.now().format(DATE));
        c.put("COMPLAINTTYPE", type);
        c.put("DESCRIPTION", r.get("CDTL").trim());
        c.put("STATUS", "PENDING");
        c.put("REPLY", "");
        c.put("MEMBERCODE", me.code);
        s.complaints.add(c);
        return Methods.ok("Complaint registered. Complaint ID: " + c.get("COMPLAINTID"));
    }

    static Map<String, Object> complaintStatus(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        String id = r.get("CID").trim(), date = r.get("CDATE").trim();
        String day;
        try {
            day = date.isEmpty() ? "" : LocalDate.parse(date, DAY).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        } catch (DateTimeParseException e) {
            throw new Methods.Refusal("Invalid complaint date");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : s.complaints) {
            if (!me.code.equals(c.get("MEMBERCODE"))) continue;
            if (!id.isEmpty() ? id.equals(c.get("COMPLAINTID")) : !day.isEmpty() ? c.get("COMPLAINTDATE").startsWith(day) : "PENDING".equals(c.get("STATUS"))) rows.add(c);
        }
        if (rows.isEmpty()) throw new Methods.Refusal("No complaints found");
        return Methods.ok(rows);
    }

    /** Moves amount from one member to its downline member and records the top-up; returns its TRNNO. */
    private static String topup(PortalState s, Member from, Member to, BigDecimal amount, int wallet, Map<String, String> order) {
        from.debit(amount, wallet);
        to.credit(amount, wallet);
        Map<String, String> row = movement("TOPUP", to, from, wallet, amount, "Transfer");
        row.putAll(order);
        return s.record(to, row).get("TRNNO");
    }

    /** A row of member m's account with its upline member: a top-up, debit or voucher in a wallet. */
    private static Map<String, String> row(String type, Member m, Member parent, int wallet) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("TYPE", type);
        row.put("FIRMNAME", m.shopName);
        row.put("MEMBERID", m.id);
        row.put("PARENTCODE", parent.code);
        row.put("WT", String.valueOf(wallet));
        return row;
    }

    /** A top-up or debit row; the order keys are those of a direct movement (dated now, for the amount moved). */
    private static Map<String, String> movement(String type, Member m, Member parent, int wallet, BigDecimal amount, String mode) {
        Map<String, String> row = row(type, m, parent, wallet);
        String now = LocalDateTime.now().format(DATE);
        row.put("ORDERDATE", now);
        row.put("ORDERAMT", Member.money(amount));
        row.put("PAYMENTMODE", mode);
        row.put("TOPUPDATE", now);
        row.put("TOPUPAMT", Member.money(amount));
        return row;
    }

    /** Records a voucher (a payment received from member m); returns its number. */
    private static String voucher(PortalState s, Member parent, Member m, BigDecimal amount, int wallet, String refNo, String remarks, String date) {
        Map<String, String> row = row("VOUCHER", m, parent, wallet);
        row.put("REFNO", refNo);
        row.put("AMOUNT", Member.money(amount));
        row.put("VDATE", date);
        row.put("REMARKS", remarks);
        s.record(m, row).put("VOUCHERNO", row.get("TRNNO"));
        return row.get("TRNNO");
    }

    private static Member downline(PortalState s, Member me, String code) {
        Member m = s.memberByCode(code.trim());
        if (m == null || !m.parentCode.equals(me.code)) throw new Methods.Refusal("Member not found");
        return m;
    }

    /** A positive amount, else a refusal. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            if (amount.signum() > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Methods.Refusal("Invalid amount");
    }

    private static int wallet(PortalRequest r) {
        return "2".equals(r.get("WT").trim()) ? 2 : 1;
    }

    private static String walletBalance(Member m, int wallet) {
        return Member.money(wallet == 2 && m.balance2 != null ? m.balance2 : m.balance);
    }
}
