// Stand-in for the recharge portal's web services: top-ups, debits and vouchers between a member and its downline,
// top-up requests to the parent, member registration, KYC uploads and complaints.
package portal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Every request but MemberRegistration carries MOBILENO + SMSPWD of the member it comes from (else STCODE 1).
 * MEMBERCODE / MCODE name a member of the caller's downline (parent = caller), else "Member not found".
 * WT is the wallet: 1 main, 2 second (a member with one wallet uses its main wallet).
 *   TopupTransfer (TOPUP: MEMBERCODE, AMOUNT, WT, GV)  moves AMOUNT from the caller to the member; GV "1" also
 *                  enters a voucher of the same amount (paid at once). STMSG names both new balances; BALANCE
 *                  and DISCOUNT are the caller's main balance and commission. A short balance is refused
 *   MemberDebit (DEB: MEMBERCODE, AMOUNT, REASON, WT)  moves AMOUNT back from the member to the caller
 *   VoucherEntry (MVE: MEMBERCODE, REFNO, AMOUNT, VDATE d/m/yyyy, REMARKS, WT)  a payment received from the member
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
 * Top-ups, debits and vouchers are recorded in PortalState.transactions as ReportMethods' header sets out, and
 * the member outstanding (GetMemberOutstanding) is a report of ReportMethods: a top-up on the member who got it
 * (TOPUPAMT, with ORDERID of an approved request), a debit as two ledger lines (PARTICULARS), a voucher on the
 * member who paid (VOUCHERNO).
 */
final class TopupMethods {
    static void register(Map<String, Methods.Handler> table) {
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

    static Map<String, Object> transfer(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), to = s.downline(me, r.get("MEMBERCODE"));
        BigDecimal amount = r.amount("AMOUNT");
        String paid = topup(s, me, to, amount, r.wallet(), Map.of());
        if ("1".equals(r.get("GV").trim())) voucher(s, to, amount, r.wallet(), paid, "Voucher of top-up " + paid, LocalDate.now().format(PortalState.DAY));
        Map<String, Object> a = Methods.ok("Transferred " + Member.money(amount) + " to " + to.shopName + " (" + to.code + "). Member balance: "
                + balance(to, r.wallet()) + ", your balance: " + balance(me, r.wallet()));
        a.put("BALANCE", Member.money(me.balance));
        a.put("DISCOUNT", Member.money(me.commission));
        return a;
    }

