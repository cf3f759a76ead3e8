// Stand-in for the payments API the app's payments module calls: the agent's AEPS and Aadhaar Pay transactions, profile and eKYC, credit-card bills and UPI report.
package portal;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Beside PaymentMethods (its session check, agent rows and transaction tables). Customers' bank accounts
 * are the [npaccount] rows (UID, IIN, BALANCE) at the banks of [npaepsbank] (IIN, BankName), with their
 * statement lines [npaccounttxn] (UID, IIN, TRNDATE, PARTICULARS, AMT, DRCR).
 *
 * AEPS1Service.ashx?Method=N, CData as in PaymentMethods:
 *   1   the banks: [{IIN (number), BankName}]
 *   2   cash withdrawal, 3 balance enquiry, 4 mini statement, 5 Aadhaar Pay (UID, CNO, BIN, AMT, RDCI): need the
 *       day's two-factor authentication, a capture with errCode 0 and the customer's account at bank BIN; 2 and 5
 *       move AMT from the account to the agent's AEPS balance. Each is recorded in [npaepstxn] (ABL: the account's
 *       balance after) and answered with its TrnID beside Success; 4's Success is an HTML table of the account's
 *       last five statement lines
 *   17  eKYC (RDCI, KYCTYP; as a form field or in a GET's query): once the profile and its documents are in
 *       (KYC status 6), approves the agent's KYC (status 1)
 *
 * SOAP on AppService.asmx, <WAREQ> fields -> WARESP:
 *   NPWA_AEPSTrnRecData          (NPWAAEPSTRD: TID)  STMSG the agent's transaction {AMT, CCF, FRNM, TRNID, ARNO,
 *                                TRNTYP, TRNDATE, BKNM, CMOBNO, UIDVID, BRNO, STATUS, ABL}
 *   NPWA_UpdateAgentInfo         (NPWAUAI: AGTNM, ADD, STTID, CITY, PINCD, PANNO, ADRNO, EMLID, PANNM, PANDOB and
 *                                the JPEG images PANIF, ADRFRTIF, ADRBCKIF, SHPIF in Base64)  saves the profile while
 *                                the KYC isn't approved; the KYC status is then 6 (eKYC pending)
 *   NPWA_IPCCBillRequest         (NPWAIPCCBR: CCN, CCNM, CMOBNO, AMT)  STMSG the card's network, number and holder
 *   NPWA_IPCCBillPayment         (NPWAIPCCBP: the same)  moves AMT from the agent's balance to the card, recorded
 *                                in [npcctxn]
 *   NPWA_PayTMUPITransactionRep  (NPWAPTUTR: FDT, TDT, CMOBNO, ST)  rows of [npupitxn]: TRNID, TRNDATE, CNM,
 *                                CMOBNO, CEML, DISC, STATUS; ST as the AEPS report's
 */
final class AgentMethods {
    private static final Map<String, String> STATUS = Map.of("1", "Success", "2", "Failed", "3", "Pending");
    private static final Map<String, String> TYPE = Map.of("2", "Cash Withdrawal", "3", "Balance Enquiry", "4", "Mini Statement", "5", "Aadhaar Pay");
    private static final String[][] DOCUMENTS = {{"PANIF", "PAN card"}, {"ADRFRTIF", "Aadhaar front"}, {"ADRBCKIF", "Aadhaar back"}, {"SHPIF", "shop photo"}};

    static void register(Map<String, Methods.Handler> soap, Map<String, Methods.TextHandler> aeps) {
        soap.put("NPWA_AEPSTrnRecData", AgentMethods::receipt);
        soap.put("NPWA_UpdateAgentInfo", AgentMethods::updateProfile);
        soap.put("NPWA_IPCCBillRequest", (r, s) -> cardBill(r, s, false));
        soap.put("NPWA_IPCCBillPayment", (r, s) -> cardBill(r, s, true));
        soap.put("NPWA_PayTMUPITransactionRep", (r, s) -> PaymentMethods.report(r, s, "npupitxn", row ->
                (STATUS.getOrDefault(r.get("ST").trim(), row.get("STATUS")).equals(row.get("STATUS")))
                        && (r.get("CMOBNO").isBlank() || r.get("CMOBNO").trim().equals(row.get("CMOBNO")))));
        aeps.put("1", (r, s) -> banks(s));
        for (String method : TYPE.keySet()) aeps.put(method, (r, s) -> transaction(r, s, method));
        aeps.put("17", AgentMethods::ekyc);
    }

