// Stands in for the game SDK server that ObraTixProxyApi calls: every path it names under
// /api/client and /api/device, the hot-config file, the report GET and the privacy page that
// privacy.url points at. A plain JDK HttpServer on a free loopback port; each answer is worked out
// from the request and from what it keeps in memory (bound users and the orders made for each).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SdkServer extends LoopbackServer {

    /** The agreement version this server publishes; the client stores it once the user agrees. */
    private static final int AGREEMENT_VERSION = 1;
    /** Nothing tops up a Tencent account here, so every account holds this many coins. */
    private static final int TENCENT_BALANCE = 0;

    /** A test's setting: path -> the body to answer there instead of the worked-out one. */
    public final Map<String, String> fixedAnswers = new java.util.concurrent.ConcurrentHashMap<>();

    /** user_id -> the history entries of the orders made for that user (bound users only). */
    private final Map<String, List<JsonObject>> orders = new HashMap<>();
    /** order_no -> the user it was made for. */
    private final Map<String, String> orderOwners = new HashMap<>();
    private int orderSeq;

    @Override
    synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
        p.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        requests.add(new Request(path, p));
        if (fixedAnswers.containsKey(path)) {
            send(ex, 200, "application/json; charset=utf-8", fixedAnswers.get(path));
            return;
        }
        if (path.equals("/privacy")) {
            send(ex, 200, "text/html; charset=utf-8", privacyPage(p));
            return;
        }
        JsonObject answer;
        try {
            answer = answer(path, p, ex.getRequestMethod());
        } catch (NumberFormatException e) {
            answer = error(10002, "bad number: " + e.getMessage());
        }
        if (answer == null) {
            send(ex, 404, "application/json; charset=utf-8", error(404, "no such path: " + path).toString());
        } else {
            send(ex, 200, "application/json; charset=utf-8", answer.toString());
        }
    }

    private JsonObject answer(String path, Map<String, String> p, String method) {
        switch (path) {
            case "/api/client/privacy.url": {
                // Both documents are switched on without a forced pop-up, so the page shows on the
                // first run (is_new_user) only; reminder on, for a later version bump.
                JsonObject r = ok();
                r.addProperty("privacy_url", baseUrl() + "/privacy");
                r.addProperty("agreement_version", AGREEMENT_VERSION);
                r.addProperty("privacy_url_switch", 1);
                r.addProperty("user_url_switch", 1);
                r.addProperty("privacy_pop_switch", 0);
                r.addProperty("user_pop_switch", 0);
                r.addProperty("reminder_pop_switch", 1);
                return r;
            }
            case "/api/client/activate":
            case "/api/device/update":
                return ok();
            case "/api/client/config": {
                // config_http: the comma-separated host list the client switches to; here, itself.
                JsonObject r = ok();
                r.addProperty("config_http", baseUrl());
                return r;
            }
            case "/api/client/bind.session":
                return bindSession(p);
            case "/api/client/add.pay.order":
                return addOrder(p, false);
            case "/api/client/add.tencent.order":
                return addOrder(p, true);
            case "/api/client/purchase/resume":
                return purchases(p);
            case "/api/client/notify.zone":
            case "/api/client/createrole":
                return orders.containsKey(p.get("user_id")) ? ok() : unknownUser(p.get("user_id"));
            case "/api/client/samsung.login.params": {
                if (empty(p.get("samsung_appid"))) {
                    return error(10001, "samsung_appid is missing");
                }
                long cTime = System.currentTimeMillis() / 1000;
                JsonObject r = ok();
                r.addProperty("login_params", "samsung_appid=" + p.get("samsung_appid")
                        + "&package_name=" + nz(p.get("package_name")) + "&c_time=" + cTime);
                r.addProperty("c_time", cTime);
                return r;
            }
            case "/api/client/tencent.balance.m":
            case "/api/client/tencent.pay.m":
            case "/api/client/tencent.present.m": {
                if (empty(p.get("openid"))) {
                    return error(10001, "openid is missing");
                }
                JsonObject r = ok();
                r.addProperty("balance", TENCENT_BALANCE);
                if (path.endsWith("pay.m")) {
                    int amt = Integer.parseInt(p.get("amt"));
                    r.addProperty("result", amt <= TENCENT_BALANCE ? 0 : 1004);
                }
                return r;
            }
            case "/api/client/pay/hms/callback": {
                String orderNo = p.get("bili_order_no");
                if (!orderOwners.containsKey(orderNo)) {
                    return error(30001, "unknown order: " + orderNo);
                }
                // The channel's signature cannot be checked here, so the payment stays unconfirmed.
                return error(30002, "payment of order " + orderNo + " is not confirmed");
            }
            default:
                // Any other GET is a report (GAME_INFO_URL + "/" + action) or the hot-config file.
                return "GET".equals(method) ? ok() : null;
        }
    }

    private JsonObject bindSession(Map<String, String> p) {
        String token = p.get("channel_token");
        if (empty(token)) {
            return error(10001, "channel_token is missing");
        }
        String userId = stableId(token);
        if (!orders.containsKey(userId)) {
            orders.put(userId, new ArrayList<JsonObject>());
        }
        JsonObject r = ok();
        r.addProperty("user_id", userId);
        r.addProperty("channel_user_id", empty(p.get("channel_user_id")) ? userId : p.get("channel_user_id"));
        r.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
        r.addProperty("channel_id", nz(p.get("channel_id")));
        r.addProperty("age", Integer.parseInt(p.containsKey("age") ? p.get("age") : "0"));
        r.addProperty("auth_stats", Integer.parseInt(p.containsKey("auth_stats") ? p.get("auth_stats") : "0"));
        return r;
    }

    private JsonObject addOrder(Map<String, String> p, boolean tencent) {
        String userId = p.get("user_id");
        if (!orders.containsKey(userId)) {
            return unknownUser(userId);
        }
        int amount = Integer.parseInt(p.get("amount"));
        long now = System.currentTimeMillis();
        String orderNo = String.format("UO%d%04d", now, ++orderSeq);
        String productId = empty(p.get("product_id")) ? nz(p.get("uo_product_id")) : p.get("product_id");
        int gameMoney = empty(p.get("game_money")) ? 0 : Integer.parseInt(p.get("game_money"));

        JsonObject entry = new JsonObject();
        entry.addProperty("product_id", productId);
        entry.addProperty("order_no", orderNo);
        // The pay call carries the product count in game_money.
        entry.addProperty("quantity", gameMoney > 0 ? gameMoney : 1);
        entry.addProperty("purchase_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        orders.get(userId).add(entry);
        orderOwners.put(orderNo, userId);

        JsonObject r = ok();
        r.addProperty("order_no", orderNo);
        r.addProperty("amount", String.valueOf(amount));
        r.addProperty("subject", nz(p.get("subject")));
        r.addProperty("product_name", nz(p.get("productName")));
        r.addProperty("product_id", productId);
        r.addProperty("notify_url", nz(p.get("notify_cp_url")));
        r.addProperty("remark", nz(p.get("remark")));
        r.addProperty("create_timestamp", String.valueOf(now));
        if (tencent) {
            // The order is paid from the account's coins at once: 0 = paid.
            r.addProperty("result", amount <= TENCENT_BALANCE ? 0 : 1004);
        }
        return r;
    }

    /** data is the history page as JSON text; page_token is the index of the next entry. */
    private JsonObject purchases(Map<String, String> p) {
        List<JsonObject> all = orders.get(p.get("user_id"));
        if (all == null) {
            JsonObject r = unknownUser(p.get("user_id"));
            // The client reads "data" before the code, so an error carries it too.
            r.addProperty("data", "");
            return r;
        }
        String token = nz(p.get("page_token"));
        int from = token.matches("\\d+") ? Math.min(Integer.parseInt(token), all.size()) : 0;
        int max = empty(p.get("max_results")) ? 0 : Integer.parseInt(p.get("max_results"));
        int to = max > 0 ? Math.min(all.size(), from + max) : all.size();
        JsonArray page = new JsonArray();
        for (JsonObject entry : all.subList(from, to)) {
            page.add(entry);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page_token", to < all.size() ? String.valueOf(to) : "");
        data.addProperty("has_next_page", to < all.size());
        data.add("purchase_histories", page);
        JsonObject r = ok();
        r.addProperty("data", data.toString());
        return r;
    }

    /** The agreement page: the documents the query asks for, and the buttons that answer the SDK. */
    private static String privacyPage(Map<String, String> q) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Agreements</title><script>function answer(t){"
                + "BiliJsObject.finishWithJson(JSON.stringify({type:t}));}</script></head><body>");
        if ("1".equals(q.get("updateProtocol"))) {
            b.append("<p>The agreements have been updated to version ").append(AGREEMENT_VERSION).append(".</p>");
        }
        if ("1".equals(q.get("privacyProtocol"))) {
            b.append("<h3>Privacy policy</h3><p>Device data is collected only after you agree.</p>");
        }
        if ("1".equals(q.get("userProtocol"))) {
            b.append("<h3>User agreement</h3><p>Terms of use of the game service.</p>");
        }
        b.append("<button onclick=\"answer(1)\">Agree</button><button onclick=\"answer(0)\">Disagree</button>");
        return b.append("</body></html>").toString();
    }

    private static JsonObject unknownUser(String userId) {
        return empty(userId) ? error(20001, "user_id is missing") : error(20002, "unknown user_id: " + userId);
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("message", "ok");
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        return r;
    }

    /** The same token always gives the same id: the first 8 bytes of its SHA-256, as a number. */
    private static String stableId(String token) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, Arrays.copyOf(sha, 8)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
