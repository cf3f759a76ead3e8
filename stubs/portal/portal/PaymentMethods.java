// Stand-in for the payments API the app's payments module calls: its SOAP methods (AppService.asmx) and AEPS1Service.ashx.
package portal;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The payments module (com.nornenix) signs in with the session id and access key that NWLA_GetAccessKey
 * issued: SOAP calls carry them in the NTAWLASoapHeader (SessionID, AccessKey), AEPS calls as SSNID and
 * ASKEY of their CData. An unknown, closed or expired session is answered STCODE 2 (the app ends the
 * screen), or on AEPS1Service with an Error. The member of the session is the agent; his module data is
 * the [npagent] seed row with his member code (Aadhaar, PAN, wallet and AEPS balances, two-factor state), his
 * settlement banks [npbank], the settlement charges [npcharge], and the transactions [npaepstxn],
 * [npwallettxn], [npupitxn], [npcctxn] (seeded, and added to by the requests below).
 *
 * SOAP on AppService.asmx, <WAREQ> fields -> WARESP:
 *   NPWA_SessionClose        (NPWASC)    closes the session
 *   NPWA_GetAgentInfo        (NPWAGAI)   STMSG {FRNM, AGTCD, AGTNM, MOBNO, ADD, STTID, CITY, PINCD, PANNO, ADRNO,
 *                                        STATUS, KYCST, KYCSTMSG, EMLID, PANNM, PANDOB, FASTATUS}; STTID numbers the
 *                                        [states] rows from 1 (the app's npstateID); FASTATUS "10" while
 *                                        two-factor registration is pending, "11" while today's authentication is,
 *                                        else "0"
 *   NPWA_GetAgentBankList    (NPWAGABL)  STMSG [{BKID (number), BKNM}]
 *   NPWA_EPPWSendOTP         (NPWAEPPWSO: CMOBNO, AMT)            an OTP by SMS to CMOBNO; REFNO names the top-up
 *   NPWA_EPPWSendMoney       (NPWAEPPWSM: CMOBNO, AMT, OTP, REFNO) moves AMT from the agent's balance to the wallet
 *   NPWA_PayTMUPIACT         (NPWAPTUA: CSNM, CSMN, CSEM)         a UPI collect request; LNK is its payment link
 *   NPWA_AEPSTransactionRep  (NPWAAEPSTR: FDT, TDT, UIDVID, CMOBNO, TT, ST)  rows TRNID, TRNDATE, TRNTYP, UIDVID,
 *                            CMOBNO, BKNM, AMT, BRNO, STATUS, FRNM, CCF, ABL; TT AadharPay: Aadhaar Pay only, else
 *                            the others; ST -1 any, 1 Success, 2 Failed, 3 Pending; UIDVID is the customer's
 *                            Aadhaar number, which a row keeps as UID (not answered) beside its masked UIDVID
 *   NPWA_EPPWTransactionRep  (NPWAEPPWTR: FDT, TDT)  rows TRNID, TRNDATE, CMOBNO, AMT, STATUS
 *   NPWA_IPCCTransactionRep  (NPWAIPCCTR: FDT, TDT)  rows TRNID, TRNDATE, CCN, CCNM, AMT, STATUS
 * Dates are d/M/yyyy; a report with no rows is refused.
 *
 * AEPS1Service.ashx?Method=N, CData = Base64 of a JSON object (form field or query); answer
 * {"Success": text or null, "Error": text or null}:
 *   10  two-factor registration, 11  today's two-factor authentication: UID must be the agent's Aadhaar number
 *       and RDCI (the HTML-escaped PID XML) a capture with errCode 0; 11 needs 10 done
 *   8   settlement charge (BKID, SAMT, TRMD): Success is the charge
 *   9   settlement: moves SAMT plus the charge out of the agent's AEPS balance, recorded as a Settlement
 */
final class PaymentMethods {
    static void register(Map<String, Methods.Handler> soap, Map<String, Methods.TextHandler> aeps) {
        soap.put("NPWA_SessionClose", PaymentMethods::sessionClose);
        soap.put("NPWA_GetAgentInfo", PaymentMethods::agentInfo);
        soap.put("NPWA_GetAgentBankList", PaymentMethods::bankList);
        soap.put("NPWA_EPPWSendOTP", PaymentMethods::walletOtp);
        soap.put("NPWA_EPPWSendMoney", PaymentMethods::walletMoney);
        soap.put("NPWA_PayTMUPIACT", PaymentMethods::upiLink);
        soap.put("NPWA_AEPSTransactionRep", (r, s) -> report(r, s, "npaepstxn", row -> aepsRow(r, row)));
        soap.put("NPWA_EPPWTransactionRep", (r, s) -> report(r, s, "npwallettxn", row -> true));
        soap.put("NPWA_IPCCTransactionRep", (r, s) -> report(r, s, "npcctxn", row -> true));
        aeps.put("10", (r, s) -> twoFactor(r, s, false));
        aeps.put("11", (r, s) -> twoFactor(r, s, true));
        aeps.put("8", (r, s) -> settlement(r, s, false));
        aeps.put("9", (r, s) -> settlement(r, s, true));
    }

    /** The agent of the request's NTAWLASoapHeader session; STCODE 2 when it is not a live one. A request
     * whose WAREQ doesn't hold its REQTYPE (e.g. a WAREQ in a WAREQ) is refused. */
    static Map<String, String> agent(PortalRequest r, PortalState s) {
        if (!r.xml.matches("(?s)<WAREQ>\\s*<REQTYPE>.*")) throw new Methods.Refusal("Invalid request: WAREQ holds no REQTYPE");
        Map<String, String> agent = agentOf(s, r.header.getOrDefault("SessionID", ""), r.header.getOrDefault("AccessKey", ""));
        if (agent == null) throw new Methods.Refusal(2, "Your session has expired. Please open the services again.");
        return agent;
    }

    static Map<String, String> agentOf(PortalState s, String sessionId, String accessKey) {
        PortalState.Grant grant = s.grants.get(sessionId.trim());
        if (grant == null || !grant.accessKey().equals(accessKey.trim()) || grant.validTo().isBefore(LocalDateTime.now())) return null;
        for (Map<String, String> row : s.table("npagent")) if (row.get("code").equals(grant.memberCode())) return row;
        return null;
    }

    static Map<String, Object> sessionClose(PortalRequest r, PortalState s) {
        agent(r, s);
        s.grants.remove(r.header.get("SessionID").trim());
        return Methods.ok("Session closed");
    }

    static Map<String, Object> agentInfo(PortalRequest r, PortalState s) {
        Map<String, String> agent = agent(r, s);
        Member m = s.memberByCode(agent.get("code"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("FRNM", m.shopName);
        info.put("AGTCD", m.code);
        info.put("AGTNM", m.name);
        info.put("MOBNO", m.mobile);
        info.put("ADD", m.address);
        info.put("STTID", String.valueOf(AgentMethods.stateNumber(s, m.stateId)));
        info.put("CITY", m.city);
        info.put("PINCD", m.pincode);
        info.put("PANNO", agent.get("pan"));
        info.put("ADRNO", agent.get("aadhaar"));
        info.put("STATUS", "Active");
        info.put("KYCST", agent.get("kycstatus"));
        info.put("KYCSTMSG", "1".equals(agent.get("kycstatus")) ? "Your KYC is approved" : "Your KYC is pending");
        info.put("EMLID", m.email);
        info.put("PANNM", agent.get("panname"));
        info.put("PANDOB", agent.get("pandob"));
        info.put("FASTATUS", !"1".equals(agent.get("faregistered")) ? "10"
                : LocalDate.now().toString().equals(agent.get("faauthenticated")) ? "0" : "11");
        return Methods.ok(info);
    }

    static Map<String, Object> bankList(PortalRequest r, PortalState s) {
        Map<String, String> agent = agent(r, s);
        List<Map<String, Object>> banks = new ArrayList<>();
        for (Map<String, String> bank : s.table("npbank")) {
            if (!bank.get("CODE").equals(agent.get("code"))) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("BKID", Integer.parseInt(bank.get("BKID")));
            row.put("BKNM", bank.get("BKNM"));
            banks.add(row);
        }
        if (banks.isEmpty()) throw new Methods.Refusal("No bank account is registered for settlement");
        return Methods.ok(banks);
    }

    static Map<String, Object> walletOtp(PortalRequest r, PortalState s) {
        Map<String, String> agent = agent(r, s);
        String mobile = r.get("CMOBNO").trim();
        BigDecimal amount = amount(r.get("AMT"));
        if (!mobile.matches("\\d{10}")) throw new Methods.Refusal("Please enter a 10-digit mobile number");
        if (amount == null) throw new Methods.Refusal("Please enter a valid amount");
        Map<String, String> topup = new LinkedHashMap<>();
        topup.put("REFNO", s.nextId());
        topup.put("CODE", agent.get("code"));
        topup.put("CMOBNO", mobile);
        topup.put("AMT", Member.money(amount));
        topup.put("OTP", s.digits(6));
        rows(s, "nptopup").add(topup);
        s.sendSms(mobile, "Your OTP for a wallet top-up of Rs. " + topup.get("AMT") + " is " + topup.get("OTP"));
        Map<String, Object> a = Methods.ok("OTP sent to " + mobile);
        a.put("REFNO", topup.get("REFNO"));
        return a;
    }

    static Map<String, Object> walletMoney(PortalRequest r, PortalState s) {
        Map<String, String> agent = agent(r, s);
        Map<String, String> topup = null;
        for (Map<String, String> row : rows(s, "nptopup")) if (row.get("REFNO").equals(r.get("REFNO").trim()) && row.get("CODE").equals(agent.get("code"))) topup = row;
        BigDecimal amount = amount(r.get("AMT"));
        if (topup == null || !topup.get("CMOBNO").equals(r.get("CMOBNO").trim()) || amount == null || !Member.money(amount).equals(topup.get("AMT")))
            throw new Methods.Refusal("No such top-up request");
        if (!topup.get("OTP").equals(r.get("OTP").trim())) throw new Methods.Refusal("Invalid OTP");
        BigDecimal balance = new BigDecimal(agent.get("balance"));
        if (balance.compareTo(amount) < 0) throw new Methods.Refusal("Insufficient balance: Rs. " + Member.money(balance));
        agent.put("balance", Member.money(balance.subtract(amount)));
        rows(s, "nptopup").remove(topup);
        Map<String, String> txn = record(s, "npwallettxn", agent);
        txn.put("CMOBNO", topup.get("CMOBNO"));
        txn.put("AMT", topup.get("AMT"));
        txn.put("STATUS", "Success");
        return Methods.ok("Rs. " + txn.get("AMT") + " added to the wallet of " + txn.get("CMOBNO") + ". Transaction id " + txn.get("TRNID"));
    }

    static Map<String, Object> upiLink(PortalRequest r, PortalState s) {
        Map<String, String> agent = agent(r, s);
        if (r.get("CSNM").trim().isEmpty()) throw new Methods.Refusal("Please enter the customer's name");
        if (!r.get("CSMN").trim().matches("\\d{10}")) throw new Methods.Refusal("Please enter the customer's 10-digit mobile number");
        Map<String, String> txn = record(s, "npupitxn", agent);
        txn.put("CNM", r.get("CSNM").trim());
        txn.put("CMOBNO", r.get("CSMN").trim());
        txn.put("CEML", r.get("CSEM").trim());
        txn.put("DISC", "0");
        txn.put("STATUS", "Pending");
        Map<String, Object> a = Methods.ok("UPI payment request " + txn.get("TRNID") + " created for " + txn.get("CNM"));
        a.put("LNK", "https://www.portal.example/upi/pay/" + txn.get("TRNID"));
        return a;
    }

    private static boolean aepsRow(PortalRequest r, Map<String, String> row) {
        String status = Map.of("1", "Success", "2", "Failed", "3", "Pending").getOrDefault(r.get("ST").trim(), "");
        return ("AadharPay".equals(r.get("TT").trim()) == "Aadhaar Pay".equals(row.get("TRNTYP")))
                && (status.isEmpty() || status.equals(row.get("STATUS")))
                && (r.get("UIDVID").trim().isEmpty() || r.get("UIDVID").trim().equals(row.get("UID")))
                && (r.get("CMOBNO").trim().isEmpty() || r.get("CMOBNO").trim().equals(row.get("CMOBNO")));
    }

    /** The agent's rows of a transaction table dated from FDT to TDT that pass the filter, without CODE. */
    static Map<String, Object> report(PortalRequest r, PortalState s, String table, java.util.function.Predicate<Map<String, String>> filter) {
        Map<String, String> agent = agent(r, s);
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.get("FDT").trim(), PortalState.DAY);
            to = LocalDate.parse(r.get("TDT").trim(), PortalState.DAY);
        } catch (RuntimeException e) {
            throw new Methods.Refusal("Please enter the dates as d/M/yyyy");
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : s.table(table)) {
            LocalDate day = LocalDateTime.parse(row.get("TRNDATE"), PortalState.TIME).toLocalDate();
            if (!row.get("CODE").equals(agent.get("code")) || day.isBefore(from) || day.isAfter(to) || !filter.test(row)) continue;
            Map<String, String> out = new LinkedHashMap<>(row);
            out.remove("CODE");
            out.remove("UID");
            found.add(out);
        }
        if (found.isEmpty()) throw new Methods.Refusal("No transactions found");
        return Methods.ok(found);
    }

    /** AEPS1Service Method 10 (registration) or 11 (today's authentication) of the agent's two factors. */
    static String twoFactor(PortalRequest r, PortalState s, boolean authenticate) {
        Map<String, String> data = cdata(r);
        Map<String, String> agent = agentOf(s, data.getOrDefault("SSNID", ""), data.getOrDefault("ASKEY", ""));
        if (agent == null) return answer(null, "Your session has expired. Please open the services again.");
        if (authenticate && !"1".equals(agent.get("faregistered"))) return answer(null, "Agent 2FA registration is pending");
        if (!agent.get("aadhaar").equals(data.getOrDefault("UID", "").trim())) return answer(null, "The Aadhaar number is not the agent's");
        String capture = unescape(data.getOrDefault("RDCI", ""));
        if (!capture.contains("<Resp errCode=\"0\"")) return answer(null, "Biometric capture failed, please capture again");
        if (authenticate) {
            agent.put("faauthenticated", LocalDate.now().toString());
            return answer("Agent 2FA authentication successful", null);
        }
        agent.put("faregistered", "1");
        return answer("Agent 2FA registration successful", null);
    }

    /** AEPS1Service Method 8 (the charge of a settlement) or 9 (the settlement). */
    static String settlement(PortalRequest r, PortalState s, boolean settle) {
        Map<String, String> data = cdata(r);
        Map<String, String> agent = agentOf(s, data.getOrDefault("SSNID", ""), data.getOrDefault("ASKEY", ""));
        if (agent == null) return answer(null, "Your session has expired. Please open the services again.");
        Map<String, String> bank = null;
        for (Map<String, String> row : s.table("npbank")) if (row.get("CODE").equals(agent.get("code")) && row.get("BKID").equals(data.get("BKID"))) bank = row;
        if (bank == null) return answer(null, "Please select your bank");
        BigDecimal amount = amount(data.getOrDefault("SAMT", ""));
        if (amount == null) return answer(null, "Please enter a valid amount");
        Map<String, String> mode = null;
        for (Map<String, String> row : s.table("npcharge")) if (row.get("TRMD").equals(data.get("TRMD"))) mode = row;
        if (mode == null) return answer(null, "Please select the payment mode");
        BigDecimal charge = new BigDecimal(mode.get("CHARGE"));
        BigDecimal balance = new BigDecimal(agent.get("aepsbalance"));
        if (balance.compareTo(amount.add(charge)) < 0) return answer(null, "Insufficient AEPS balance: Rs. " + Member.money(balance));
        if (!settle) return answer(Member.money(charge), null);
        balance = balance.subtract(amount).subtract(charge);
        agent.put("aepsbalance", Member.money(balance));
        Member m = s.memberByCode(agent.get("code"));
        Map<String, String> txn = record(s, "npaepstxn", agent);
        txn.put("TRNTYP", "Settlement");
        txn.put("UIDVID", "");
        txn.put("CMOBNO", m.mobile);
        txn.put("BKNM", bank.get("BKNM"));
        txn.put("AMT", Member.money(amount));
        txn.put("BRNO", s.digits(12));
        txn.put("STATUS", "Success");
        txn.put("FRNM", m.shopName);
        txn.put("CCF", Member.money(charge));
        txn.put("ABL", Member.money(balance));
        return answer("Rs. " + txn.get("AMT") + " settled to " + bank.get("BKNM") + " by " + mode.get("MODE") + ", transaction id " + txn.get("TRNID"), null);
    }

    /** A new row of a transaction table: the agent's code, a transaction id and the time. */
    static Map<String, String> record(PortalState s, String table, Map<String, String> agent) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("CODE", agent.get("code"));
        row.put("TRNID", s.nextId());
        row.put("TRNDATE", PortalState.TIME.format(LocalDateTime.now()));
        rows(s, table).add(row);
        return row;
    }

    static List<Map<String, String>> rows(PortalState s, String table) {
        return s.tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** A positive amount, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String answer(String success, String error) {
        return "{\"Success\":" + (success == null ? "null" : PortalRequest.json(success)) + ",\"Error\":"
                + (error == null ? "null" : PortalRequest.json(error)) + "}";
    }

    /** The CData JSON object (Base64, its '+' read as a space when it came unescaped in the query), flat. */
    static Map<String, String> cdata(PortalRequest r) {
        String text = r.params.getOrDefault("CData", "").replace(' ', '+');
        Map<String, String> out = new LinkedHashMap<>();
        try {
            String json = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8).trim();
            int i = json.indexOf('{') + 1;
            while (i > 0 && i < json.length()) {
                int keyEnd = endOfString(json, json.indexOf('"', i) + 1);
                String key = unquote(json.substring(json.indexOf('"', i) + 1, keyEnd));
                int start = json.indexOf(':', keyEnd) + 1;
                while (json.charAt(start) == ' ') start++;
                int end = json.charAt(start) == '"' ? endOfString(json, start + 1) + 1 : json.indexOf(',', start) < 0 ? json.indexOf('}', start) : json.indexOf(',', start);
                String value = json.substring(start, end).trim();
                out.put(key, value.startsWith("\"") ? unquote(value.substring(1, value.length() - 1)) : value);
                i = json.indexOf(',', end) + 1;
            }
        } catch (RuntimeException e) {
            // not a JSON object: no fields
        }
        return out;
    }

    private static int endOfString(String json, int from) {
        int i = from;
        while (json.charAt(i) != '"') i += json.charAt(i) == '\\' ? 2 : 1;
        return i;
    }

    private static String unquote(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                b.append(c);
                continue;
            }
            char e = s.charAt(++i);
            if (e == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
            }
        }
        return b.toString();
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
    }
}
