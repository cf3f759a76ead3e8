// Stand-in for the recharge portal's web services: the chat between a member and the portal's support desk.
package portal;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The portal holds each member's chat in the seed's "chat" table (MSGID, MEMBERCODE, FROM "support" or
 * "member", MSGTEXT, MSGDATE as "dd-MM-yyyy HH:mm:ss", SENT "1" once the member's app has fetched it).
 *   WhatsAppRequest     (WAREQ: MOBILENO, SMSPWD, MSG)  the member's message, kept; STMSG answers it:
 *                       "formats" lists what the desk answers at once, "BAL" gives the balance, anything
 *                       else waits for the support team
 *   GetWhatsAppMessages (GWAM: MOBILENO, SMSPWD)  the support messages the app has not fetched yet, rows
 *                       MSGID, MSGTEXT, MSGDATE; none is STCODE 1
 */
final class ChatMethods {
    static void register(Map<String, Methods.Handler> table) {
        table.put("WhatsAppRequest", ChatMethods::message);
        table.put("GetWhatsAppMessages", ChatMethods::messages);
    }

    static Map<String, Object> message(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        String text = r.get("MSG").trim();
        if (text.isEmpty()) throw new Methods.Refusal("Please type a message");
        Map<String, String> row = new LinkedHashMap<>();
        row.put("MSGID", s.nextId());
        row.put("MEMBERCODE", m.code);
        row.put("FROM", "member");
        row.put("MSGTEXT", text);
        row.put("MSGDATE", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")));
        chat(s).add(row);
        if (text.equalsIgnoreCase("formats"))
            return Methods.ok("Formats:\nBAL - your balance\nformats - this list\nAny other message goes to our support team");
        if (text.equalsIgnoreCase("BAL")) return Methods.ok("Your balance is Rs " + Member.money(m.balance));
        return Methods.ok("Thank you, your message has been received. Our support team will reply here");
    }

    static Map<String, Object> messages(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> msg : chat(s)) {
            if (!msg.get("MEMBERCODE").equals(m.code) || !"support".equals(msg.get("FROM")) || "1".equals(msg.get("SENT"))) continue;
            msg.put("SENT", "1");
            Map<String, String> row = new LinkedHashMap<>();
            for (String key : new String[]{"MSGID", "MSGTEXT", "MSGDATE"}) row.put(key, msg.get(key));
            rows.add(row);
        }
        return Methods.list(rows, "No new messages");
    }

    private static List<Map<String, String>> chat(PortalState s) {
        return s.tables.computeIfAbsent("chat", k -> new ArrayList<>());
    }
}
