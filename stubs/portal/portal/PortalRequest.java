// Stand-in for the recharge portal's web services: one decoded request, and the envelope its answer goes back in.
package portal;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PortalRequest {
    enum Kind { SOAP, FORM, AEPS }

    private static final Pattern TAG = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL);
    private static final Pattern BODY_METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    final Kind kind;
    final String method;
    /** MRREQ or WAREQ: the root of the request XML; the answer's root is the same with RESP. */
    final String root;
    /** The request XML as sent, and its elements (REQTYPE, MOBILENO, SMSPWD, ...), XML-unescaped. */
    final String xml;
    final Map<String, String> fields;
    /** The SOAP header's elements (the payments module's SessionID, AccessKey, Latitude, Longitude). */
    final Map<String, String> header;
    /** Query and form parameters (sRequest, Method, CData, ...). */
    final Map<String, String> params;
    final String body;

    private PortalRequest(Kind kind, String method, String xml, Map<String, String> header, Map<String, String> params, String body) {
        this.kind = kind;
        this.method = method;
        this.header = header;
        this.params = params;
        this.body = body;
        this.xml = xml.trim();
        Matcher m = TAG.matcher(this.xml);
        boolean found = m.lookingAt();
        this.root = found ? m.group(1) : "MRREQ";
        this.fields = tags(found ? m.group(2) : "");
    }

    /** Decodes a POST to target (path and query); null when the path is none of the portal's services. */
    static PortalRequest decode(String target, String body) {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = form(q < 0 ? "" : target.substring(q + 1));
        String lower = path.toLowerCase();
        if (lower.endsWith(".ashx")) {
            if (body.contains("=")) params.putAll(form(body));
            return new PortalRequest(Kind.AEPS, params.getOrDefault("Method", ""), "", Map.of(), params, body);
        }
        int asmx = lower.lastIndexOf(".asmx/");
        if (asmx >= 0) {
            params.putAll(form(body));
            String xml = params.getOrDefault("sRequest", params.isEmpty() ? "" : params.values().iterator().next());
            return new PortalRequest(Kind.FORM, path.substring(asmx + 6), xml, Map.of(), params, body);
        }
        if (!lower.endsWith(".asmx")) return null;
        Matcher method = BODY_METHOD.matcher(body);
        Matcher header = Pattern.compile("<(?:\\w+:)?Header>(.*?)</(?:\\w+:)?Header>", Pattern.DOTALL).matcher(body);
        Matcher request = Pattern.compile("<sRequest>(.*?)</sRequest>", Pattern.DOTALL).matcher(body);
        String xml = request.find() ? unescape(request.group(1)).trim() : "";
        if (!xml.startsWith("<")) xml = URLDecoder.decode(xml, StandardCharsets.UTF_8);
        Map<String, String> head = header.find() ? tags(header.group(1)) : Map.of();
        return new PortalRequest(Kind.SOAP, method.find() ? method.group(1) : "", xml, head, params, body);
    }

    /** A field of the request XML, "" when absent. */
    String get(String name) {
        return fields.getOrDefault(name, "");
    }

    /** A field that holds a positive amount; anything else is refused. */
    BigDecimal amount(String name) {
        try {
            BigDecimal amount = new BigDecimal(get(name).trim());
            if (amount.signum() > 0) return amount;
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Methods.Refusal("Invalid amount");
    }

    /** The wallet field WT names: 2, else 1 (main). */
    int wallet() {
        return Member.wallet(get("WT"));
    }

    /** The answer as the caller expects it: {"MRRESP":{...}} (or WARESP) in the SOAP or ASMX form envelope. */
    String reply(Map<String, Object> resp) {
        String json = json(Map.of(root.replace("REQ", "RESP"), resp));
        if (kind == Kind.FORM) return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + json + "</" + method + "Result></"
                + method + "Response></soap:Body></soap:Envelope>";
    }

    /** JSON text of maps, lists, strings and numbers; '<', '>' and '&' are written as \\u escapes, since the
     * callers cut the JSON out of the XML envelope without unescaping it. */
    static String json(Object value) {
        StringBuilder b = new StringBuilder();
        if (value instanceof Map<?, ?> map) {
            b.append('{');
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (b.length() > 1) b.append(',');
                b.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (value instanceof List<?> list) {
            b.append('[');
            for (Object item : list) b.append(b.length() > 1 ? "," : "").append(json(item));
            return b.append(']').toString();
        }
        if (value instanceof Number) return value.toString();
        b.append('"');
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<' || c == '>' || c == '&') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static Map<String, String> tags(String xml) {
        Map<String, String> out = new LinkedHashMap<>();
        Matcher m = TAG.matcher(xml);
        while (m.find()) out.put(m.group(1), unescape(m.group(2)));
        return out;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
