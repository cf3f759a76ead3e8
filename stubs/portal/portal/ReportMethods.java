// Stand-in for the recharge portal's web services: the reports, computed from the transactions the state holds.
package portal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/*
 * The row convention of PortalState.transactions, which every request that records a row follows (through
 * PortalState.record) and every report below reads; the seed's [transactions] sections start it. Each row
 * has TRNNO, TRNDATE (dd/MM/yyyy HH:mm:ss) and MEMBERCODE, whose wallet WT (1 when absent) it concerns, and
 * is one of four kinds, told apart by one key. No row keeps a running BALANCE: the ledgers compute it.
 *   recharge, by CUSTNO (RechargeMethods: recharges, bill payments, new DTH connections, offline-service
 *       requests; MoneyTransferMethods: transfers): SERNAME, CUSTNO, AMT, STATUS, OPRID, STATUSMSG, SERID,
 *       SERTYPE, DISCRS/DISCPER (commission earned, 0 when absent), CHARGE (a transfer's, 0 when absent), paid
 *       by MEMBERCODE with AMT; a Failed or Refunded one, or one of AMT 0 (an offline-service request not
 *       charged), moved no money
 *   top-up, by TOPUPAMT (TopupMethods: top-ups, approved top-up requests): FIRMNAME, ORDERDATE, ORDERAMT,
 *       PAYMENTMODE, TOPUPDATE, TOPUPAMT, to MEMBERCODE from that member's parent; STATUS Pending, Accepted
 *       (when absent) or Rejected; only Accepted moved money
 *   voucher, by VOUCHERNO (TopupMethods): FIRMNAME, VDATE (d/M/yyyy), REFNO, AMOUNT, REMARKS: a payment
 *       MEMBERCODE made to the parent outside the wallets
 *   other ledger line, by PARTICULARS: CREDIT and DEBIT of MEMBERCODE's wallet. A member debit is two lines,
 *       "Debit by <parent>: <reason>" debiting the member and "Debit of <member> (<code>): <reason>"
 *       crediting the parent (TopupMethods); a scratch card is a credit (ScratchCardMethods); a commission
 *       redeem is a credit with DISCRS, the commission it took out (RechargeMethods)
 * Requests carry MOBILENO + SMSPWD (TRNST: UID + PWD); FDT/TDT are d/m/yyyy, both days included. Lists
 * answer STCODE 0 with the rows in STMSG, newest first (ledgers oldest first); none is STCODE 1.
 *   GetLastRecharge (LASTRECH)                 the member's last 10 recharges, keys as recorded
 *   GetTransactionReport (TRNREP: SERSMSCODE, FDT, TDT, STATUS)   recharges of the member and its
 *                       downline, of the service with that SMS code ("" all) and status ("" all), plus
 *                       FIRMNAME of the member, DISCRS, DISCPER
 *   GetOfflineServiceReport (OSERREP: same)    the same of services other than SERTYPE 1, 2, 3 (prepaid,
 *                       DTH, postpaid): offline services
 *   GetTransactionStatus (TRNST: TRNNO, CNO)   STMSG telling the status of that recharge (CNO "" any)
 *   GetLedger (LEDGER: MEMBERCODE, FDT, TDT, WT), GetMemberLedger (GTL: MEMBERCODE, FDT, TDT, wallet 1)
 *                       ledger lines TRNDATE, PARTICULARS, CREDIT, DEBIT, BALANCE of the member ("" the
 *                       caller) or a downline member; BALANCE runs back from the wallet's balance now
 *   GetDiscountLedger (DLEDGER: FDT, TDT)      the same of the caller's commission (earned, redeemed), back
 *                       from its commission now
 *   GetMemberOutstanding (MO: MCODE, WT)       per downline member (or MCODE's): MEMBERID, MEMBERCODE,
 *                       FIRMNAME, REFILL (top-ups), RECEIVED (vouchers), DEBIT (ledger-line debits),
 *                       OUTSTANDING = REFILL - RECEIVED - DEBIT, BALANCE, all of wallet WT
 *   GetTopupList (GTL: MEMBERCODE, FDT, TDT)   top-ups given to the downline (or MEMBERCODE); OUTSTANDING
 *                       beside STMSG: their wallet-1 outstanding
 *   GetTopupReceiveList (TRL: FDT, TDT, ST)    top-ups to the caller and its top-up requests not approved
 *                       (TopupMethods), ST 0 all, 1 Pending, 2 Accepted, 3 Rejected; FIRMNAME and MEMBERCODE
 *                       name the parent who gave them
 *   GetVoucherReport (VREP: MEMBERCODE, FDT, TDT, WT)   vouchers of the downline (or MEMBERCODE) by VDATE
 *   DeleteVoucherEntry (DVE: VNO)              removes that voucher of the downline
 */
