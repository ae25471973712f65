package com.cy.yyjia.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's platform server (the game's sign-in and billing services are not rebuilt):
 * plain Java on com.sun.net.httpserver, kept in memory. It checks each request's sign, registers a
 * user name at its first login and checks the password after ("weixin" logins are keyed by the uid),
 * gives each account one subsidiary account and renames it, keeps roles and real names, serves the
 * float bar pages and a pay page that shows the order as unpaid. Answers are JSON: {"code":0,...},
 * else a code and a "msg".
 */
public class PlatformServer {
    /** The float bar items of the init answer: tests may switch one off. */
    public final JSONObject floatBall = new JSONObject();
    /** uid + ":" + role_id -> the role's form, as uploaded. */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** uid -> the real name and ID number accepted. */
    public final Map<String, String> realNames = new ConcurrentHashMap<>();
    /** path -> the last form posted there. */
    public final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();

    private final Map<String, String[]> accounts = new HashMap<>(); // type:name -> {uid, password}
    private final Map<String, Map<String, String>> subsidiaries = new HashMap<>(); // uid -> subsidiary uid -> nickname
    private final HttpServer server;
    private final String appId;
    private final String appKey;
    private int nextUid = 10000;

    public PlatformServer(int port, String appId, String appKey) throws IOException, JSONException {
        this.appId = appId;
        this.appKey = appKey;
        String base = "http://127.0.0.1:" + port + "/page/";
        for (String item : new String[]{"gift", "recharge", "news", "customerService", "personalCenter"}) {
            floatBall.put(item + "Switch", "yes").put(item + "Url", base + item);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        lastForms.put(path, form);
        String type = "application/json";
        String body;
        try {
            if (path.startsWith("/page/")) {
                type = "text/html";
                body = "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
            } else if (!(appId.equals(form.get("app_id"))
                    && md5(form.get("app_id") + form.get("time") + appKey).equals(form.get("sign")))) {
                body = error(1, "sign error").toString();
            } else if (path.equals("/sdk/pay")) {
                type = "text/html";
                body = "<html><body><p>" + form.get("product_name") + " ¥" + form.get("amount") + "</p><p>order "
                        + form.get("order_id") + ": unpaid</p></body></html>";
            } else {
                body = answer(path, form).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String uid = form.get("uid");
        switch (path) {
            case "/sdk/init":
                return ok().put("floatBall", floatBall);
            case "/sdk/login":
                String key = form.get("type") + ":" + form.get("username");
                String[] account = accounts.get(key);
                if (account == null) {
                    account = new String[]{"" + nextUid++, form.get("password")};
                    accounts.put(key, account);
                    subsidiaries.put(account[0], new LinkedHashMap<>(Map.of("" + nextUid++, "")));
                } else if (!account[1].equals(form.get("password"))) {
                    return error(2, "密码错误");
                }
                return ok().put("userInfo", new JSONObject().put("uid", account[0]).put("username", form.get("username")))
                        .put("cookie", "uid=" + account[0] + "&token=" + UUID.randomUUID());
        }
        Map<String, String> owned = subsidiaries.get(uid);
        if (owned == null) {
            return error(3, "未登录");
        }
        switch (path) {
            case "/sdk/subsidiary/list":
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> entry : owned.entrySet()) {
                    list.put(new JSONObject().put("uid", entry.getKey()).put("nickname", entry.getValue()).put("status", "no"));
                }
                return ok().put("list", list);
            case "/sdk/subsidiary/nickname":
                String nickname = form.getOrDefault("nickname", "");
                if (!owned.containsKey(form.get("subsidiary_uid")) || nickname.isEmpty()) {
                    return error(4, "小号不存在或昵称为空");
                }
                owned.put(form.get("subsidiary_uid"), nickname);
                return ok();
            case "/sdk/role":
                roles.put(uid + ":" + form.get("role_id"), form);
                return ok();
            case "/sdk/realname":
                if (form.getOrDefault("name", "").isEmpty() || !form.getOrDefault("id_number", "").matches("\\d{17}[\\dXx]")) {
                    return error(5, "身份证号码格式不正确");
                }
                realNames.put(uid, form.get("name") + "," + form.get("id_number"));
                return ok();
            default:
                return error(404, "not found: " + path);
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
