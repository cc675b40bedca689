// Stand-in for the payment gateway the app calls (a billing service; it is not rebuilt here).
// It answers the two steps the app's PaymentClass and Webview use, and never marks a payment
// paid: it takes no payment at all. It keeps, in memory, each started transaction
// (tempTxnId -> amount, merchant txnid, return URL, token, customer email udf2).
//   GET /paynetz/epi/fts?login=..&pass=..&ttype=..&prodid=..&amt=..&txncurr=..&txnscamt=..&clientcode=..
//       &txnid=..&date=..&udf2=..&udf3=..&custacc=..&ru=<return url, last, not encoded>
//       -> <RESPONSE><url>..</url><param name="ttype">..</param><param name="tempTxnId">..</param>
//          <param name="token">..</param><param name="txnStage">1</param></RESPONSE>
//   GET /paynetz/epi/pay?ttype=..&tempTxnId=..&token=..&txnStage=.. -> a small HTML page with a
//       "Return to merchant" link to ru.
// Start from /work/main:   java stubs/gateway/Gateway.java [port]     (default 8090, or -Dgateway.port=N)
// In-process (JUnit): Gateway g = Gateway.start(0); g.port(); g.stop();
// JDK only, one file.

package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Gateway {
    record Txn(String amt, String txnid, String ru, String token, String email) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Txn> txns = new HashMap<>();   // by tempTxnId
    private final SecureRandom random = new SecureRandom();
    private long seq = 700000;

    public Gateway(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static Gateway start(int port) throws IOException { return new Gateway(port); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gateway.port", 8090);
        Gateway g = start(port);
        System.out.println("Gateway (takes no payment) on http://127.0.0.1:" + g.port() + "/paynetz/epi/fts");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            if (path.equals("/paynetz/epi/fts")) send(ex, 200, "text/xml; charset=utf-8", begin(query));
            else if (path.equals("/paynetz/epi/pay")) pay(ex, parse(query));
            else send(ex, 404, "text/plain", "Not found");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "Gateway error: " + e);
        }
    }

    /** First step: remember the transaction and answer the XML the app parses. */
    private synchronized String begin(String query) {
        String raw = query == null ? "" : query, ru = "";
        int i = raw.startsWith("ru=") ? 0 : raw.indexOf("&ru=");   // ru comes last and is not encoded
        if (i >= 0) { ru = raw.substring(raw.indexOf("ru=", i) + 3); raw = raw.substring(0, i); }
        Map<String, String> p = parse(raw);
        String amt = p.getOrDefault("amt", ""), txnid = p.getOrDefault("txnid", "");
        if (!isAmount(amt) || txnid.isBlank())
            return "<RESPONSE><ERROR>" + xml(amt.isBlank() ? "amt missing" : !isAmount(amt) ? "amt invalid" : "txnid missing") + "</ERROR></RESPONSE>";
        String temp = String.valueOf(++seq), token = hex(20);
        txns.put(temp, new Txn(amt, txnid, ru, token, p.getOrDefault("udf2", "")));
        return "<RESPONSE><url>http://127.0.0.1:" + port() + "/paynetz/epi/pay</url>"
                + "<param name=\"ttype\">" + xml(p.getOrDefault("ttype", "")) + "</param>"
                + "<param name=\"tempTxnId\">" + temp + "</param>"
                + "<param name=\"token\">" + token + "</param>"
                + "<param name=\"txnStage\">1</param></RESPONSE>";
    }

    /** Second step: a page that shows the order and leads back to the merchant; no payment is taken. */
    private void pay(HttpExchange ex, Map<String, String> p) throws IOException {
        Txn t;
        synchronized (this) { t = txns.get(p.getOrDefault("tempTxnId", "")); }
        if (t == null || !t.token().equals(p.get("token"))) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><p>Unknown transaction</p></body></html>");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Test payment gateway</title></head><body>"
                + "<h3>Order " + xml(t.txnid()) + "</h3><p>Amount: Rs " + xml(t.amt()) + "</p><p>Customer: " + xml(t.email()) + "</p>"
                + "<p>This test gateway takes no payment.</p>"
                + "<p><a href=\"" + xml(t.ru()) + "\">Return to merchant</a></p></body></html>");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            m.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    private static boolean isAmount(String s) {
        try { return new BigDecimal(s).signum() > 0; } catch (NumberFormatException e) { return false; }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Character.forDigit(random.nextInt(16), 16));
        return b.toString();
    }
}
