// Stand-in for the recharge portal's web services: the method tables, and the answer to one HTTP request.
package portal;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Methods {
    /** A web method: reads the request and the state, returns the MRRESP (or WARESP) members. */
    interface Handler {
        Map<String, Object> call(PortalRequest request, PortalState state);
    }

    /** An AEPS1Service.ashx method: answers plain text (JSON or a message), without an envelope. */
    interface TextHandler {
        String call(PortalRequest request, PortalState state);
    }

    /** A refused request: answered with STCODE code and STMSG message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(String message) {
            this(1, message);
        }

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Methods whose request XML is <MRREQ> (SOAP to *.asmx, or a form post to service.asmx/<Method>). */
    static final Map<String, Handler> MRREQ = new HashMap<>();
    /** The payments module's methods, whose request XML is <WAREQ> under the NTAWLASoapHeader. */
    static final Map<String, Handler> WAREQ = new HashMap<>();
    /** AEPS1Service.ashx?Method=N, keyed by N. */
    static final Map<String, TextHandler> AEPS = new HashMap<>();

    static {
        SessionMethods.register(MRREQ);
        HomeMethods.register(MRREQ);
        TopupMethods.register(MRREQ);
        ReportMethods.register(MRREQ);
        RechargeMethods.register(MRREQ);
        PaymentMethods.register(WAREQ, AEPS);
        AgentMethods.register(WAREQ, AEPS);
        AccountMethods.register(MRREQ);
        ChatMethods.register(MRREQ);
        ScratchCardMethods.register(MRREQ);
        MoneyTransferMethods.register(MRREQ);
    }

    /** The HTTP status, content type and body answering a POST of body to target. */
    static String[] answer(String target, String body, PortalState state) {
        PortalRequest request = PortalRequest.decode(target, body);
        if (request == null) return new String[]{"404 Not Found", "text/plain; charset=utf-8", "No such service: " + target};
        synchronized (state) {
            if (request.kind == PortalRequest.Kind.AEPS) {
                TextHandler handler = AEPS.get(request.method);
                String text = handler == null ? "Unknown method " + request.method : handler.call(request, state);
                return new String[]{"200 OK", "text/plain; charset=utf-8", text};
            }
            Handler handler = ("WAREQ".equals(request.root) ? WAREQ : MRREQ).get(request.method);
            Map<String, Object> resp;
            try {
                if (handler == null) throw new Refusal("Unknown method " + request.method);
                resp = handler.call(request, state);
            } catch (Refusal refusal) {
                resp = reply(refusal.code, refusal.getMessage());
            }
            String type = request.kind == PortalRequest.Kind.SOAP ? "application/soap+xml" : "text/xml";
            return new String[]{"200 OK", type + "; charset=utf-8", request.reply(resp)};
        }
    }

    /** A reply's first two members; handlers add theirs after. */
    static Map<String, Object> reply(int code, Object message) {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("STCODE", code);
        resp.put("STMSG", message);
        return resp;
    }

    static Map<String, Object> ok(Object message) {
        return reply(0, message);
    }

    /** A list: STCODE 0 with the rows in STMSG, or STCODE 1 with the message none when there are no rows. */
    static Map<String, Object> list(List<?> rows, String none) {
        if (rows.isEmpty()) throw new Refusal(none);
        return ok(rows);
    }
}
