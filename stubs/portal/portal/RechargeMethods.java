// Stand-in for the recharge portal's web services: prepaid, postpaid and DTH recharges and what they look up, commission, add money, online payments, new DTH connections and offline services.
package portal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Every request carries MOBILENO + SMSPWD of a member (else STCODE 1). Operators are the seed's
 * [services] rows: SERVICEID (SERID), SERVICENAME, SMSCODE (the OPCODE of a payment), SERVICETYPE
 * (1 prepaid, 2 DTH, 3 postpaid, 14 electricity, 37 FASTag).
 *   MobileOperatorCheck     (MOPRCH: MOBNO)          STMSG {OPER, CIRCLE}, by the longest [mobileseries] prefix
 *   GetMplanCircleList      (GCRL)                   rows CIRID, CIRNM
 *   GetSimplePlan           (GSPLAN: SERID, CIRCLE)  STMSG the JSON text {"records":{category:[{rs,desc,validity,last_update}]}}
 *   GetPrepaidROffer_Dynamic(GPROD: SERID, MOBILE)   rows RS, DESC
 *   GetPostpaidBillInfo     (GPBI: SERID, MOBILE)    STMSG {BILLNO, CNM, BILLDATE, DUEDATE, AMT} of the amount still due
 *   DTHOperatorCheck        (DOPRCH: MOBNO)          STMSG {OPER} of the DTH customer id
 *   GetDTHInfo_Dynamic      (GDID: SERID, MOBILE)    STMSG {AMT (monthly), F1..F6 customer details}
 *   GetDTHRefresh           (GDREF: SERID, MOBILE)   STMSG {CSTNO, OPR, DESC}
 *   MobileRecharge  (MRCH: OPCODE, CMOBNO, AMT, STV), PostPaidBillPay (PPB: same), DTHRecharge (DRCH: OPCODE,
 *                   CID, AMT, STV), DTHActivation (DATR: SID, OID offer, ..., CM customer mobile): debit the
 *                   member's main wallet (a short balance is refused), add the commission of the member's
 *                   pattern, and record a transaction; STMSG "... Txn Id: <TRNNO>", with BALANCE and DISCOUNT.
 *   GetDiscountMatrix       (GDM: PATID, SRTYPE)     rows SN, DP, DT of a pattern (0: the member's own), of a service type or all
 *   GetPatternList          (GPL)                    rows PATTERNID, PATTERNNAME of the levels below the member
 *   RedeemDiscount          (RED: AMT)               moves commission into the main wallet; BALANCE, DISCOUNT
 *   PU_UPIRequest           (PU: AMT, WT)            STMSG {DLU: a UPI payment link, '&' written "$$"}; no money moves
 *                                                    until the UPI payment reaches the portal
 *   PGPaymentProcess        (PGTF: PGTRNID, STATUSMSG) the app reports a gateway payment; none has reached the
 *                                                    portal (its gateway is not run here), so it is refused
 *   OfflineServiceRequest   (OSER: SID, DATA, LO, LA, GA) an offline-service request, recorded as Pending of
 *                                                    AMT 0 with DATA as CUSTNO; ReportMethods' offline-service report lists it
 * Rows are recorded in PortalState.transactions as ReportMethods' header sets out: a payment as a recharge
 * (FIRMNAME, CUSTNO, AMT, STATUS, STATUSMSG, OPRID the operator's reference, SERID, SERNAME, SERTYPE, OPCODE,
 * DISCRS, DISCPER, WT), a redeem as a ledger line (PARTICULARS, CREDIT, DEBIT, WT) with DISCRS.
 */
final class RechargeMethods {
    static void register(Map<String, Methods.Handler> t) {
        t.put("MobileOperatorCheck", RechargeMethods::operatorCheck);
        t.put("GetMplanCircleList", (r, s) -> rows(s, r, s.table("circles")));
        t.put("GetSimplePlan", RechargeMethods::simplePlans);
        t.put("GetPrepaidROffer_Dynamic", RechargeMethods::rOffers);
        t.put("GetPostpaidBillInfo", RechargeMethods::billInfo);
        t.put("DTHOperatorCheck", (r, s) -> Methods.ok(Map.of("OPER", service(s, dthCustomer(r, s, "MOBNO").get("SERID"), "2").get("SERVICENAME"))));
        t.put("GetDTHInfo_Dynamic", RechargeMethods::dthInfo);
        t.put("GetDTHRefresh", RechargeMethods::dthRefresh);
        t.put("MobileRecharge", (r, s) -> pay(r, s, "1", "CMOBNO"));
        t.put("PostPaidBillPay", (r, s) -> pay(r, s, "3", "CMOBNO"));
        t.put("DTHRecharge", (r, s) -> pay(r, s, "2", "CID"));
        t.put("DTHActivation", RechargeMethods::dthActivation);
        t.put("GetDiscountMatrix", RechargeMethods::discountMatrix);
        t.put("GetPatternList", RechargeMethods::patterns);
        t.put("RedeemDiscount", RechargeMethods::redeem);
        t.put("PU_UPIRequest", RechargeMethods::upiRequest);
        t.put("PGPaymentProcess", RechargeMethods::gatewayPayment);
        t.put("OfflineServiceRequest", RechargeMethods::offlineRequest);
    }

    static Map<String, Object> operatorCheck(PortalRequest r, PortalState s) {
        s.authenticate(r);
        String number = mobile(r.get("MOBNO"));
        Map<String, String> best = null;
        for (Map<String, String> row : s.table("mobileseries")) {
            if (number.startsWith(row.get("SERIES")) && (best == null || row.get("SERIES").length() > best.get("SERIES").length())) best = row;
        }
        if (best == null) throw new Methods.Refusal("Operator not found for " + number);
        return Methods.ok(Map.of("OPER", best.get("OPER"), "CIRCLE", best.get("CIRCLE")));
    }

    static Map<String, Object> simplePlans(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
        for (Map<String, String> row : s.table("plans")) {
            if (!row.get("SERID").equals(r.get("SERID").trim()) || !row.get("CIRCLE").equalsIgnoreCase(r.get("CIRCLE").trim())) continue;
            records.computeIfAbsent(row.get("CATEGORY"), k -> new ArrayList<>())
                    .add(Map.of("rs", row.get("RS"), "desc", row.get("DESC"), "validity", row.get("VALIDITY"), "last_update", row.get("UPDATED")));
        }
        if (records.isEmpty()) throw new Methods.Refusal("No plans for this operator in " + r.get("CIRCLE"));
        return Methods.ok(PortalRequest.json(Map.of("records", records)));
    }

    static Map<String, Object> rOffers(PortalRequest r, PortalState s) {
        s.authenticate(r);
        mobile(r.get("MOBILE"));
        List<Map<String, String>> offers = new ArrayList<>();
        for (Map<String, String> row : s.table("roffers")) if (row.get("SERID").equals(r.get("SERID").trim())) offers.add(row);
        return rows(s, r, offers);
    }

    static Map<String, Object> billInfo(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> bill = bill(s, r.get("SERID").trim(), mobile(r.get("MOBILE")));
        if (bill == null || new BigDecimal(bill.get("AMT")).signum() <= 0) throw new Methods.Refusal("No bill is due for " + r.get("MOBILE").trim());
        return Methods.ok(bill);
    }

    static Map<String, Object> dthInfo(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> c = dthCustomer(r, s, "MOBILE");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("AMT", c.get("MONTHLY"));
        info.put("F1", "Name : " + c.get("NAME"));
        info.put("F2", "Plan : " + c.get("PLAN"));
        info.put("F3", "Monthly : Rs " + c.get("MONTHLY"));
        info.put("F4", "Balance : Rs " + c.get("BALANCE"));
        info.put("F5", "Next recharge : " + c.get("NEXTDUE"));
        info.put("F6", "Status : " + c.get("STATUS"));
        return Methods.ok(info);
    }

    static Map<String, Object> dthRefresh(PortalRequest r, PortalState s) {
        s.authenticate(r);
        Map<String, String> c = dthCustomer(r, s, "MOBILE");
        return Methods.ok(Map.of("CSTNO", c.get("CSTNO"), "OPR", service(s, c.get("SERID"), "2").get("SERVICENAME"),
                "DESC", "Refresh signal sent to the box, status " + c.get("STATUS")));
    }

    /** A recharge or bill payment of service type type to the number in field numberKey. */
    static Map<String, Object> pay(PortalRequest r, PortalState s, String type, String numberKey) {
        Member m = s.authenticate(r);
        Map<String, String> service = null;
        for (Map<String, String> row : s.table("services")) {
            if (row.get("SMSCODE").equals(r.get("OPCODE").trim()) && row.get("SERVICETYPE").equals(type)) service = row;
        }
        if (service == null) throw new Methods.Refusal("Invalid operator " + r.get("OPCODE"));
        String number = r.get(numberKey).trim();
        Map<String, String> customer = type.equals("2") ? find(s.table("dthcustomers"), "CSTNO", number) : null;
        if (type.equals("2") ? customer == null || !customer.get("SERID").equals(service.get("SERVICEID")) : !number.matches("[6-9][0-9]{9}"))
            throw new Methods.Refusal("Invalid customer number " + number);
        BigDecimal amount = r.amount("AMT");
        String verb = type.equals("3") ? "Bill payment" : "Recharge";
        Map<String, String> row = debit(s, m, service, amount, number);
        if (customer != null) {
            customer.put("BALANCE", Member.money(new BigDecimal(customer.get("BALANCE")).add(amount)));
            customer.put("STATUS", "Active");
        }
        Map<String, String> bill = type.equals("3") ? bill(s, service.get("SERVICEID"), number) : null;
        if (bill != null) bill.put("AMT", Member.money(new BigDecimal(bill.get("AMT")).subtract(amount).max(BigDecimal.ZERO)));
        return paid(m, row, verb + " of Rs " + Member.money(amount) + " to " + number + " (" + service.get("SERVICENAME") + ") successful, Txn Id: " + row.get("TRNNO"));
    }

    /** DATR: a new DTH connection with offer OID of operator SID for the customer, paid from the main wallet. */
    static Map<String, Object> dthActivation(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        Map<String, String> service = service(s, r.get("SID").trim(), "2");
        Map<String, String> offer = find(s.table("dthoffers"), "OID", r.get("OID").trim());
        if (offer == null || !offer.get("SERID").equals(service.get("SERVICEID"))) throw new Methods.Refusal("Invalid offer " + r.get("OID") + " for " + service.get("SERVICENAME"));
        String customer = mobile(r.get("CM"));
        Map<String, String> row = debit(s, m, service, new BigDecimal(offer.get("AMT")), customer);
        return paid(m, row, "New " + service.get("SERVICENAME") + " connection booked for " + r.get("FN").trim() + ", Txn Id: " + row.get("TRNNO"));
    }

    static Map<String, Object> discountMatrix(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        String pattern = r.get("PATID").trim();
        if (pattern.isEmpty() || pattern.equals("0")) pattern = pattern(s, m);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> d : s.table("discounts")) {
            if (!d.get("PATTERNID").equals(pattern)) continue;
            Map<String, String> service = find(s.table("services"), "SERVICEID", d.get("SERVICEID"));
            String type = r.get("SRTYPE").trim();
            if (service != null && (type.isEmpty() || type.equals(service.get("SERVICETYPE"))))
                rows.add(Map.of("SN", service.get("SERVICENAME"), "DP", d.get("DP"), "DT", d.get("DT")));
        }
        return rows(s, r, rows);
    }

    static Map<String, Object> patterns(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> p : s.table("patterns")) if (Integer.parseInt(p.get("LEVEL")) > m.level) rows.add(p);
        return rows(s, r, rows);
    }

    static Map<String, Object> redeem(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        BigDecimal amount = r.amount("AMT");
        if (amount.compareTo(m.commission) > 0) throw new Methods.Refusal("Amount is more than the commission of Rs " + Member.money(m.commission));
        m.commission = m.commission.subtract(amount);
        m.credit(amount, 1);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("PARTICULARS", "Commission redeemed");
        row.put("CREDIT", Member.money(amount));
        row.put("DEBIT", "0");
        row.put("WT", "1");
        row.put("DISCRS", Member.money(amount));
        s.record(m, row);
        return paid(m, row, "Rs " + Member.money(amount) + " commission redeemed to your balance, Txn Id: " + row.get("TRNNO"));
    }

    static Map<String, Object> upiRequest(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        BigDecimal amount = r.amount("AMT");
        Map<String, String> upi = s.table("upi").get(0);
        String link = "upi://pay?pa=" + upi.get("vpa") + "$$pn=" + upi.get("payee").replace(" ", "%20") + "$$am=" + amount.setScale(2, RoundingMode.HALF_UP)
                + "$$cu=INR$$tr=" + s.nextId() + "$$tn=Wallet%20" + r.get("WT").trim() + "%20" + m.code;
        return Methods.ok(Map.of("DLU", link));
    }

    static Map<String, Object> gatewayPayment(PortalRequest r, PortalState s) {
        s.authenticate(r);
        if (r.get("PGTRNID").trim().isEmpty()) throw new Methods.Refusal("No payment gateway transaction given");
        throw new Methods.Refusal("Online payment " + r.get("PGTRNID").trim() + " not received: " + r.get("STATUSMSG").trim());
    }

    static Map<String, Object> offlineRequest(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        Map<String, String> service = find(s.table("services"), "SERVICEID", r.get("SID").trim());
        if (service == null) throw new Methods.Refusal("Invalid service " + r.get("SID"));
        if (r.get("DATA").trim().isEmpty()) throw new Methods.Refusal("Please enter the details");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FIRMNAME", m.shopName);
        row.put("CUSTNO", r.get("DATA").trim());
        row.put("AMT", "0");
        row.put("STATUS", "Pending");
        row.put("STATUSMSG", "Request received");
        row.put("SERID", service.get("SERVICEID"));
        row.put("SERNAME", service.get("SERVICENAME"));
        row.put("SERTYPE", service.get("SERVICETYPE"));
        s.record(m, row);
        return Methods.ok("Your " + service.get("SERVICENAME") + " request is received, request no. " + row.get("TRNNO"));
    }

    /** Debits amount from m's main wallet, adds the commission of m's pattern on the service, and records the row. */
    private static Map<String, String> debit(PortalState s, Member m, Map<String, String> service, BigDecimal amount, String customer) {
        m.debit(amount, 1);
        BigDecimal commission = BigDecimal.ZERO, percent = BigDecimal.ZERO;
        for (Map<String, String> d : s.table("discounts")) {
            if (!d.get("PATTERNID").equals(pattern(s, m)) || !d.get("SERVICEID").equals(service.get("SERVICEID"))) continue;
            percent = d.get("DT").equals("Percentage") ? new BigDecimal(d.get("DP")) : BigDecimal.ZERO;
            commission = d.get("DT").equals("Percentage") ? amount.multiply(percent).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP) : new BigDecimal(d.get("DP"));
        }
        m.commission = m.commission.add(commission);
        Map<String, String> row = new LinkedHashMap<>();
        row.put("FIRMNAME", m.shopName);
        row.put("CUSTNO", customer);
        row.put("AMT", Member.money(amount));
        row.put("STATUS", "Success");
        row.put("OPRID", service.get("SMSCODE") + s.digits(8));
        row.put("SERID", service.get("SERVICEID"));
        row.put("SERNAME", service.get("SERVICENAME"));
        row.put("SERTYPE", service.get("SERVICETYPE"));
        row.put("OPCODE", service.get("SMSCODE"));
        row.put("DISCRS", Member.money(commission));
        row.put("DISCPER", Member.money(percent));
        row.put("WT", "1");
        s.record(m, row);
        return row;
    }

    /** The answer to a payment: STMSG message (also the row's STATUSMSG), the balance and the commission. */
    private static Map<String, Object> paid(Member m, Map<String, String> row, String message) {
        row.put("STATUSMSG", message);
        Map<String, Object> a = Methods.ok(message);
        a.put("BALANCE", Member.money(m.balance));
        a.put("DISCOUNT", Member.money(m.commission));
        return a;
    }

    /** The pattern of m's level: the one its commissions and own discount matrix follow. */
    private static String pattern(PortalState s, Member m) {
        Map<String, String> p = find(s.table("patterns"), "LEVEL", String.valueOf(m.level));
        return p == null ? "" : p.get("PATTERNID");
    }

    private static Map<String, String> service(PortalState s, String id, String type) {
        Map<String, String> service = find(s.table("services"), "SERVICEID", id);
        if (service == null || !service.get("SERVICETYPE").equals(type)) throw new Methods.Refusal("Invalid operator " + id);
        return service;
    }

    /** The DTH customer whose id is in field key; with a SERID, it must be that operator's. */
    private static Map<String, String> dthCustomer(PortalRequest r, PortalState s, String key) {
        s.authenticate(r);
        Map<String, String> c = find(s.table("dthcustomers"), "CSTNO", r.get(key).trim());
        if (c == null || !r.get("SERID").isEmpty() && !c.get("SERID").equals(r.get("SERID").trim()))
            throw new Methods.Refusal("Customer id " + r.get(key).trim() + " not found");
        return c;
    }

    private static Map<String, String> bill(PortalState s, String serviceId, String number) {
        for (Map<String, String> b : s.table("bills")) if (b.get("SERID").equals(serviceId) && b.get("MOBILE").equals(number)) return b;
        return null;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) if (row.get(key).equals(value)) return row;
        return null;
    }

    private static String mobile(String number) {
        if (!number.trim().matches("[6-9][0-9]{9}")) throw new Methods.Refusal("Invalid mobile number " + number.trim());
        return number.trim();
    }

    /** A list for an authenticated member: STMSG the rows, or a refusal when there are none. */
    private static Map<String, Object> rows(PortalState s, PortalRequest r, List<Map<String, String>> rows) {
        s.authenticate(r);
        return Methods.list(rows, "No records found");
    }
}