    static Map<String, Object> debit(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), from = s.downline(me, r.get("MEMBERCODE"));
        BigDecimal amount = r.amount("AMOUNT");
        int wallet = r.wallet();
        String reason = r.get("REASON").trim();
        from.debit(amount, wallet);
        me.credit(amount, wallet);
        s.record(from, line("Debit by " + me.shopName + ": " + reason, BigDecimal.ZERO, amount, wallet));
        s.record(me, line("Debit of " + from.shopName + " (" + from.code + "): " + reason, amount, BigDecimal.ZERO, wallet));
        return Methods.ok("Debited " + Member.money(amount) + " from " + from.shopName + " (" + from.code + "). Member balance: "
                + balance(from, wallet) + ", your balance: " + balance(me, wallet));
    }

    static Map<String, Object> voucher(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), m = s.downline(me, r.get("MEMBERCODE"));
        BigDecimal amount = r.amount("AMOUNT");
        String date = r.get("VDATE").trim();
        try {
            LocalDate.parse(date, PortalState.DAY);
        } catch (DateTimeParseException e) {
            throw new Methods.Refusal("Invalid voucher date");
        }
        String no = voucher(s, m, amount, r.wallet(), r.get("REFNO").trim(), r.get("REMARKS").trim(), date);
        return Methods.ok("Voucher " + no + " of " + Member.money(amount) + " entered for " + m.shopName + " (" + m.code + ")");
    }

    static Map<String, Object> request(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        BigDecimal amount = r.amount("AMOUNT");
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
        q.put("ORDERDATE", LocalDateTime.now().format(PortalState.DATE));
        q.put("TRNDATE", q.get("ORDERDATE"));
        q.put("WT", String.valueOf(r.wallet()));
        q.put("WTN", r.wallet() == 2 ? "DMR Wallet" : "Regular Wallet");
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
        return Methods.list(rows, "No pending top-up requests");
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
                BigDecimal amount = r.amount("AMOUNT");
                Map<String, String> order = new LinkedHashMap<>();
                for (String k : new String[]{"ORDERID", "ORDERDATE", "ORDERAMT", "PAYMENTMODE"}) order.put(k, q.get(k));
                topup(s, me, to, amount, r.wallet(), order);
                q.put("STATUS", "APPROVED");
                return Methods.ok("Top-up request " + q.get("ORDERID") + " approved: " + Member.money(amount) + " transferred to "
                        + to.shopName + " (" + to.code + "). Member balance: " + balance(to, r.wallet()) + ", your balance: " + balance(me, r.wallet()));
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
        Member added = s.newMember(mobile, "p" + s.digits(7), (r.get("FNAME").trim() + " " + r.get("LNAME").trim()).trim(), r.get("FIRM").trim(),
                String.valueOf(by.level + 1), by.code, r.get("EMAIL").trim(), "", r.get("PC").trim(), r.get("STID").trim());
        s.sendSms(mobile, "Welcome " + added.name + ". User id: " + mobile + ", password: " + added.password + ", SMS PIN: " + added.smsPwd);
        return Methods.ok("Member " + added.code + " registered; the sign-in details were sent by SMS to " + mobile);
    }

    static Map<String, Object> kyc(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r), m = r.get("MCODE").isBlank() ? me : s.downline(me, r.get("MCODE"));
        if (r.get("PAN").isBlank() && r.get("ACN").isBlank() && r.get("DLN").isBlank() && r.get("ECN").isBlank() && r.get("GST").isBlank())
            throw new Methods.Refusal("Enter at least one document number");
        Map<String, String> upload = new LinkedHashMap<>(r.fields);
        upload.remove("SMSPWD");
        upload.put("MCODE", m.code);
        upload.put("DATE", LocalDateTime.now().format(PortalState.DATE));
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
        c.put("COMPLAINTDATE", LocalDateTime.now().format(PortalState.DATE));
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
        LocalDate day;
        try {
            day = date.isEmpty() ? null : LocalDate.parse(date, PortalState.DAY);
        } catch (DateTimeParseException e) {
            throw new Methods.Refusal("Invalid complaint date");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> c : s.complaints) {
            if (!me.code.equals(c.get("MEMBERCODE"))) continue;
            if (!id.isEmpty() ? id.equals(c.get("COMPLAINTID")) : day != null ? LocalDateTime.parse(c.get("COMPLAINTDATE"), PortalState.DATE).toLocalDate().equals(day)
                    : "PENDING".equals(c.get("STATUS"))) rows.add(c);
        }
        return Methods.list(rows, "No complaints found");
    }

    /** Moves amount from one member to its downline member and records the top-up; returns its TRNNO. */
    private static String topup(PortalState s, Member from, Member to, BigDecimal amount, int wallet, Map<String, String> order) {
        from.debit(amount, wallet);
        to.credit(amount, wallet);
        String now = LocalDateTime.now().format(PortalState.DATE);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FIRMNAME", to.shopName);
        row.put("WT", String.valueOf(wallet));
        row.put("ORDERDATE", now);
        row.put("ORDERAMT", Member.money(amount));
        row.put("PAYMENTMODE", "Transfer");
        row.put("TOPUPDATE", now);
        row.put("TOPUPAMT", Member.money(amount));
        row.putAll(order);
        return s.record(to, row).get("TRNNO");
    }

    /** A ledger line of a wallet. */
    private static Map<String, String> line(String particulars, BigDecimal credit, BigDecimal debit, int wallet) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("PARTICULARS", particulars);
        row.put("CREDIT", Member.money(credit));
        row.put("DEBIT", Member.money(debit));
        row.put("WT", String.valueOf(wallet));
        return row;
    }

    /** Records a voucher (a payment member m made to its parent); returns its number. */
    private static String voucher(PortalState s, Member m, BigDecimal amount, int wallet, String refNo, String remarks, String date) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FIRMNAME", m.shopName);
        row.put("WT", String.valueOf(wallet));
        row.put("REFNO", refNo);
        row.put("AMOUNT", Member.money(amount));
        row.put("VDATE", date);
        row.put("REMARKS", remarks);
        s.record(m, row).put("VOUCHERNO", row.get("TRNNO"));
        return row.get("TRNNO");
    }

    private static String balance(Member m, int wallet) {
        return Member.money(m.balance(wallet));
    }
}
