// Stand-in for the recharge portal's web services: what HomePage loads (news, services, downline members, balance).
package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Every request carries MOBILENO + SMSPWD of a member (else STCODE 1). Lists answer STCODE 0 with the rows
 * as a JSON array in STMSG, each row keyed by the names the app reads; an empty list is STCODE 1.
 *   GetNewsList    (GNL)  rows NEWSID, NEWS
 *   GetServiceList (GSL)  rows SERVICEID, SERVICENAME, SMSCODE, SERVICETYPE, SERVICEMODE, OPERATORID
 *   GetMemberList  (GML)  the caller's downline: FIRMNAME, MEMBERNAME, MOBILENO, COMMISSION, BALANCE,
 *                         MEMBERID, MEMBERCODE, DMRBAL (second wallet)
 *   GetBalance            STMSG "Balance: <main>", BALANCE, DISCOUNT (commission not yet redeemed)
 */
final class HomeMethods {
    static void register(Map<String, Methods.Handler> table) {
        table.put("GetNewsList", (r, s) -> seeded(r, s, "news", "No news"));
        table.put("GetServiceList", (r, s) -> seeded(r, s, "services", "No services"));
        table.put("GetMemberList", HomeMethods::memberList);
        table.put("GetBalance", HomeMethods::balance);
    }

    static Map<String, Object> memberList(PortalRequest r, PortalState s) {
        Member me = s.authenticate(r);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : s.downline(me)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("FIRMNAME", m.shopName);
            row.put("MEMBERNAME", m.name);
            row.put("MOBILENO", m.mobile);
            row.put("COMMISSION", Member.money(m.commission));
            row.put("BALANCE", Member.money(m.balance));
            row.put("MEMBERID", m.id);
            row.put("MEMBERCODE", m.code);
            row.put("DMRBAL", Member.money(m.balance2));
            rows.add(row);
        }
        return Methods.list(rows, "No members found");
    }

    static Map<String, Object> balance(PortalRequest r, PortalState s) {
        Member m = s.authenticate(r);
        Map<String, Object> a = Methods.ok("Balance: " + Member.money(m.balance));
        a.put("BALANCE", Member.money(m.balance));
        a.put("DISCOUNT", Member.money(m.commission));
        return a;
    }

    /** The rows of a seed table, for a member. */
    static Map<String, Object> seeded(PortalRequest r, PortalState s, String table, String none) {
        s.authenticate(r);
        return Methods.list(s.table(table), none);
    }
}