final class ReportMethods {
    private static final List<String> RECHARGE_TYPES = List.of("1", "2", "3");
    private static final List<String> TOPUP_STATUS = List.of("", "Pending", "Accepted", "Rejected");

    static void register(Map<String, Methods.Handler> t) {
        t.put("GetLastRecharge", ReportMethods::lastRecharges);
        t.put("GetTransactionReport", (r, s) -> recharges(r, s, false));
        t.put("GetOfflineServiceReport", (r, s) -> recharges(r, s, true));
        t.put("GetTransactionStatus", ReportMethods::status);
        t.put("GetLedger", (r, s) -> {
            Member m = member(s, s.authenticate(r), r.get("MEMBERCODE"));
            return listed(r, "TRNDATE", ledger(s, m, r.wallet()), "No ledger entries found");
        });
        t.put("GetMemberLedger", (r, s) -> {
            Member me = s.authenticate(r);
            if (r.get("MEMBERCODE").isBlank()) throw new Methods.Refusal("Please select a member");
            return listed(r, "TRNDATE", ledger(s, member(s, me, r.get("MEMBERCODE")), 1), "No ledger entries found");
        });
        t.put("GetDiscountLedger", (r, s) -> listed(r, "TRNDATE", discounts(s, s.authenticate(r)), "No discount entries found"));
        t.put("GetMemberOutstanding", ReportMethods::outstanding);
        t.put("GetTopupList", ReportMethods::topupsGiven);
        t.put("GetTopupReceiveList", ReportMethods::topupsReceived);
        t.put("GetVoucherReport", ReportMethods::vouchers);
        t.put("DeleteVoucherEntry", ReportMethods::deleteVoucher);
    }

