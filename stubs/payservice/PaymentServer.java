// Stands in for the app's payment server (the service at FingPayUtils.baseUrl): serves on
// 127.0.0.1 every URL of data/FingPayUtils that the app calls, from the in-memory books of
// Ledger. Encrypted bodies are opened with the private half of the app's public_key.der.
// It speaks plain HTTP/1.1 itself rather than through com.sun.net.httpserver, whose header
// names come out as "Set-cookie", while LoginScreen looks for "Set-Cookie" exactly.
package payservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.renreren.aeps.data.DeviceConstantDataModel;
import com.renreren.aeps.data.FingPayUtils;
import com.renreren.aeps.data.MerchantLoginData;
import com.renreren.aeps.data.MerchantMasterData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PaymentServer {

    private static final Charset UTF8 = Charset.forName("UTF-8"), ISO = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String LOGO = "logo/";

    /** Tags answered to GET; logout takes GET and POST; every other tag is a POST. */
    private static final List<String> GETS = Arrays.asList(FingPayUtils.tradeBalUrlTag, FingPayUtils.banksListUrlTag,
            FingPayUtils.paymentTypeTag, FingPayUtils.historyTag, FingPayUtils.upiTransHistoryUrlTag,
            FingPayUtils.aepsHistoryTag, FingPayUtils.appSessionCheckerTag, FingPayUtils.logoutTag, LOGO);
    private static final List<String> POSTS = Arrays.asList(FingPayUtils.loginUrlTag, FingPayUtils.forgotPasswordUrlTag,
            FingPayUtils.changePasswordTag, FingPayUtils.devRegUrlTag, FingPayUtils.logoutTag, FingPayUtils.aepsTransUrlTag,
            FingPayUtils.cwUrlTag, FingPayUtils.cdUrlTag, FingPayUtils.beUrlTag, FingPayUtils.ftAdhUrlTag,
            FingPayUtils.ftAccUrlTag, FingPayUtils.miniStatementUrlTag, FingPayUtils.collectPayTag,
            FingPayUtils.qrPayServiceTag, FingPayUtils.refundUrlTag);
    /** The transaction URL of each AEPS transaction code. */
    private static final Map<String, String> AEPS_TAGS = new HashMap<String, String>();

    static {
        String[] tags = {FingPayUtils.aepsTransUrlTag, FingPayUtils.cwUrlTag, FingPayUtils.cdUrlTag, FingPayUtils.beUrlTag,
                FingPayUtils.ftAdhUrlTag, FingPayUtils.ftAccUrlTag, FingPayUtils.miniStatementUrlTag};
        for (int i = 0; i < tags.length; i++) {
            AEPS_TAGS.put(tags[i], Ledger.AEPS.get(i));
        }
    }

    private static class Session {
        int merchantId;
        String token, cookie;
    }

    private static class Reply {
        int code;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final Ledger ledger;
    private final PrivateKey key;
    private final ServerSocket socket;
    private final String baseUrl;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    /** Live sessions, each under its token and under its JSESSIONID. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

    private PaymentServer(int port) throws Exception {
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(resource("payservice/private_key.der")));
        ledger = Ledger.load(new String(resource("payservice/seed.json"), UTF8));
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "payservice");
                t.setDaemon(true);
                return t;
            }
        });
        pool.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
    }

    /** Starts a server on 127.0.0.1 at port (0 = any free port) with fresh state from the seed. */
    public static PaymentServer start(int port) {
        try {
            return new PaymentServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("The payment service could not start", e);
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        PaymentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
        Thread.currentThread().join();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                });
            } catch (Exception e) {
                // the connection failed before it was handed on
            }
        }
    }

    /** Reads one request from the connection, answers it and closes the connection. */
    private void serve(Socket s) {
        try {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
                }
            }
            if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO));
            }
            String length = headers.get("Content-Length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
            String path = line.length > 1 ? line[1].replaceFirst("\\?.*", "").replaceFirst("^/+", "") : "";
            Reply r;
            try {
                r = handle(line[0], path, headers, body);
            } catch (Exception e) {
                e.printStackTrace();
                r = new Reply(500, "text/plain", ("Internal error: " + e).getBytes(UTF8));
            }
            String reason = r.code == 200 ? "OK" : r.code == 400 ? "Bad Request" : r.code == 404 ? "Not Found"
                    : r.code == 405 ? "Method Not Allowed" : "Internal Server Error";
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.code + " " + reason + "\r\n");
            r.headers.put("Content-Type", r.type);
            r.headers.put("Content-Length", String.valueOf(r.body.length));
            r.headers.put("Connection", "close");
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(ISO));
            out.write(r.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private Reply handle(String method, String path, Map<String, String> headers, byte[] body) throws Exception {
        String tag = path, arg = "";
        for (String t : GETS) {
            if (t.endsWith("/") && path.startsWith(t)) {
                tag = t;
                arg = path.substring(t.length());
            }
        }
        boolean post = "POST".equals(method);
        if (!GETS.contains(tag) && !POSTS.contains(tag)) {
            return text(404, "No such service: " + path);
        }
        if (!(post ? POSTS : GETS).contains(tag)) {
            return text(405, method + " is not served on " + path);
        }
        if (tag.equals(LOGO)) {
            Ledger.Merchant m = ledger.merchant(arg.replaceFirst("\\.png$", ""));
            return m == null || !arg.endsWith(".png") ? text(404, "No logo " + arg) : new Reply(200, "image/png", resource("payservice/logo.png"));
        }
        if (tag.equals(FingPayUtils.forgotPasswordUrlTag)) {
            return forgotPassword(headers, body);
        }
        JsonObject req = new JsonObject();
        if (post) {
            String plain = decrypt(headers, body);
            if (plain == null) {
                return text(400, "The body could not be decrypted or does not match its hash");
            }
            try {
                req = plain.trim().isEmpty() ? req : GSON.fromJson(plain, JsonObject.class);
            } catch (JsonParseException e) {
                return text(400, "The body is not a JSON object");
            }
        }
        if (tag.equals(FingPayUtils.loginUrlTag)) {
            return login(req);
        }
        Session session = sessions.get(String.valueOf(headers.get("token")));
        if (session == null) {
            session = sessions.get(String.valueOf(headers.get("JSESSIONID")));
        }
        if (session == null) {
            return json(Ledger.no(Ledger.LOGGED_OUT, "Your session has expired, please login again"));
        }
        Ledger.Merchant m = ledger.merchant(String.valueOf(session.merchantId));
        String[] dates = arg.split("/");
        String own = tag.equals(FingPayUtils.historyTag) || tag.equals(FingPayUtils.upiTransHistoryUrlTag)
                || tag.equals(FingPayUtils.aepsHistoryTag) ? dates[dates.length - 1] : arg;
        if (!own.isEmpty() && !own.equals(String.valueOf(m.id))) {
            return json(Ledger.no(Ledger.INVALID, "The merchant id does not match the session"));
        }
        if (AEPS_TAGS.containsKey(tag)) {
            return json(ledger.aeps(m, AEPS_TAGS.get(tag), req));
        }
        switch (tag) {
            case FingPayUtils.appSessionCheckerTag:
                return json(Ledger.ok("Session is active", null));
            case FingPayUtils.logoutTag:
                sessions.remove(session.token);
                sessions.remove(session.cookie);
                return json(Ledger.ok("Logged out successfully", null));
            case FingPayUtils.changePasswordTag:
                return json(ledger.changePin(m, req));
            case FingPayUtils.devRegUrlTag:
                return json(ledger.registerDevice(m, req));
            case FingPayUtils.tradeBalUrlTag:
                synchronized (ledger) {
                    return json(Ledger.ok("Trade balance", m.tradeBalance));
                }
            case FingPayUtils.banksListUrlTag:
                return json(Ledger.ok(ledger.banks.size() + " banks", ledger.banks));
            case FingPayUtils.paymentTypeTag:
                return json(Ledger.ok("Constant data", new DeviceConstantDataModel(m.upi, ledger.authConstants)));
            case FingPayUtils.collectPayTag:
            case FingPayUtils.qrPayServiceTag:
                return json(ledger.upiRequest(m, req, tag.equals(FingPayUtils.qrPayServiceTag)));
            case FingPayUtils.refundUrlTag:
                return json(ledger.refund(m, req));
            default:
                if (dates.length != 3) {
                    return text(404, "History paths end in fromDate/toDate/merchantId");
                }
                return json(ledger.history(m, tag, dates[0], dates[1]));
        }
    }

    private Reply login(JsonObject req) {
        Ledger.Merchant m = ledger.merchant(Ledger.str(req, "merchantId"));
        String pin = Ledger.str(req, "password");
        synchronized (ledger) {
            if (m == null || pin == null || !pin.equalsIgnoreCase(m.pin)) {
                return json(Ledger.no(Ledger.INVALID, "Invalid merchant id or PIN"));
            }
        }
        Session s = new Session();
        s.merchantId = m.id;
        s.token = hex(16);
        s.cookie = hex(16).toUpperCase();
        sessions.put(s.token, s);
        sessions.put(s.cookie, s);
        MerchantMasterData master = new MerchantMasterData();
        master.setId(m.id);
        master.setMerchantName(m.merchantName);
        master.setMerchantAddress1(m.merchantAddress1);
        master.setMerchantLogo(baseUrl + LOGO + m.id + ".png");
        Reply r = json(Ledger.ok("Login successful", new MerchantLoginData(master, m.permissions)));
        r.headers.put("token", s.token);
        r.headers.put("Set-Cookie", "JSESSIONID=" + s.cookie + "; Path=/");
        return r;
    }

    /** Form post of phoneNumber and merchantId; header hash is Base64(SHA-256(phoneNumber + merchantId)). */
    private Reply forgotPassword(Map<String, String> headers, byte[] body) throws Exception {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body, UTF8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String mobile = form.get("phoneNumber"), id = form.get("merchantId");
        if (!sha256(String.valueOf(mobile) + id).equals(headers.get("hash"))) {
            return text(400, "The hash does not match the form");
        }
        Ledger.Merchant m = ledger.merchant(id);
        if (m == null || mobile == null || !m.mobile.equals(mobile) || !String.valueOf(m.id).equals(id)) {
            return json(Ledger.no(Ledger.INVALID, "The merchant id and mobile number do not match our records"));
        }
        return json(Ledger.ok("Your PIN has been sent to your registered mobile number ******"
                + mobile.substring(mobile.length() - 4), null));
    }

    /** Opens an encrypted body: header eskey is the RSA-wrapped AES key, header hash the Base64 SHA-256 of the plaintext. */
    private String decrypt(Map<String, String> headers, byte[] body) {
        String eskey = headers.get("eskey");
        if (eskey == null) {
            return null;
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] skey = rsa.doFinal(Base64.getMimeDecoder().decode(eskey));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(skey, "AES"));
            byte[] plain = aes.doFinal(Base64.getMimeDecoder().decode(body));
            return sha256(plain).equals(headers.get("hash")) ? new String(plain, UTF8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Reply json(Ledger.Answer a) {
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(a).getBytes(UTF8));
    }

    private static Reply text(int code, String message) {
        return new Reply(code, "text/plain; charset=UTF-8", message.getBytes(UTF8));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String sha256(String text) throws Exception {
        return sha256(text.getBytes(UTF8));
    }

    private static String sha256(byte[] data) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = PaymentServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing class-path resource " + name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
