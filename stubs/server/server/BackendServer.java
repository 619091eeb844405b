// Backend replacement for tests and local runs: a small HTTP server (JDK com.sun.net.httpserver) on
// 127.0.0.1 and a free port, serving the app's API under /client/ from in-memory state (see Api).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        api = new Api("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a fresh server (seed catalogue, no state) on 127.0.0.1 and a free port. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's base URL for this server, e.g. http://127.0.0.1:40123/client/ (set it as print.baseUrl). */
    public String baseUrl() {
        return api.root + "client/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state for tests

    /** The SMS code last sent to this phone (auth/sendMsg), or null. */
    public String lastSmsCode(String phone) { return api.lastSmsCode(phone); }

    /** The image code last issued for this phone (auth/getImgCode), or null. */
    public String lastImgCode(String phone) { return api.lastImgCode(phone); }

    /** The openid that one-time WeChat codes the server never issued stand for (the device's WeChat user). */
    public String defaultOpenid() { return api.defaultOpenid; }

    /** Issues a one-time WeChat sign-in code that auth/wx_login turns into this openid. */
    public String wxCode(String openid) { return api.wxCode(openid); }

    /** Creates the user if missing (the password is set only then) and returns a fresh token. */
    public String addUser(String phone, String password) { return api.addUser(phone, password); }

    /** A fresh token for an existing user, or null. */
    public String tokenOf(String phone) { return api.tokenOf(phone); }

    /** The user's stored profile (id, phone, password, pay_password, nicename, name, sex, avatar, address, openids), or null. */
    public JSONObject user(String phone) { return api.copy(api.userByPhone(phone)); }

    /** The user's addresses (id, user_name, user_phone, provice, city, qu, address, status, create_time). */
    public List<JSONObject> addresses(String phone) { return api.addressesOf(phone); }

    /** Adds an address to the user's list (the default only if it is the first) and returns its id. */
    public String addAddress(String phone, String name, String tel, String provice, String city, String qu, String address) {
        return api.addAddress(phone, name, tel, provice, city, qu, address);
    }

    /** The user's cart rows (id, product_id, skv_id, nums). */
    public List<JSONObject> cart(String phone) { return api.cartOf(phone); }

    /** The user's orders of every kind, newest first (field "kind" is print, product or lease; "status"). */
    public List<JSONObject> orders(String phone) { return api.ordersOf(phone); }

    /** One order by id, or null. */
    public JSONObject order(String id) { return api.orderCopy(id); }

    /** The user's transaction records (type 1 product, 2 print, 3 lease; create_time, order_message, money). */
    public List<JSONObject> records(String phone) { return api.recordsOf(phone); }

    /** Marks an unpaid order paid as the pay service would report it (payType "1" WeChat, "2" Alipay). */
    public boolean markPaid(String orderId, String payType) { return api.markPaid(orderId, payType); }

    /** Moves an order to a status, as the shop or courier would (print 2/4/3, product 3/4...). */
    public boolean setOrderStatus(String orderId, String status) { return api.setOrderStatus(orderId, status); }

    /** The bytes stored for an upload URL (relative like "uploads/3.jpg" or absolute), or null. */
    public byte[] upload(String url) { return api.uploadBytes(url); }

    /** The relative URL of the most recent upload, or null. */
    public String lastUpload() { return api.lastUpload; }

    /** The absolute URL this server serves a relative upload URL at. */
    public String uploadUrl(String relative) { return api.root + relative; }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
                byte[] body = api.uploadBytes(path.substring(1));
                if (body == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, Api.mimeOf(path), body);
                }
                return;
            }
            if (!path.startsWith("/client/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String route = path.substring("/client/".length());
            Map<String, String> params = new HashMap<>();
            Map<String, Api.Upload> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject reply = api.handle(route, params, files);
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A repeated field keeps its last non-empty value (a bean's empty token must not hide the real one). */
    private static void put(Map<String, String> params, String name, String value) {
        if (!params.containsKey(name) || !value.isEmpty()) {
            params.put(name, value);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                put(params, URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Api.Upload> files) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hEnd = indexOf(body, headEnd, start);
            if (hEnd < 0 || hEnd > next) break;
            String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            int cStart = hEnd + headEnd.length;
            int cEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, cEnd - cStart)];
            System.arraycopy(body, cStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Api.Upload(filename, content));
                } else {
                    put(params, name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                String p = part.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