    static Map<String, Object> lastRecharges(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : newestFirst(s.transactions)) {
            if (has(t, "CUSTNO") && me.code.equals(t.get("MEMBERCODE")) && rows.size() < 10) rows.add(t);
        }
        return Methods.list(rows, "No recharges found");
    }

    static Map<String, Object> recharges(PortalRequest r, PortalState s, boolean offline) {
        Member me = s.authenticate(r);
        Predicate<Map<String, String>> inRange = dates(r, "TRNDATE");
        String code = r.get("SERSMSCODE").trim(), status = r.get("STATUS").trim(), service = code.isEmpty() ? "" : "none";
        for (Map<String, String> row : s.table("services")) if (row.get("SMSCODE").equalsIgnoreCase(code)) service = row.get("SERVICEID");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : newestFirst(s.transactions)) {
            if (!has(t, "CUSTNO") || !inNetwork(s, me, t.get("MEMBERCODE")) || !inRange.test(t)) continue;
            if (offline && RECHARGE_TYPES.contains(t.get("SERTYPE"))) continue;
            if (!service.isEmpty() && !service.equals(t.get("SERID"))) continue;
            if (!status.isEmpty() && !status.equalsIgnoreCase(t.get("STATUS"))) continue;
            Map<String, String> row = new LinkedHashMap<>(t);
            row.put("FIRMNAME", s.memberByCode(t.get("MEMBERCODE")).shopName);
            row.put("DISCRS", Member.money(amount(t, "DISCRS")));
            row.put("DISCPER", Member.money(amount(t, "DISCPER")));
            rows.add(row);
        }
        return Methods.list(rows, "No transactions found");
    }

    static Map<String, Object> status(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r.get("UID"), r.get("PWD"));
        String no = r.get("TRNNO").trim(), customer = r.get("CNO").trim();
        for (Map<String, String> t : s.transactions) {
            if (has(t, "CUSTNO") && no.equals(t.get("TRNNO")) && inNetwork(s, me, t.get("MEMBERCODE"))
                    && (customer.isEmpty() || customer.equals(t.get("CUSTNO")))) {
                return Methods.ok("Transaction " + no + " (" + t.get("TRNDATE") + "): " + t.get("SERNAME") + " " + t.get("CUSTNO")
                        + " Rs " + t.get("AMT") + " is " + t.get("STATUS") + (has(t, "OPRID") ? ", operator id " + t.get("OPRID") : ""));
            }
        }
        throw new Methods.Refusal("No transaction " + no + " found for this customer number");
    }

    /** Member m's ledger lines of a wallet, oldest first; a member with one wallet has all in wallet 1. */
    static List<Map<String, String>> ledger(PortalState s, Member m, int wallet) {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> t : byTime(s.transactions)) {
            String code = t.get("MEMBERCODE");
            Member to = s.memberByCode(code);
            if ((m.balance2 == null ? 1 : wallet(t)) != wallet) continue;
            if (has(t, "TOPUPAMT") && accepted(t)) {
                Member from = to == null ? null : s.memberByCode(to.parentCode);
                if (m.code.equals(code)) lines.add(line(t, "Top-up from " + (from == null ? "the portal" : from.shopName), amount(t, "TOPUPAMT"), BigDecimal.ZERO));
                else if (from == m) lines.add(line(t, "Top-up to " + to.shopName + " (" + code + ")", BigDecimal.ZERO, amount(t, "TOPUPAMT")));
            } else if (!m.code.equals(code)) {
                continue;
            } else if (has(t, "CUSTNO") && moved(t)) {
                lines.add(line(t, t.get("SERNAME") + " " + t.get("CUSTNO") + " (" + t.get("TRNNO") + ")", BigDecimal.ZERO, amount(t, "AMT").add(amount(t, "CHARGE"))));
            } else if (has(t, "PARTICULARS")) {
                lines.add(line(t, t.get("PARTICULARS"), amount(t, "CREDIT"), amount(t, "DEBIT")));
            }
        }
        return balanced(lines, m.balance(wallet));
    }

    /** The commission member m earned on recharges and redeemed, oldest first. */
    static List<Map<String, String>> discounts(PortalState s, Member m) {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> t : byTime(s.transactions)) {
            if (!m.code.equals(t.get("MEMBERCODE")) || amount(t, "DISCRS").signum() <= 0) continue;
            if (has(t, "CUSTNO") && moved(t)) {
                lines.add(line(t, "Discount on " + t.get("SERNAME") + " " + t.get("CUSTNO") + " (" + t.get("TRNNO") + ")", amount(t, "DISCRS"), BigDecimal.ZERO));
            } else if (has(t, "PARTICULARS")) {
                lines.add(line(t, t.get("PARTICULARS"), BigDecimal.ZERO, amount(t, "DISCRS")));
            }
        }
        return balanced(lines, m.commission);
    }

    static Map<String, Object> outstanding(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : r.get("MCODE").isBlank() ? s.downline(me) : List.of(member(s, me, r.get("MCODE")))) rows.add(outstanding(s, m, r.wallet()));
        return Methods.list(rows, "No members found");
    }

    static Map<String, String> outstanding(PortalState s, Member m, int wallet) {
        BigDecimal refill = BigDecimal.ZERO, received = BigDecimal.ZERO, debit = BigDecimal.ZERO;
        for (Map<String, String> t : s.transactions) {
            if (!m.code.equals(t.get("MEMBERCODE")) || wallet(t) != wallet) continue;
            if (has(t, "TOPUPAMT") && accepted(t)) refill = refill.add(amount(t, "TOPUPAMT"));
            else if (has(t, "VOUCHERNO")) received = received.add(amount(t, "AMOUNT"));
            else if (has(t, "PARTICULARS")) debit = debit.add(amount(t, "DEBIT"));
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("MEMBERID", m.id);
        row.put("MEMBERCODE", m.code);
        row.put("FIRMNAME", m.shopName);
        row.put("REFILL", Member.money(refill));
        row.put("RECEIVED", Member.money(received));
        row.put("DEBIT", Member.money(debit));
        row.put("OUTSTANDING", Member.money(refill.subtract(received).subtract(debit)));
        row.put("BALANCE", Member.money(m.balance(wallet)));
        return row;
    }

    static Map<String, Object> topupsGiven(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Member> members = r.get("MEMBERCODE").isBlank() ? s.downline(me) : List.of(member(s, me, r.get("MEMBERCODE")));
        Predicate<Map<String, String>> inRange = dates(r, "TRNDATE");
        List<Map<String, String>> rows = new ArrayList<>();
        BigDecimal outstanding = BigDecimal.ZERO;
        for (Member m : members) outstanding = outstanding.add(new BigDecimal(outstanding(s, m, 1).get("OUTSTANDING")));
        for (Map<String, String> t : newestFirst(s.transactions)) {
            if (has(t, "TOPUPAMT") && members.contains(s.memberByCode(t.get("MEMBERCODE"))) && inRange.test(t)) rows.add(t);
        }
        Map<String, Object> a = Methods.list(rows, "No top-ups found");
        a.put("OUTSTANDING", Member.money(outstanding));
        return a;
    }

    static Map<String, Object> topupsReceived(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        Member parent = s.memberByCode(me.parentCode);
        Predicate<Map<String, String>> inRange = dates(r, "TRNDATE");
        int st = Integer.parseInt("0" + r.get("ST").trim());
        if (st >= TOPUP_STATUS.size()) throw new Methods.Refusal("Invalid status");
        String status = TOPUP_STATUS.get(st);
        List<Map<String, String>> rows = new ArrayList<>(), all = new ArrayList<>(s.topupRequests);
        all.removeIf(q -> "APPROVED".equals(q.get("STATUS"))); // an approved request is listed as the top-up it made
        all.addAll(s.transactions);
        for (Map<String, String> t : newestFirst(all)) {
            if (!has(t, "TOPUPAMT") || !me.code.equals(t.get("MEMBERCODE")) || !inRange.test(t)) continue;
            if (!status.isEmpty() && !status.equalsIgnoreCase(t.getOrDefault("STATUS", "").isEmpty() ? "Accepted" : t.get("STATUS"))) continue;
            Map<String, String> row = new LinkedHashMap<>(t);
            if (parent != null) {
                row.put("FIRMNAME", parent.shopName);
                row.put("MEMBERCODE", parent.code);
            }
            rows.add(row);
        }
        return Methods.list(rows, "No top-ups found");
    }

    static Map<String, Object> vouchers(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Member> members = r.get("MEMBERCODE").isBlank() ? s.downline(me) : List.of(member(s, me, r.get("MEMBERCODE")));
        Predicate<Map<String, String>> inRange = dates(r, "VDATE");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> t : newestFirst(s.transactions)) {
            if (has(t, "VOUCHERNO") && members.contains(s.memberByCode(t.get("MEMBERCODE"))) && r.wallet() == wallet(t) && inRange.test(t)) {
                rows.add(t);
            }
        }
        return Methods.list(rows, "No vouchers found");
    }

    static Map<String, Object> deleteVoucher(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        String no = r.get("VNO").trim();
        for (Map<String, String> t : s.transactions) {
            Member payer = s.memberByCode(t.getOrDefault("MEMBERCODE", ""));
            if (no.equals(t.get("VOUCHERNO")) && payer != null && payer.parentCode.equals(me.code)) {
                s.transactions.remove(t);
                return Methods.ok("Voucher " + no + " deleted");
            }
        }
        throw new Methods.Refusal("No voucher " + no + " found");
    }

    /** The caller itself ("" code) or a member of its downline; anyone else is refused. */
    private static Member member(PortalState s, Member me, String code) {
        return code.isBlank() ? me : s.downline(me, code);
    }

    private static boolean inNetwork(PortalState s, Member me, String code) {
        Member m = s.memberByCode(code);
        return m != null && (m == me || m.parentCode.equals(me.code));
    }

    /** Rows whose date key falls from FDT to TDT; an unreadable range is refused. */
    private static Predicate<Map<String, String>> dates(PortalRequest r, String key) {
        LocalDate from, to;
        try {
            from = day(r.get("FDT"));
            to = day(r.get("TDT"));
        } catch (DateTimeParseException e) {
            throw new Methods.Refusal("Invalid date range");
        }
        return t -> !day(t.get(key)).isBefore(from) && !day(t.get(key)).isAfter(to);
    }

    private static LocalDate day(String text) {
        return LocalDate.parse(text.trim().split(" ")[0], PortalState.DAY);
    }

    private static Map<String, Object> listed(PortalRequest r, String key, List<Map<String, String>> lines, String none) {
        lines.removeIf(dates(r, key).negate());
        return Methods.list(lines, none);
    }

    /** A copy of the rows, oldest first. */
    private static List<Map<String, String>> byTime(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing(t -> LocalDateTime.parse(t.get("TRNDATE"), PortalState.DATE)));
        return sorted;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        List<Map<String, String>> sorted = byTime(rows);
        Collections.reverse(sorted);
        return sorted;
    }

    private static Map<String, String> line(Map<String, String> t, String particulars, BigDecimal credit, BigDecimal debit) {
        Map<String, String> line = new LinkedHashMap<>();
        line.put("TRNDATE", t.get("TRNDATE"));
        line.put("PARTICULARS", particulars);
        line.put("CREDIT", Member.money(credit));
        line.put("DEBIT", Member.money(debit));
        return line;
    }

    /** Puts each line's BALANCE, running back from the balance now over the lines, newest first. */
    private static List<Map<String, String>> balanced(List<Map<String, String>> lines, BigDecimal now) {
        BigDecimal balance = now;
        for (int i = lines.size() - 1; i >= 0; i--) {
            Map<String, String> line = lines.get(i);
            line.put("BALANCE", Member.money(balance));
            balance = balance.subtract(new BigDecimal(line.get("CREDIT"))).add(new BigDecimal(line.get("DEBIT")));
        }
        return lines;
    }

    private static boolean has(Map<String, String> t, String key) {
        return !t.getOrDefault(key, "").isBlank();
    }

    private static BigDecimal amount(Map<String, String> t, String key) {
        return has(t, key) ? new BigDecimal(t.get(key).trim()) : BigDecimal.ZERO;
    }

    private static int wallet(Map<String, String> t) {
        return Member.wallet(t.get("WT"));
    }

    /** A recharge that failed or was refunded, or one of no amount (an offline-service request), moved no money. */
    private static boolean moved(Map<String, String> t) {
        return !List.of("failed", "refunded").contains(t.getOrDefault("STATUS", "").toLowerCase()) && amount(t, "AMT").signum() > 0;
    }

    /** A top-up still pending, or rejected, moved no money. */
    private static boolean accepted(Map<String, String> t) {
        return !List.of("pending", "rejected").contains(t.getOrDefault("STATUS", "").toLowerCase());
    }
}