    /** The module's number of a [states] STATEID: its row's position from 1, or 0. */
    static int stateNumber(PortalState s, String stateId) {
        List<Map<String, String>> states = s.table("states");
        for (int i = 0; i < states.size(); i++) if (states.get(i).get("STATEID").equals(stateId)) return i + 1;
        return 0;
    }

    static String banks(PortalState s) {
        List<Map<String, Object>> banks = new ArrayList<>();
        for (Map<String, String> bank : s.table("npaepsbank")) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("IIN", Long.parseLong(bank.get("IIN")));
            row.put("BankName", bank.get("BankName"));
            banks.add(row);
        }
        return PortalRequest.json(banks);
    }

    /** The agent of an AEPS1Service request's SSNID and ASKEY, or null. */
    private static Map<String, String> agent(PortalState s, Map<String, String> data) {
        return PaymentMethods.agentOf(s, data.getOrDefault("SSNID", ""), data.getOrDefault("ASKEY", ""));
    }

    private static boolean captured(Map<String, String> data) {
        return PaymentMethods.unescape(data.getOrDefault("RDCI", "")).contains("<Resp errCode=\"0\"");
    }

    /** AEPS1Service Method 2, 3, 4 or 5 on the customer's account. */
    static String transaction(PortalRequest r, PortalState s, String method) {
        Map<String, String> data = PaymentMethods.cdata(r);
        Map<String, String> agent = agent(s, data);
        if (agent == null) return PaymentMethods.answer(null, "Your session has expired. Please open the services again.");
        if (!LocalDate.now().toString().equals(agent.get("faauthenticated"))) return PaymentMethods.answer(null, "Agent 2FA authentication is pending");
        String uid = data.getOrDefault("UID", "").trim();
        String bin = data.getOrDefault("BIN", "");
        String bank = null;
        for (Map<String, String> row : s.table("npaepsbank")) if (row.get("IIN").equals(bin)) bank = row.get("BankName");
        Map<String, String> account = null;
        for (Map<String, String> row : s.table("npaccount")) if (row.get("UID").equals(uid) && row.get("IIN").equals(bin)) account = row;
        boolean pays = method.equals("2") || method.equals("5");
        BigDecimal amount = pays ? PaymentMethods.amount(data.getOrDefault("AMT", "")) : BigDecimal.ZERO;
        String refusal = !uid.matches("\\d{12}") ? "Please enter a valid Aadhaar number"
                : !data.getOrDefault("CNO", "").trim().matches("\\d{10}") ? "Please enter the customer's 10-digit mobile number"
                : bank == null ? "Please select the customer's bank"
                : amount == null ? "Please enter a valid amount"
                : !captured(data) ? "Biometric capture failed, please capture again"
                : account == null ? "No account at " + bank + " is linked to this Aadhaar number"
                : new BigDecimal(account.get("BALANCE")).compareTo(amount) < 0 ? "Insufficient balance in the customer's account" : null;
        if (refusal != null) return PaymentMethods.answer(null, refusal);
        BigDecimal balance = new BigDecimal(account.get("BALANCE")).subtract(amount);
        Member m = s.memberByCode(agent.get("code"));
        if (pays) {
            account.put("BALANCE", Member.money(balance));
            agent.put("aepsbalance", Member.money(new BigDecimal(agent.get("aepsbalance")).add(amount)));
            Map<String, String> line = new LinkedHashMap<>();
            line.put("UID", uid);
            line.put("IIN", bin);
            line.put("TRNDATE", PortalState.TIME.format(LocalDateTime.now()));
            line.put("PARTICULARS", TYPE.get(method) + " at " + m.shopName);
            line.put("AMT", Member.money(amount));
            line.put("DRCR", "DR");
            PaymentMethods.rows(s, "npaccounttxn").add(line);
        }
        Map<String, String> txn = PaymentMethods.record(s, "npaepstxn", agent);
        txn.put("TRNTYP", TYPE.get(method));
        txn.put("UIDVID", "XXXXXXXX" + uid.substring(8));
        txn.put("UID", uid);
        txn.put("CMOBNO", data.get("CNO").trim());
        txn.put("BKNM", bank);
        txn.put("AMT", Member.money(amount));
        txn.put("BRNO", s.digits(12));
        txn.put("STATUS", "Success");
        txn.put("FRNM", m.shopName);
        txn.put("CCF", "0");
        txn.put("ABL", Member.money(balance));
        String success = method.equals("4") ? statement(s, uid, bin, balance)
                : TYPE.get(method) + (pays ? " of Rs. " + txn.get("AMT") : "") + " at " + bank + " successful. Available balance: Rs. " + txn.get("ABL");
        return "{\"Success\":" + PortalRequest.json(success) + ",\"Error\":null,\"TrnID\":" + PortalRequest.json(txn.get("TRNID")) + "}";
    }

    /** The account's last five statement lines and its balance, as an HTML table. */
    private static String statement(PortalState s, String uid, String bin, BigDecimal balance) {
        List<Map<String, String>> lines = new ArrayList<>();
        for (Map<String, String> row : s.table("npaccounttxn")) if (row.get("UID").equals(uid) && row.get("IIN").equals(bin)) lines.add(row);
        StringBuilder b = new StringBuilder("<table><tr><th>Date</th><th>Particulars</th><th>Amount</th></tr>");
        for (Map<String, String> line : lines.subList(Math.max(0, lines.size() - 5), lines.size())) {
            b.append("<tr><td>").append(line.get("TRNDATE")).append("</td><td>").append(line.get("PARTICULARS"))
                    .append("</td><td>").append(line.get("AMT")).append(' ').append(line.get("DRCR")).append("</td></tr>");
        }
        return b.append("<tr><td colspan=\"3\">Available balance: Rs. ").append(Member.money(balance)).append("</td></tr></table>").toString();
    }

    static Map<String, Object> receipt(PortalRequest r, PortalState s) {
        Map<String, String> agent = PaymentMethods.agent(r, s);
        for (Map<String, String> row : s.table("npaepstxn")) {
            if (!row.get("CODE").equals(agent.get("code")) || !row.get("TRNID").equals(r.get("TID").trim())) continue;
            Map<String, Object> out = new LinkedHashMap<>(row);
            out.remove("CODE");
            out.remove("UID");
            out.put("ARNO", row.get("BRNO"));
            return Methods.ok(out);
        }
        throw new Methods.Refusal("No such transaction");
    }

    static Map<String, Object> updateProfile(PortalRequest r, PortalState s) {
        Map<String, String> agent = PaymentMethods.agent(r, s);
        if ("1".equals(agent.get("kycstatus"))) throw new Methods.Refusal("Your KYC is approved: the profile can't be changed");
        List<Map<String, String>> states = s.table("states");
        int state = r.get("STTID").trim().matches("\\d{1,3}") ? Integer.parseInt(r.get("STTID").trim()) : 0;
        String refusal = r.get("AGTNM").isBlank() ? "Please enter your name"
                : r.get("ADD").isBlank() ? "Please enter your address"
                : state < 1 || state > states.size() ? "Please select your state"
                : !r.get("PINCD").trim().matches("\\d{6}") ? "Please enter the 6-digit PIN code"
                : !r.get("PANNO").trim().matches("[A-Z]{5}\\d{4}[A-Z]") ? "Please enter a valid PAN number"
                : !r.get("ADRNO").trim().matches("\\d{12}") ? "Please enter a valid Aadhaar number"
                : !r.get("EMLID").contains("@") ? "Please enter a valid e-mail id"
                : r.get("PANNM").isBlank() ? "Please enter the name on the PAN card" : null;
        try {
            LocalDate.parse(r.get("PANDOB").trim(), DateTimeFormatter.ofPattern("d/M/yyyy"));
        } catch (RuntimeException e) {
            if (refusal == null) refusal = "Please enter the date of birth as d/M/yyyy";
        }
        for (String[] document : DOCUMENTS) if (refusal == null && !jpeg(r.get(document[0]))) refusal = "Please upload the " + document[1] + " image";
        if (refusal != null) throw new Methods.Refusal(refusal);
        Member m = s.memberByCode(agent.get("code"));
        m.name = r.get("AGTNM").trim();
        m.address = r.get("ADD").trim();
        m.stateId = states.get(state - 1).get("STATEID");
        m.city = r.get("CITY").trim();
        m.pincode = r.get("PINCD").trim();
        m.email = r.get("EMLID").trim();
        agent.put("pan", r.get("PANNO").trim());
        agent.put("aadhaar", r.get("ADRNO").trim());
        agent.put("panname", r.get("PANNM").trim());
        agent.put("pandob", r.get("PANDOB").trim());
        agent.put("kycstatus", "6");
        return Methods.ok("Your profile and KYC documents are saved. Please complete your eKYC.");
    }

    /** Base64 of a JPEG image. */
    private static boolean jpeg(String base64) {
        try {
            byte[] image = Base64.getMimeDecoder().decode(base64.trim());
            return image.length > 3 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** AEPS1Service Method 17: the agent's eKYC. */
    static String ekyc(PortalRequest r, PortalState s) {
        Map<String, String> data = PaymentMethods.cdata(r);
        Map<String, String> agent = agent(s, data);
        String refusal = agent == null ? "Your session has expired. Please open the services again."
                : "1".equals(agent.get("kycstatus")) ? "Your KYC is already approved"
                : !"6".equals(agent.get("kycstatus")) ? "Please update your profile and KYC documents first"
                : !data.getOrDefault("KYCTYP", "").matches("[24]") ? "Please select the KYC type"
                : !captured(data) ? "Biometric capture failed, please capture again" : null;
        if (refusal != null) return PaymentMethods.answer(null, refusal);
        agent.put("kycstatus", "1");
        return PaymentMethods.answer("eKYC successful. Your KYC is approved.", null);
    }

    static Map<String, Object> cardBill(PortalRequest r, PortalState s, boolean pay) {
        Map<String, String> agent = PaymentMethods.agent(r, s);
        String card = r.get("CCN").trim();
        BigDecimal amount = PaymentMethods.amount(r.get("AMT"));
        String refusal = !card.matches("\\d{16}") ? "Please enter the 16-digit card number"
                : r.get("CCNM").trim().length() < 3 ? "Please enter the card holder's name"
                : !r.get("CMOBNO").trim().matches("\\d{10}") ? "Please enter a 10-digit mobile number"
                : amount == null ? "Please enter a valid amount" : null;
        if (refusal != null) throw new Methods.Refusal(refusal);
        String number = "XXXX XXXX XXXX " + card.substring(12);
        String network = Map.of('4', "VISA", '5', "Mastercard", '6', "RuPay", '3', "American Express").getOrDefault(card.charAt(0), "Credit") + " card " + number;
        if (!pay) return Methods.ok(network + " of " + r.get("CCNM").trim());
        BigDecimal balance = new BigDecimal(agent.get("balance"));
        if (balance.compareTo(amount) < 0) throw new Methods.Refusal("Insufficient balance: Rs. " + Member.money(balance));
        agent.put("balance", Member.money(balance.subtract(amount)));
        Map<String, String> txn = PaymentMethods.record(s, "npcctxn", agent);
        txn.put("CCN", number);
        txn.put("CCNM", r.get("CCNM").trim());
        txn.put("AMT", Member.money(amount));
        txn.put("STATUS", "Success");
        return Methods.ok("Rs. " + txn.get("AMT") + " paid to the " + network + ". Transaction id " + txn.get("TRNID"));
    }
}
