// Stand-in for the recharge portal's web services: the portal's data, in memory, seeded from seed.txt.
package portal;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All of the portal's data. Handlers run one at a time (Methods synchronizes on the state), so nothing
 * here locks. Areas that later requests record (recharges and their reports, top-ups, complaints, chat,
 * scratch cards, money transfer, the payments module) add their lists here, next to the login log.
 */
final class PortalState {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A recorded transaction's TRNDATE, and the days of report requests (FDT, TDT) and vouchers (VDATE). */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"), DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    /** A login: opened by DoLogin, closed by DoLogout. */
    static final class Login {
        final String id, memberCode, deviceId, version, latitude, longitude;
        final LocalDateTime at = LocalDateTime.now();
        LocalDateTime loggedOutAt;

        Login(String id, String memberCode, String deviceId, String version, String latitude, String longitude) {
            this.id = id;
            this.memberCode = memberCode;
            this.deviceId = deviceId;
            this.version = version;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** A session id and access key issued for the payments module (NWLA_GetAccessKey), valid until validTo. */
    record Grant(String sessionId, String accessKey, String memberCode, String deviceId, LocalDateTime validTo) {
    }

    /** The [portal] settings: retailer level, lowest app version, contact details, chat menu. */
    final Map<String, String> settings;
    final List<Member> members = new ArrayList<>();
    /** Table sections of the seed (news, services, states, ...): rows keyed by the names the app reads. */
    final Map<String, List<Map<String, String>>> tables;
    final Map<String, Login> logins = new LinkedHashMap<>();
    final Map<String, Grant> grants = new LinkedHashMap<>();
    /** SMS the portal sent, "mobile: text"; a JDK list kept in the system properties, so that a caller
     * in another class loader (a second Robolectric sandbox) reads the same one. */
    final List<String> sms;
    /** Every money movement recorded (recharges, bill payments, offline-service requests, top-ups, debits,
     * vouchers, redeems ...), oldest first; each row keyed as the reports send it back, by the one
     * convention that ReportMethods' header sets out. */
    final List<Map<String, String>> transactions = new ArrayList<>();
    /** Top-up requests to the parent (STATUS PENDING, APPROVED, REJECTED), KYC uploads and complaints, oldest first. */
    final List<Map<String, String>> topupRequests = new ArrayList<>(), kycUploads = new ArrayList<>(), complaints = new ArrayList<>();
    /** Sign-up OTPs sent to numbers that are no member's yet (DR_GenerateOTP), by mobile; "" once verified. */
    final Map<String, String> signupOtps = new LinkedHashMap<>();
    /** Enquiries of prospective members (MemberEnquiry), their request fields as sent. */
    final List<Map<String, String>> enquiries = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    private PortalState(Map<String, List<Map<String, String>>> tables) {
        this.tables = tables;
        this.settings = tables.remove("portal").get(0);
        for (Map<String, String> m : tables.remove("member")) members.add(new Member(m));
        transactions.addAll(tables.getOrDefault("transactions", List.of()));
        @SuppressWarnings("unchecked")
        List<String> shared = (List<String>) System.getProperties().computeIfAbsent("portal.sms", k -> Collections.synchronizedList(new ArrayList<String>()));
        this.sms = shared;
    }

    /**
     * Reads the seed file. "[name]" starts a section; in it, "key = value" lines make one record (a new
     * record at every "[name]"), and "a | b | c" lines make a table: the first line names the columns,
     * each further line is a row. Blank lines and lines starting with '#' are skipped.
     */
    static PortalState load(Path file) throws IOException {
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
        List<Map<String, String>> rows = null;
        Map<String, String> record = null;
        List<String> columns = null;
        for (String raw : Files.readAllLines(file)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[")) {
                rows = tables.computeIfAbsent(line.substring(1, line.indexOf(']')).strip(), k -> new ArrayList<>());
                record = null;
                columns = null;
            } else if (line.contains("|")) {
                List<String> cells = new ArrayList<>();
                for (String cell : line.split("\\|")) cells.add(cell.strip());
                if (columns == null) {
                    columns = cells;
                    continue;
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.size(); i++) row.put(columns.get(i), i < cells.size() ? cells.get(i) : "");
                rows.add(row);
            } else {
                if (record == null) rows.add(record = new LinkedHashMap<>());
                int eq = line.indexOf('=');
                record.put(line.substring(0, eq).strip(), line.substring(eq + 1).strip());
            }
        }
        return new PortalState(tables);
    }

    String setting(String key) {
        return settings.getOrDefault(key, "");
    }

    List<Map<String, String>> table(String name) {
        return tables.getOrDefault(name, List.of());
    }

    /** The member who signs in with this user id or mobile number. */
    Member memberByLogin(String userId) {
        for (Member m : members) if (m.userId.equalsIgnoreCase(userId) || m.mobile.equals(userId)) return m;
        return null;
    }

    Member memberByCode(String code) {
        for (Member m : members) if (m.code.equals(code)) return m;
        return null;
    }

    /** The member a request comes from: its MOBILENO and SMSPWD must match a member's. */
    Member authenticate(PortalRequest r) {
        return authenticate(r.get("MOBILENO"), r.get("SMSPWD"));
    }

    Member authenticate(String mobile, String smsPwd) {
        for (Member m : members) if (m.mobile.equals(mobile.trim()) && m.smsPwd.equals(smsPwd.trim())) return m;
        throw new Methods.Refusal("Invalid mobile number or SMS password");
    }

    /** The members one level below me (whose parent is me). */
    List<Member> downline(Member me) {
        List<Member> found = new ArrayList<>();
        for (Member m : members) if (m.parentCode.equals(me.code)) found.add(m);
        return found;
    }

    /** The member of me's downline with this code; anyone else is refused. */
    Member downline(Member me, String code) {
        Member m = memberByCode(code.trim());
        if (m == null || !m.parentCode.equals(me.code)) throw new Methods.Refusal("Member not found");
        return m;
    }

    /**
     * Adds a member who signs in with the mobile number as user id; its SMS PIN is a new random
     * one, its code R (a retailer's level or below) or D and a number of the portal's sequence.
     */
    Member newMember(String mobile, String password, String name, String shop, String level, String parent,
                     String email, String city, String pincode, String stateId) {
        String prefix = Integer.parseInt(level) >= Integer.parseInt(setting("retailerlevel")) ? "R" : "D", id;
        do id = nextId(); while (memberByCode(prefix + id) != null);
        Map<String, String> fields = new LinkedHashMap<>();
        String[] pairs = {"id", id, "code", prefix + id, "userid", mobile, "password", password, "mobile", mobile,
                "smspwd", digits(4), "name", name, "shop", shop, "level", level, "parent", parent,
                "email", email, "city", city, "pincode", pincode, "stateid", stateId};
        for (int i = 0; i < pairs.length; i += 2) fields.put(pairs[i], pairs[i + 1]);
        Member m = new Member(fields);
        members.add(m);
        return m;
    }

    /** The next number of the portal's one sequence (login ids, later transaction and order ids). */
    String nextId() {
        return String.valueOf(++lastId);
    }

    /** A random number of the given digits, for OTPs. */
    String digits(int count) {
        StringBuilder b = new StringBuilder();
        while (b.length() < count) b.append(random.nextInt(10));
        return b.toString();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** Records a transaction of member m: adds TRNNO, TRNDATE and MEMBERCODE to the row and keeps it. */
    Map<String, String> record(Member m, Map<String, String> row) {
        row.put("TRNNO", nextId());
        row.put("TRNDATE", LocalDateTime.now().format(DATE));
        row.put("MEMBERCODE", m.code);
        transactions.add(row);
        return row;
    }

    void sendSms(String mobile, String text) {
        sms.add(mobile + ": " + text);
        System.out.println("portal stand-in: SMS to " + mobile + ": " + text);
    }
}
