// Stand-in for the recharge portal's web services: the scratch cards the portal issued to members.
package portal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The cards are the seed's "scratchcards" table: ID, MEMBERCODE, AMT (rupees), ED (expiry date), STATUS
 * (0 not scratched, 1 redeemed).
 *   GetScratchCardReport (GSCR: MOBILENO, SMSPWD)  the member's cards, rows ID, AMT, ED, STATUS; TAMT the total
 *                        of the redeemed ones; no cards is STCODE 1
 *   RedeemScratchCard    (RSC: MOBILENO, SMSPWD, ID)  credits AMT to the main wallet and records it as a
 *                        ledger line (ReportMethods' header); another member's card, or one redeemed already, is refused
 */
final class ScratchCardMethods {
    static void register(Map<String, Methods.Handler> table) {
        table.put("GetScratchCardReport", ScratchCardMethods::report);
        table.put("RedeemScratchCard", ScratchCardMethods::redeem);
    }

    static Map<String, Object> report(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        BigDecimal redeemed = BigDecimal.ZERO;
        for (Map<String, String> card : s.table("scratchcards")) {
            if (!card.get("MEMBERCODE").equals(m.code)) continue;
            Map<String, String> row = new LinkedHashMap<>();
            for (String key : new String[]{"ID", "AMT", "ED", "STATUS"}) row.put(key, card.get(key));
            rows.add(row);
            if ("1".equals(card.get("STATUS"))) redeemed = redeemed.add(new BigDecimal(card.get("AMT")));
        }
        if (rows.isEmpty()) throw new Methods.Refusal("No scratch cards yet");
        Map<String, Object> a = Methods.ok(rows);
        a.put("TAMT", Member.money(redeemed));
        return a;
    }

    static Map<String, Object> redeem(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        for (Map<String, String> card : s.table("scratchcards")) {
            if (!card.get("ID").equals(r.get("ID").trim()) || !card.get("MEMBERCODE").equals(m.code)) continue;
            if ("1".equals(card.get("STATUS"))) throw new Methods.Refusal("This scratch card is redeemed already");
            BigDecimal amount = new BigDecimal(card.get("AMT"));
            m.credit(amount, 1);
            card.put("STATUS", "1");
            Map<String, String> line = new LinkedHashMap<>();
            line.put("PARTICULARS", "Scratch card " + card.get("ID"));
            line.put("CREDIT", Member.money(amount));
            line.put("DEBIT", "0");
            s.record(m, line);
            return Methods.ok("Rs " + Member.money(amount) + " added to your wallet");
        }
        throw new Methods.Refusal("No such scratch card");
    }
}
