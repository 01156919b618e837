// Stand-in for the app store's backend (https://c.appstore.example/, https://user.appstore.example/) and the paysdk
// payment server (https://pay.appstore.example/paysdk/): one HTTPS process on 127.0.0.1:443, started by start.sh.
// This file: TLS, routing, the request codec (sign + AES as the app's SignUtil/AesUtil), files with Range, web pages,
// and the /stub/ test controls.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StoreServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String APP_ID = "YOUR_APP_ID", APP_KEY = "YOUR_APP_KEY";

    static Catalogue cat;
    static StoreApi store;
    static PayApi pay;

    /** Args: catalogue.json, work dir (keystore server.jks, generated files). */
    public static void main(String[] args) throws Exception {
        char[] pw = "changeit".toCharArray();
        File work = new File(args[1]);
        KeyStore ks = KeyStore.getInstance(new File(work, "server.jks"), pw);
        cat = new Catalogue(new File(args[0]), work, ks, pw);
        store = new StoreApi(cat);
        pay = new PayApi(cat);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 443)), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", StoreServer::handle);
        server.start();
        java.nio.file.Files.writeString(new File(work, "server.pid").toPath(), ProcessHandle.current().pid() + "\n");
        log("stand-in server up on 127.0.0.1:" + server.getAddress().getPort() + ", " + cat.apps.size() + " apps, flags " + GSON.toJson(cat.d.flags));
    }

    static synchronized void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + s);
        System.out.flush();
    }

    private static void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type.startsWith("application/x-www-form-urlencoded")) form.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            log(ex.getRequestMethod() + " " + host + path + (ex.getRequestHeaders().containsKey("Range")
                    ? " Range " + ex.getRequestHeaders().getFirst("Range") : ""));
            if (host.startsWith("pay.")) {
                if (path.startsWith("/paysdk/pay/")) html(ex, pay.payPage(path.substring(12)));
                else {
                    Map<String, Object> r = pay.handle(path, form);
                    json(ex, r == null ? 404 : 200, r == null ? Map.of("resultCode", "000004") : r);
                }
            } else if (host.startsWith("c.") && path.startsWith("/files/") && cat.files.containsKey(path.substring(7))) {
                file(ex, cat.files.get(path.substring(7)));
            } else if (host.startsWith("c.") && path.equals("/download")) {
                String range = ex.getRequestHeaders().getFirst("Range");
                Catalogue.App a = store.download(form.get("appid"), ex.getRequestMethod().equals("GET")
                        && (range == null || range.matches("bytes=0-.*")));
                if (a == null) json(ex, 404, StoreApi.reply(StoreApi.ILLEGAL, "非法请求"));
                else file(ex, a.apk);
            } else if (host.startsWith("c.") && path.startsWith("/web/")) {
                String page = store.webPage(path.substring(5).replace(".html", ""));
                if (page == null) json(ex, 404, StoreApi.reply(StoreApi.ILLEGAL, "非法请求"));
                else html(ex, page);
            } else if (host.startsWith("c.") && path.startsWith("/stub/")) {
                json(ex, store.control(path.substring(6), form));
            } else {
                Map<String, Object> r = store.handle(host.startsWith("user.") ? "user" : host.startsWith("c.") ? "c" : "",
                        path.substring(1), form);
                json(ex, r == null ? 404 : 200, r == null ? StoreApi.reply(StoreApi.ILLEGAL, "非法请求") : r);
            }
        } catch (Throwable t) {
            log("ERROR " + path + ": " + t);
            t.printStackTrace(System.out);
            try { json(ex, 500, StoreApi.reply(StoreApi.ILLEGAL, "server error")); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parse(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The app's "params": Base64 of AES/ECB/PKCS5 (key = MD5 of APP_ID) of a JSON object; null when it does not decode or the sign is wrong. */
    static Map<String, String> decode(String params) {
        if (params == null || params.isEmpty()) return null;
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(APP_ID.getBytes(StandardCharsets.UTF_8)), "AES"));
            String json = new String(c.doFinal(Base64.getMimeDecoder().decode(params)), StandardCharsets.UTF_8);
            Map<String, String> m = GSON.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
            return m != null && sign(m, APP_KEY).equals(m.get("sign")) ? m : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** MD5 hex of the non-empty entries except "sign", sorted by key, joined k=v with '&', then "&key=" + key (app and paysdk alike). */
    static String sign(Map<String, String> m, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(m).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append("&key=").append(key);
        return Catalogue.hex(MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static void json(HttpExchange ex, Object o) throws Exception { json(ex, 200, o); }

    static void json(HttpExchange ex, int code, Object o) throws Exception {
        send(ex, code, "application/json;charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void html(HttpExchange ex, String s) throws Exception {
        send(ex, 200, "text/html;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /** A file with Content-Length; "Range: bytes=a-b" / "a-" / "-n" gives 206 (416 past the end). */
    private static void file(HttpExchange ex, File f) throws Exception {
        long len = f.length(), from = 0, to = len - 1;
        int code = 200;
        var h = ex.getResponseHeaders();
        h.set("Content-Type", f.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split(",")[0].trim().split("-", -1);
            try {
                if (r[0].isEmpty()) from = Math.max(0, len - Long.parseLong(r[1]));
                else {
                    from = Long.parseLong(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) to = Math.min(to, Long.parseLong(r[1]));
                }
                if (from >= len || from > to) {
                    h.set("Content-Range", "bytes */" + len);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + len);
            } catch (NumberFormatException e) {
                from = 0;
                to = len - 1;
            }
        }
        long n = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        int pace = f.getName().endsWith(".apk") ? cat.d.flags.apkPace : 0;
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream os = ex.getResponseBody()) {
            in.seek(from);
            byte[] b = new byte[pace > 0 ? 128 : 8192];
            while (n > 0) {
                int k = in.read(b, 0, (int) Math.min(b.length, n));
                if (k < 0) break;
                os.write(b, 0, k);
                n -= k;
                if (pace > 0) {
                    os.flush();
                    Thread.sleep(pace);
                }
            }
        }
    }
}
