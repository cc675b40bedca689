// Stand-in for the app's server, which can't be had: a small working replacement for tests and
// manual runs. It keeps, in memory only, the members and their sessions (mcode), balances,
// pending signups, recharge history and disputes, online-payment orders, fund requests, help
// tickets, invites, and the DMR remitters, beneficiaries, OTPs and transfers. Seed data comes
// from data.txt beside this file (see its header); nothing is written back.
//
// Start from /work/main:   java stubs/server/AppServer.java [port]      (default 8089,
//   or -Dappserver.port=N; -Dappserver.data=FILE picks another seed file)
// It listens on 127.0.0.1 at /apisms/mapp.aspx (POST form fields, dispatch on OPERATIONNAME;
// GET ?from=123&message=... for RSTATUS/WSTATUS/INVITE), /APISMS/pgreturn.aspx?id=<history_id>
// and /member.png. OTPs it issues are printed on the console.
// In-process (JUnit): AppServer s = AppServer.start(0); s.port(); s.lastOtp(key); s.balance(mobile);
// s.reset(); s.stop();
// JDK only, one file.

package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    static final BigDecimal DMR_CHARGE = new BigDecimal("5.00");        // per DMR transfer
    static final BigDecimal REMITTER_LIMIT = new BigDecimal("25000.00"); // for new remitters
    static final String NOT_ACTIVE = "Your account not active, please login again";
    /** Operations answered without a session. */
    static final Set<String> PUBLIC_OPS = Set.of("login", "signup", "signupverify", "forgotpassword", "companybank");
    /** Operations that need a session (mcode). */
    static final Set<String> SESSION_OPS = Set.of("optrs", "bal", "last", "lastpp", "lastpo", "dispute", "opcdata",
            "elec", "help", "listfundrequest", "fundrequest", "fundtransfer", "plans", "recharge", "pgorder",
            "remitdtl", "remitreg", "benireg", "beniregReotp", "benisub", "acval", "benidel", "benidelvel", "tra",
            "dmrmytranlist", "memreport");
    /** Operations answered in DMR style {"op":{"statuscode":..,"status":..,"data":..}}. */
    static final Set<String> DMR_OPS = Set.of("remitdtl", "remitreg", "benireg", "beniregReotp", "benisub", "acval",
            "benidel", "benidelvel", "tra");

    static class Member { String mobile, password, name, email, id, msrno, type, image, loginAt, lastSeen = "First login"; BigDecimal balance; }
    static class Remitter { String id, mobile, name, city, state, pincode; BigDecimal consumed, remaining; }
    static class Bene { String id, remitterId, name, mobile, account, ifsc, imps; }
    /** A stored row (recharge, transfer, fund request, ...) and the member it belongs to. */
    record Rec(Member owner, Map<String, Object> row) {}

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path dataFile;
    private final SecureRandom random = new SecureRandom();
    private final byte[] png = makePng();

    // state, rebuilt by reset()
    private final Map<String, List<String[]>> seed = new HashMap<>();
    private final Map<String, Member> members = new LinkedHashMap<>();        // by mobile
    private final Map<String, Member> sessions = new HashMap<>();             // by mcode
    private final Map<String, Map<String, String>> pendingSignups = new HashMap<>(); // by mobile
    private final Map<String, String> lastOtp = new HashMap<>();              // by mobile or beneficiary id
    private final List<Rec> recharges = new ArrayList<>(), disputes = new ArrayList<>(), fundRequests = new ArrayList<>(),
            tickets = new ArrayList<>(), transfers = new ArrayList<>(), invites = new ArrayList<>();
    private final Map<String, Rec> orders = new HashMap<>();                  // by history_id
    private final Map<String, Remitter> remitters = new LinkedHashMap<>();    // by mobile
    private final List<Bene> benes = new ArrayList<>();
    private final Map<String, Bene> pendingBenes = new HashMap<>();           // by id, until benisub
    private final Map<String, String> addOtps = new HashMap<>(), deleteOtps = new HashMap<>(); // by beneficiary id
    private long seq;

    // ------------------------------------------------------------------ start, stop, accessors

    public AppServer(int port) throws IOException {
        dataFile = findDataFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        reset();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static AppServer start(int port) throws IOException { return new AppServer(port); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The port actually bound (useful with start(0)). */
    public int port() { return http.getAddress().getPort(); }

    /** Last OTP issued for a signup mobile, or for a beneficiary id (benireg, beniregReotp, benidel). */
    public synchronized String lastOtp(String mobileOrBeneficiaryId) { return lastOtp.get(mobileOrBeneficiaryId); }

    /** A member's wallet balance, or null for an unknown mobile. */
    public synchronized BigDecimal balance(String mobile) { Member m = members.get(mobile); return m == null ? null : m.balance; }

    /** Forgets all state and reloads the seed file. */
    public synchronized void reset() throws IOException {
        for (Collection<?> c : List.of(recharges, disputes, fundRequests, tickets, transfers, invites, benes)) c.clear();
        for (Map<?, ?> m : List.of(seed, members, sessions, pendingSignups, lastOtp, orders, remitters, pendingBenes, addOtps, deleteOtps)) m.clear();
        seq = 10000;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.replace("{port}", String.valueOf(port())).split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            seed.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        for (String[] f : rows("member")) {
            Member m = new Member();
            m.mobile = f[0]; m.password = f[1]; m.name = f[2]; m.email = f[3]; m.id = f[4]; m.msrno = f[5]; m.type = f[6];
            m.balance = new BigDecimal(f[7]).setScale(2, RoundingMode.HALF_UP); m.image = f[8];
            members.put(m.mobile, m);
        }
        for (String[] f : rows("remitter")) {
            Remitter r = new Remitter();
            r.id = f[0]; r.mobile = f[1]; r.name = f[2]; r.city = f[3]; r.state = f[4]; r.pincode = f[5];
            r.consumed = new BigDecimal(f[6]).setScale(2); r.remaining = new BigDecimal(f[7]).setScale(2);
            remitters.put(r.mobile, r);
        }
        for (String[] f : rows("beneficiary")) {
            Bene b = new Bene();
            b.id = f[0]; b.remitterId = f[1]; b.name = f[2]; b.mobile = f[3]; b.account = f[4]; b.ifsc = f[5]; b.imps = f[6];
            benes.add(b);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("appserver.port", 8089);
        AppServer s = start(port);
        System.out.println("AppServer on http://127.0.0.1:" + s.port() + "/apisms/mapp.aspx (seed " + s.dataFile + ")");
    }

    /** -Dappserver.data, else stubs/server/data.txt in the working directory or a parent of it, else ./data.txt. */
    private static Path findDataFile() {
        String p = System.getProperty("appserver.data");
        if (p != null) return Path.of(p);
        Path cwd = Path.of("").toAbsolutePath();
        for (Path dir = cwd; dir != null; dir = dir.getParent())
            if (Files.isRegularFile(dir.resolve("stubs/server/data.txt"))) return dir.resolve("stubs/server/data.txt");
        if (Files.isRegularFile(cwd.resolve("data.txt"))) return cwd.resolve("data.txt");
        throw new IllegalStateException("stubs/server/data.txt not found; run from the project directory or set -Dappserver.data");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals("/member.png")) {
                send(ex, 200, "image/png", png);
            } else if (path.equals("/apisms/mapp.aspx")) {
                Map<String, String> p = parse(query, true);
                if (p.containsKey("message")) {
                    String reply;
                    synchronized (this) { reply = sms(p.get("message")); }
                    send(ex, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (ex.getRequestMethod().equals("POST"))
                    p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), false));
                String reply;
                synchronized (this) { reply = dispatch(p); }
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apisms/pgreturn.aspx")) {
                String id = parse(query, false).getOrDefault("id", "");
                String state;
                synchronized (this) { state = orderState(id); }
                String page = "<html><head><title>Payment return</title></head><body><p>" + html(state) + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    /** Parses a form body or query. keepPlus: '+' stays '+' (GET messages encode only spaces). */
    private static Map<String, String> parse(String s, boolean keepPlus) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(decode(k, keepPlus), decode(v, keepPlus));
        }
        return m;
    }

    private static String decode(String s, boolean keepPlus) {
        try { return URLDecoder.decode(keepPlus ? s.replace("+", "%2B") : s, StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; } // a stray '%': keep it as sent
    }

    // ------------------------------------------------------------------ JSON and replies

    /** Writes Maps, Lists and strings (everything else via toString) as JSON. */
    static String json(Object o) {
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> { if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c); }
            }
        }
        return b.append('"').toString();
    }

    /** An ordered JSON object from key, value, key, value, ... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Array style success: {"op":[rows]}; each row gets ResponseCode "1" first. */
    static String ok(String op, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) { Map<String, Object> m = obj("ResponseCode", "1"); m.putAll(r); out.add(m); }
        return json(obj(op, out));
    }

    static String ok(String op, Object... kv) { return ok(op, List.of(obj(kv))); }

    /** Array style failure; never a code containing the digit 1. */
    static String fail(String op, String status) {
        return json(obj(op, List.of(obj("ResponseCode", "0", "ResponseStatus", status))));
    }

    /** DMR style: {"op":{"statuscode":..,"status":..[,"data":..]}}, statuscode "TXN" done, "RNF" unknown remitter,
     *  "0" refused. */
    static String dmr(String op, String code, String status, Map<String, Object> data) {
        Map<String, Object> m = obj("statuscode", code, "status", status);
        if (data != null) m.put("data", data);
        return json(obj(op, m));
    }

    private String notActive(String op) {
        if (DMR_OPS.contains(op)) return dmr(op, "0", NOT_ACTIVE, null);
        if (op.equals("elec")) return "{\"elec\": [[\"Your account not active\",\"Please login again\"]]}";
        Map<String, Object> row = obj("ResponseCode", "0", "ResponseStatus", NOT_ACTIVE);
        if (op.equals("dispute")) row.put("ResponseMessage", NOT_ACTIVE);
        if (op.equals("optrs")) return json(obj("circle", List.of(row), "optrs", List.of(row)));
        return json(obj(op, List.of(row)));
    }

    // ------------------------------------------------------------------ dispatch

    private String dispatch(Map<String, String> p) {
        String op = p.getOrDefault("OPERATIONNAME", "");
        switch (op) {
            case "login": return login(p);
            case "signup": return signup(p);
            case "signupverify": return signupVerify(p);
            case "forgotpassword": return forgotPassword(p);
            case "companybank": return companyBank();
        }
        if (!SESSION_OPS.contains(op)) return fail(op.isEmpty() ? "error" : op, "Unknown OPERATIONNAME " + op);
        Member m = sessions.get(p.getOrDefault("mcode", ""));
        if (m == null) return notActive(op);
        switch (op) {
            case "optrs": return optrs(m);
            case "bal": return ok("bal", "balance", rs(m.balance));
            case "last": return history("last", m, null);
            case "lastpp": return history("lastpp", m, "1");
            case "lastpo": return history("lastpo", m, "2");
            case "dispute": return dispute(m, p);
            case "opcdata": return opcdata(p);
            case "elec": return elec(p);
            case "help": return help(m, p);
            case "listfundrequest": return listFundRequests(m);
            case "fundrequest": return fundRequest(m, p);
            case "fundtransfer": return fundTransfer(m, p);
            case "plans": return plans(p);
            case "recharge": return recharge(m, p);
            case "pgorder": return pgOrder(m, p);
            case "dmrmytranlist": return dmrTranList(m);
            case "memreport": return memReport(m);
            default: return dmrOp(op, m, p);
        }
    }

    // ------------------------------------------------------------------ members

    private String login(Map<String, String> p) {
        Member m = members.get(p.getOrDefault("mobile", ""));
        if (m == null || !m.password.equals(p.get("password"))) return fail("login", "Invalid mobile number or password");
        sessions.values().removeIf(x -> x == m);   // a new login replaces the old session
        m.lastSeen = m.loginAt == null ? "First login" : m.loginAt;
        m.loginAt = now();
        String mcode = hex(16);
        sessions.put(mcode, m);
        return ok("login", "ResponseStatus", "Login Successful", "mcode", mcode, "Memberid", m.id, "Msrno", m.msrno,
                "MemberName", m.name, "Email", m.email, "MemberImage", m.image, "Mobile", m.mobile, "MemberType", m.type,
                "Balance", rs(m.balance));
    }

    private String signup(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{10}") || p.getOrDefault("name", "").isBlank() || p.getOrDefault("password", "").isEmpty())
            return fail("signup", "Enter a 10 digit mobile number, your name and a password");
        if (members.containsKey(mobile)) return fail("signup", "Mobile number already registered");
        String otp = digits(6);
        Map<String, String> pending = new HashMap<>(p);
        pending.put("otp", otp);
        pendingSignups.put(mobile, pending);
        issueOtp(mobile, otp, "signup of " + mobile);
        return ok("signup", "ResponseStatus", "OTP sent to " + mobile, "otp", otp);
    }

    private String signupVerify(Map<String, String> p) {
        Map<String, String> s = pendingSignups.get(p.getOrDefault("mobile", ""));
        if (s == null) return fail("signupverify", "No pending signup for this mobile number");
        if (!s.get("otp").equals(p.getOrDefault("otp", "").trim())) return fail("signupverify", "Wrong OTP");
        pendingSignups.remove(s.get("mobile"));
        if (members.containsKey(s.get("mobile"))) return fail("signupverify", "Mobile number already registered");
        Member m = new Member();
        m.mobile = s.get("mobile"); m.password = s.get("password"); m.name = s.get("name").trim();
        m.email = p.getOrDefault("email", "").isEmpty() ? s.getOrDefault("email", "") : p.get("email");
        m.id = "M" + next(); m.msrno = next(); m.type = "5"; m.balance = new BigDecimal("0.00");
        m.image = "http://127.0.0.1:" + port() + "/member.png";
        members.put(m.mobile, m);
        return ok("signupverify", "ResponseStatus", "Registration successful, member id " + m.id);
    }

    private String forgotPassword(Map<String, String> p) {
        Member m = members.get(p.getOrDefault("mobile", ""));
        if (m == null) return fail("forgotpassword", "Mobile number not registered");
        m.password = digits(6);
        System.out.println("[AppServer] password of " + m.mobile + " reset to " + m.password);
        return ok("forgotpassword", "ResponseStatus", "Your password has been reset. New password: " + m.password);
    }

    private String companyBank() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] f : rows("companybank"))
            rows.add(obj("MemberName", f[0], "AccountType", f[1], "BankBranch", f[2], "AccountNumber", f[3], "Email", f[4], "IFSCCode", f[5]));
        return rows.isEmpty() ? fail("companybank", "No bank details found") : ok("companybank", rows);
    }

    private String optrs(Member m) {
        List<Map<String, Object>> circles = new ArrayList<>(), fbank = new ArrayList<>(), tbank = new ArrayList<>(),
                news = new ArrayList<>(), ops = new ArrayList<>();
        for (String[] f : rows("circle")) circles.add(obj("ResponseCode", "1", "CircleName", f[0], "Circlecode", f[1]));
        for (String[] f : rows("fbank")) fbank.add(obj("BankId", f[0], "BankName", f[1]));
        for (String[] f : rows("tbank")) tbank.add(obj("BankId", f[0], "BankName", f[1]));
        for (String[] f : rows("news")) news.add(obj("NewsName", f[0], "NewsDesc", f[1]));
        for (String[] f : rows("operator")) ops.add(obj("ServiceTypeID", f[0], "OperatorCode", f[1], "OperatorName", f[2], "opcname", "0"));
        return json(obj("circle", circles, "fbank", fbank, "tbank", tbank, "news", news,
                "member", List.of(obj("LastLogindate", m.lastSeen)), "optrs", ops));
    }

    private String fundTransfer(Member m, Map<String, String> p) {
        Member to = members.get(p.getOrDefault("mobile", ""));
        BigDecimal a = amount(p.get("amount"));
        if (to == null) return fail("fundtransfer", "Receiver mobile number is not registered");
        if (to == m) return fail("fundtransfer", "You cannot transfer to your own wallet");
        if (a == null) return fail("fundtransfer", "Enter a valid amount");
        if (a.compareTo(m.balance) > 0) return fail("fundtransfer", "Insufficient Balance");
        m.balance = m.balance.subtract(a);
        to.balance = to.balance.add(a);
        return ok("fundtransfer", "ResponseStatus", "Rs " + rs(a) + " transferred to " + to.name + " (" + to.mobile + ")",
                "balance", rs(m.balance));
    }

    private String fundRequest(Member m, Map<String, String> p) {
        BigDecimal a = amount(p.get("amount"));
        if (a == null) return fail("fundrequest", "Enter a valid amount");
        fundRequests.add(new Rec(m, obj("MemberID", m.id, "Amount", rs(a), "BankName", p.getOrDefault("bankname", ""),
                "PaymentMode", p.getOrDefault("paymode", ""), "ChequeOrDDNumber", p.getOrDefault("chequeorddno", ""),
                "ReceiverBank", p.getOrDefault("recbank", ""), "RequestStatus", "Pending", "RequestDate", now())));
        return ok("fundrequest", "ResponseStatus", "Fund request submitted");
    }

    private String listFundRequests(Member m) {
        List<Map<String, Object>> rows = rowsOf(fundRequests, m);
        return rows.isEmpty() ? fail("listfundrequest", "No Fund Request Found") : ok("listfundrequest", rows);
    }

    private String help(Member m, Map<String, String> p) {
        if (p.getOrDefault("detail", "").isBlank()) return fail("help", "Please describe your issue");
        String ticket = "T" + next();
        tickets.add(new Rec(m, obj("Ticket", ticket, "category", p.getOrDefault("category", ""),
                "subcategory", p.getOrDefault("subcategory", ""), "detail", p.get("detail"), "Date", now())));
        String sub = p.getOrDefault("subcategory", "");
        return ok("help", "ResponseStatus", "Ticket " + ticket + " created for " + p.getOrDefault("category", "")
                + (sub.isEmpty() ? "" : ": " + sub));
    }

    // ------------------------------------------------------------------ recharges and orders

    private String recharge(Member m, Map<String, String> p) {
        String st = serviceType(p.get("servicetype"));
        String[] op = operator(p.get("operatorcode"));
        String number = p.getOrDefault("number", "").trim();
        BigDecimal a = amount(p.get("amount"));
        if (st == null) return fail("recharge", "Invalid service type");
        if (op == null) return fail("recharge", "Invalid operator");
        if (number.isEmpty()) return fail("recharge", "Enter the number to recharge");
        if (a == null) return fail("recharge", "Enter a valid amount");
        if (a.compareTo(m.balance) > 0) return fail("recharge", "Insufficient Balance");
        m.balance = m.balance.subtract(a);
        String transId = next(), opRef = op[1] + digits(8);
        recharges.add(0, new Rec(m, obj("Mobile", number, "TransId", transId, "status", "Success", "Date", now(),
                "amount", rs(a), "Operatorname", op[2], "CircleName", circleName(p.get("circlecode")), "servicetype", st)));
        return ok("recharge", "ResponseStatus", "Recharge Successful", "Status", "Success",
                "OperatorMessage", "Recharge of Rs " + rs(a) + " for " + number + " successful, operator ref " + opRef,
                "TransId", transId, "balance", rs(m.balance));
    }

    private String history(String op, Member m, String serviceType) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rec r : recharges)
            if (r.owner() == m && (serviceType == null || serviceType.equals(r.row().get("servicetype")))) rows.add(r.row());
        return rows.isEmpty() ? fail(op, "No Record Found") : ok(op, rows);
    }

    private String dispute(Member m, Map<String, String> p) {
        String transId = p.getOrDefault("transid", "");
        boolean found = recharges.stream().anyMatch(r -> r.owner() == m && transId.equals(r.row().get("TransId")));
        if (!found) return json(obj("dispute", List.of(obj("ResponseCode", "0", "ResponseMessage", "Transaction " + transId + " not found"))));
        String ticket = "D" + next();
        disputes.add(new Rec(m, obj("Ticket", ticket, "TransId", transId, "details", p.getOrDefault("details", ""), "Date", now())));
        return ok("dispute", "ResponseMessage", "Dispute " + ticket + " registered for transaction " + transId);
    }

    private String opcdata(Map<String, String> p) {
        String number = p.getOrDefault("mobile", "");
        String[] best = null;
        for (String[] f : rows("prefix"))
            if (number.startsWith(f[0]) && (best == null || f[0].length() > best[0].length())) best = f;
        return best == null ? fail("opcdata", "Operator not found for this number")
                : ok("opcdata", "operatorcode", best[1], "circlecode", best[2]);
    }

    /** Not parsed as JSON by the client: 11 characters before the first item, 3 after the last, no commas in items. */
    private String elec(Map<String, String> p) {
        String ca = p.getOrDefault("canumber", "").replaceAll("[,\"\\\\]", "");
        List<String> items = List.of("Bill: Not found", "CA Number: " + ca, "Please check the number");
        for (String[] f : rows("bill"))
            if (f[0].equals(ca)) items = List.of("Name: " + f[1], "Amount: " + f[2], "Due Date: " + f[3]);
        StringJoiner j = new StringJoiner(",", "{\"elec\": [[", "]]}");
        for (String i : items) j.add("\"" + i.replace(",", " ") + "\"");
        return j.toString();
    }

    private String plans(Map<String, String> p) {
        String code = p.getOrDefault("operatorcode", ""), circle = p.getOrDefault("circlecode", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String[] f : rows("plan")) {
            if (!f[0].equalsIgnoreCase(code) || !(f[1].equalsIgnoreCase(circle) || f[1].equals("ALL"))) continue;
            String[] op = operator(f[0]);
            rows.add(obj("Validity", f[2], "Price", f[3], "Description", f[4], "OperatorName", op == null ? f[0] : op[2],
                    "ServiceType", f[5], "CircleName", f[1].equals("ALL") ? "All Circles" : circleName(f[1]), "category", f[6]));
        }
        return rows.isEmpty() ? fail("plans", "No Plans Found") : ok("plans", rows);
    }

    private String pgOrder(Member m, Map<String, String> p) {
        String type = p.getOrDefault("servicetype", "");
        boolean wallet = type.equalsIgnoreCase("wallet");
        BigDecimal a = amount(p.get("amount"));
        if (!wallet && serviceType(type) == null) return fail("pgorder", "Invalid service type");
        if (!wallet && operator(p.get("operatorcode")) == null) return fail("pgorder", "Invalid operator");
        if (!wallet && p.getOrDefault("number", "").isBlank()) return fail("pgorder", "Enter the number to recharge");
        if (a == null) return fail("pgorder", "Enter a valid amount");
        String id = next();
        orders.put(id, new Rec(m, obj("history_id", id, "number", p.getOrDefault("number", ""), "operatorcode",
                p.getOrDefault("operatorcode", ""), "circlecode", p.getOrDefault("circlecode", ""), "amount", rs(a),
                "servicetype", wallet ? "wallet" : serviceType(type), "status", "Pending", "Date", now())));
        return ok("pgorder", "ResponseStatus", "Order created", "history_id", id);
    }

    private String orderState(String id) {
        Rec o = orders.get(id);
        if (o == null) return "Order " + id + " not found";
        Map<String, Object> r = o.row();
        String what = "wallet".equals(r.get("servicetype")) ? "wallet top-up" : "recharge of " + r.get("number");
        return "Order " + id + ", " + what + " of Rs " + r.get("amount") + ": " + r.get("status");
    }

    /** GET ?from=123&message=6 RSTATUS|WSTATUS|INVITE ... (words space separated, "$" = a space inside a word). */
    private String sms(String message) {
        String[] w = message.split(" ", -1);   // an empty word (e.g. no userid) keeps its place
        String cmd = w.length > 1 ? w[1].toUpperCase(Locale.ROOT) : "";
        if ((cmd.equals("RSTATUS") || cmd.equals("WSTATUS")) && w.length >= 4) return orderState(w[3]);
        if (cmd.equals("INVITE") && w.length >= 7) {
            String name = w[3].replace("$", " ");
            invites.add(new Rec(members.get(w[2]), obj("userid", w[2], "name", name, "number", w[4].replace("$", " "),
                    "email", w[5].replace("$", " "), "from", w[6].replace("$", " "), "Date", now())));
            return "Invitation sent to " + name;
        }
        return "Invalid request";
    }

    // ------------------------------------------------------------------ DMR

    private String dmrOp(String op, Member m, Map<String, String> p) {
        if (op.equals("remitreg")) return remitReg(p);
        if (op.equals("benidel") || op.equals("benidelvel")) return beneDelete(op, p);
        Remitter r = remitters.get(p.getOrDefault("mobile", ""));
        if (r == null) return dmr(op, "RNF", "Remitter not found, please register the remitter", null);
        String remitId = p.getOrDefault("remitid", "");
        if (!remitId.isEmpty() && !remitId.equals(r.id)) return dmr(op, "0", "Remitter id does not match the mobile number", null);
        switch (op) {
            case "remitdtl": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Bene b : benes) if (b.remitterId.equals(r.id)) list.add(bene(b));
                return dmr(op, "TXN", "Remitter found", obj("remitter", remitter(r), "beneficiary", list));
            }
            case "benireg": {
                String name = p.getOrDefault("beniname", "").trim(), ac = p.getOrDefault("beniac", "").trim(),
                        ifsc = p.getOrDefault("beniifsc", "").trim().toUpperCase(Locale.ROOT);
                if (name.isEmpty() || !ac.matches("\\d{6,20}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))
                    return dmr(op, "0", "Enter the beneficiary name, a valid account number and IFSC code", null);
                Bene b = new Bene();
                b.id = "B" + next(); b.remitterId = r.id; b.name = name; b.mobile = p.getOrDefault("benimob", "").trim();
                b.account = ac; b.ifsc = ifsc; b.imps = "0";
                pendingBenes.put(b.id, b);
                addOtps.put(b.id, issueOtp(b.id, digits(6), "adding beneficiary " + b.id));
                return dmr(op, "TXN", "OTP sent to " + r.mobile, obj("beneficiary", obj("id", b.id)));
            }
            case "beniregReotp": {
                String id = p.getOrDefault("benid", "");
                if (!pendingBenes.containsKey(id)) return dmr(op, "0", "No pending beneficiary " + id, null);
                addOtps.put(id, issueOtp(id, digits(6), "adding beneficiary " + id));
                return dmr(op, "TXN", "OTP sent again to " + r.mobile, null);
            }
            case "benisub": {
                String id = p.getOrDefault("benid", "");
                Bene b = pendingBenes.get(id);
                if (b == null || !b.remitterId.equals(r.id)) return dmr(op, "0", "No pending beneficiary " + id, null);
                if (!addOtps.get(id).equals(p.getOrDefault("otp", "").trim())) return dmr(op, "0", "Wrong OTP", null);
                pendingBenes.remove(id); addOtps.remove(id);
                benes.add(b);
                return dmr(op, "TXN", "Beneficiary " + b.name + " added", obj("beneficiary", bene(b)));
            }
            case "acval": {
                String ac = p.getOrDefault("beniac", ""), ifsc = p.getOrDefault("beniifsc", "");
                for (Bene b : benes)
                    if (b.remitterId.equals(r.id) && b.account.equals(ac) && b.ifsc.equalsIgnoreCase(ifsc)) {
                        b.imps = "1";
                        return dmr(op, "TXN", "Account verified, name at bank: " + b.name, obj("benename", b.name));
                    }
                return dmr(op, "0", "Beneficiary account not found", null);
            }
            default: return transfer(m, r, p);
        }
    }

    private String remitReg(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "").trim(), name = p.getOrDefault("name", "").trim(), pin = p.getOrDefault("pin", "").trim();
        if (!mobile.matches("\\d{10}") || name.isEmpty() || !pin.matches("\\d{6}"))
            return dmr("remitreg", "0", "Enter a 10 digit mobile number, the name and a 6 digit PIN code", null);
        if (remitters.containsKey(mobile)) return dmr("remitreg", "0", "Remitter already registered", null);
        Remitter r = new Remitter();
        r.id = "R" + next(); r.mobile = mobile; r.name = name; r.pincode = pin; r.city = ""; r.state = "";
        r.consumed = new BigDecimal("0.00"); r.remaining = REMITTER_LIMIT;
        remitters.put(mobile, r);
        return dmr("remitreg", "TXN", "Remitter " + name + " registered", obj("remitter", remitter(r)));
    }

    private String beneDelete(String op, Map<String, String> p) {
        String id = p.getOrDefault("beniid", ""), remitId = p.getOrDefault("remitid", "");
        Bene b = benes.stream().filter(x -> x.id.equals(id) && x.remitterId.equals(remitId)).findFirst().orElse(null);
        if (b == null) return dmr(op, "0", "Beneficiary not found", null);
        if (op.equals("benidel")) {
            deleteOtps.put(id, issueOtp(id, digits(6), "deleting beneficiary " + id));
            return dmr(op, "TXN", "OTP sent to the remitter's mobile", null);
        }
        String otp = deleteOtps.get(id);
        if (otp == null || !otp.equals(p.getOrDefault("otp", "").trim())) return dmr(op, "0", "Wrong OTP", null);
        deleteOtps.remove(id);
        benes.remove(b);
        return dmr(op, "TXN", "Beneficiary " + b.name + " deleted", null);
    }

    private String transfer(Member m, Remitter r, Map<String, String> p) {
        String id = p.getOrDefault("beniid", ""), mode = p.getOrDefault("mode", "IMPS").toUpperCase(Locale.ROOT);
        Bene b = benes.stream().filter(x -> x.id.equals(id) && x.remitterId.equals(r.id)).findFirst().orElse(null);
        BigDecimal a = amount(p.get("amount"));
        if (b == null) return dmr("tra", "0", "Beneficiary not found", null);
        if (!mode.equals("IMPS") && !mode.equals("NEFT")) return dmr("tra", "0", "Choose IMPS or NEFT", null);
        if (a == null) return dmr("tra", "0", "Enter a valid amount", null);
        if (a.compareTo(r.remaining) > 0) return dmr("tra", "0", "Amount exceeds the remitter's remaining limit of Rs " + rs(r.remaining), null);
        BigDecimal total = a.add(DMR_CHARGE);
        if (total.compareTo(m.balance) > 0) return dmr("tra", "0", "Insufficient balance: Rs " + rs(total) + " needed including charges", null);
        m.balance = m.balance.subtract(total);
        r.consumed = r.consumed.add(a);
        r.remaining = r.remaining.subtract(a);
        String txnId = next(), ref = digits(12), date = now();
        transfers.add(0, new Rec(m, obj("MemberID", m.id, "SenderMobile", r.mobile, "Name", b.name, "BeneAC", b.account,
                "Amount", rs(a), "Charges", rs(DMR_CHARGE), "Status", "Success", "RefNO", ref, "TxnID", txnId, "Mode", mode, "Createdate", date)));
        return dmr("tra", "TXN", "Rs " + rs(a) + " sent to " + b.name + " by " + mode + ", ref " + ref,
                obj("TxnId", txnId, "IMPSref", ref, "amount", rs(a), "Charges", rs(DMR_CHARGE), "balance", rs(m.balance),
                        "remaininglimit", rs(r.remaining)));
    }

    private String dmrTranList(Member m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rec t : transfers)
            if (t.owner() == m) {
                Map<String, Object> x = t.row();
                rows.add(obj("name", x.get("Name"), "amount", x.get("Amount"), "Charges", x.get("Charges"), "TxnId", x.get("TxnID"),
                        "IMPSref", x.get("RefNO"), "Createdate", x.get("Createdate")));
            }
        return rows.isEmpty() ? fail("dmrmytranlist", "No Record Found") : ok("dmrmytranlist", rows);
    }

    /** The session member's transfers (the memberid field is the same member); an empty array when none. */
    private String memReport(Member m) {
        return json(obj("memreport", rowsOf(transfers, m)));
    }

    private static Map<String, Object> remitter(Remitter r) {
        return obj("id", r.id, "name", r.name, "mobile", r.mobile, "city", r.city, "state", r.state, "pincode", r.pincode,
                "consumedlimit", rs(r.consumed), "remaininglimit", rs(r.remaining));
    }

    private static Map<String, Object> bene(Bene b) {
        return obj("id", b.id, "name", b.name, "mobile", b.mobile, "account", b.account, "ifsc", b.ifsc, "imps", b.imps);
    }

    // ------------------------------------------------------------------ small helpers

    private List<String[]> rows(String kind) { return seed.getOrDefault(kind, List.of()); }

    private static List<Map<String, Object>> rowsOf(List<Rec> recs, Member m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Rec r : recs) if (r.owner() == m) rows.add(r.row());
        return rows;
    }

    /** {ServiceTypeID, OperatorCode, OperatorName} or null. */
    private String[] operator(String code) {
        for (String[] f : rows("operator")) if (f[1].equalsIgnoreCase(code == null ? "" : code.trim())) return f;
        return null;
    }

    private String circleName(String code) {
        for (String[] f : rows("circle")) if (f[1].equalsIgnoreCase(code == null ? "" : code.trim())) return f[0];
        return "";
    }

    /** "1".."9" as given, "Electricity" as "7"; anything else null. */
    private static String serviceType(String s) {
        if (s == null) return null;
        if (s.trim().equalsIgnoreCase("Electricity")) return "7";
        return s.trim().matches("[1-9]") ? s.trim() : null;
    }

    /** A positive amount with at most two decimals, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a.setScale(2) : null;
        } catch (RuntimeException e) { return null; }
    }

    private static String rs(BigDecimal a) { return a.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    private String issueOtp(String key, String otp, String what) {
        lastOtp.put(key, otp);
        System.out.println("[AppServer] OTP for " + what + ": " + otp);
        return otp;
    }

    private String next() { return String.valueOf(++seq); }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
        return b.toString();
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Character.forDigit(random.nextInt(16), 16));
        return b.toString();
    }

    private static String now() { return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()); }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** A small generated member picture (no text, so no fonts are needed). */
    private static byte[] makePng() {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E88E5)); g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE); g.fillOval(30, 14, 36, 36); g.fillOval(14, 56, 68, 60);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }
}
