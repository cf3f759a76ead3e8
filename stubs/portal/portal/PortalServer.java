// Stand-in for the recharge portal's web services: the server, reached by the app as its HTTPS proxy.
package portal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Listens on 127.0.0.1:${portal.port}. A connection that starts with "CONNECT host:443" (the app's JVM
 * runs with https.proxyHost/Port pointing here) is answered 200, then served as TLS with the certificate
 * in ${portal.keystore}; any other connection is served as plain HTTP. Either way it carries HTTP/1.1
 * POSTs (Content-Length bodies, kept alive) to the portal's services, answered by Methods, and GETs
 * of the portal's images and of AEPS1Service.ashx (its CData in the query).
 */
public final class PortalServer {
    private static PortalState state;

    private PortalServer() {
    }

    /**
     * Starts the stand-in once per JVM, on daemon threads: the state is seeded from ${portal.seed}
     * (default stubs/portal/seed.txt). A system property marks it started, so that a call from another
     * class loader (each Robolectric sandbox has one) finds it running.
     */
    public static synchronized void ensureStarted() {
        if (System.getProperty("portal.running") != null) return;
        int port = Integer.getInteger("portal.port", 18443);
        try {
            state = PortalState.load(Path.of(System.getProperty("portal.seed", "stubs/portal/seed.txt")));
            SSLSocketFactory tls = tls();
            ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        daemon(() -> serve(socket, tls));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in: cannot start on 127.0.0.1:" + port, e);
        }
        System.setProperty("portal.running", String.valueOf(port));
    }

    /** The last SMS the portal sent to this mobile number (an OTP, ...), or null. */
    public static String lastSms(String mobile) {
        @SuppressWarnings("unchecked")
        List<String> sms = (List<String>) System.getProperties().get("portal.sms");
        String last = null;
        if (sms != null) for (String line : sms) if (line.startsWith(mobile + ": ")) last = line.substring(mobile.length() + 2);
        return last;
    }

    /** Runs the stand-in as its own process until it is stopped. */
    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("portal stand-in listening on 127.0.0.1:" + System.getProperty("portal.running"));
        Thread.currentThread().join();
    }

    private static SSLSocketFactory tls() throws Exception {
        char[] password = System.getProperty("portal.storepass", "portalpass").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("portal.keystore", "target/portal.p12")))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    private static void daemon(Runnable job) {
        Thread thread = new Thread(job, "portal stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket, SSLSocketFactory tls) {
        try (socket) {
            String first = line(socket.getInputStream());
            if (first != null && first.startsWith("CONNECT ")) {
                headers(socket.getInputStream());
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                socket.getOutputStream().flush();
                try (SSLSocket secure = (SSLSocket) tls.createSocket(socket, null, socket.getPort(), false)) {
                    secure.setUseClientMode(false);
                    exchange(secure.getInputStream(), secure.getOutputStream(), line(secure.getInputStream()));
                }
            } else {
                exchange(socket.getInputStream(), socket.getOutputStream(), first);
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Serves requests on one connection until the client closes it or asks to. */
    private static void exchange(InputStream in, OutputStream out, String requestLine) throws IOException {
        for (String line = requestLine; line != null && !line.isEmpty(); line = line(in)) {
            String[] parts = line.split(" ");
            Map<String, String> headers = headers(in);
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String target = parts.length > 1 ? parts[1].replaceFirst("^https?://[^/]*", "") : "/";
            byte[] image = "GET".equals(parts[0]) ? image(target) : null;
            String[] answer;
            try {
                answer = image != null ? new String[]{"200 OK", "image/png", ""}
                        : "POST".equals(parts[0]) || target.contains(".ashx?") ? Methods.answer(target, new String(body, StandardCharsets.UTF_8), state)
                        : new String[]{"404 Not Found", "text/plain; charset=utf-8", "POST only, or GET of an image"};
            } catch (RuntimeException e) {
                answer = new String[]{"500 Internal Server Error", "text/plain; charset=utf-8", String.valueOf(e)};
            }
            byte[] bytes = image != null ? image : answer[2].getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + answer[0] + "\r\nContent-Type: " + answer[1] + "\r\nContent-Length: " + bytes.length
                    + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("connection"))) return;
        }
    }

    /** The image a GET of .../images/NAME.jpg asks for, an operator's or service's logo: stubs/portal/images/NAME.png, or null. */
    private static byte[] image(String target) {
        String name = target.substring(target.lastIndexOf('/') + 1);
        Path file = Path.of("stubs/portal/images", name.replaceFirst("\\.jpg$", ".png"));
        try {
            return target.contains("/images/") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = line(in); line != null && !line.isEmpty(); line = line(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    /** One CRLF-ended line, read byte by byte so that nothing after it is consumed; null at the end. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
