package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A stand-in for the app's own server, for tests and the start command.
 * <p>
 * It answers the app's POST forms (application/x-www-form-urlencoded) on the paths the app uses,
 * matched on the path alone, with {"code":"200","message":"","data":...}. It does the real work from
 * what the app sends: the auth header, SMS codes (written to the log), users and tokens, collections,
 * VIP plans and orders; naming and name readings are a plain computation ({@link Naming}). Orders stay
 * unpaid: only a test's own call of {@link #markPaid} or {@link #markLatestOrderPaid} pays one.
 * Where the app reads {@code data} as a string (its JsonCallback&lt;String&gt; subclasses), data is JSON text.
 */
public final class StubServer {

    // ---------- settings (tests may change them) ----------
    /** Newest version name offered by get-version; the app's own versionName, so the app is current. */
    public static volatile String latestVersion = "1.0.0";
    /** Whether get-version marks the newest version as a forced update. */
    public static volatile boolean forceUpdate = false;
    public static final String APP_ID = "10001", APP_SECRET = "qm-secret"; // the app's myAppId / appsecret
    public static final String WX_APP_ID = "wx5f3c2a9d81b4e760";
    public static final String MCH_ID = "1601234567", ALIPAY_APP_ID = "2021000100000001";
    public static final String SERVICE_QQ = "2850016423（工作日 9:00-18:00）";

    /** Paths that need a logged-in user (401 otherwise). */
    static final Set<String> USER_PATHS = Set.of("/api/v1/user-info", "/api/v1/pay-type", "/api/v1/pay",
            "/api/qm/collection", "/api/qm/collection-list", "/api/qm/collection-del", "/api/qm/get-name",
            "/api/qm/detail", "/api/qm/solution-detail");

    static final class Plan {
        final String id, name, wechat, alipay;
        final int days;

        Plan(String id, String name, int days, String wechat, String alipay) {
            this.id = id; this.name = name; this.days = days; this.wechat = wechat; this.alipay = alipay;
        }
    }

    static final List<Plan> PLANS = List.of(new Plan("1", "月度会员", 31, "19.90", "19.90"),
            new Plan("2", "年度会员", 366, "68.00", "66.00"), new Plan("3", "终身会员", 36500, "128.00", "125.00"));

    static final class User {
        String id, username, avatar;
        long vipDue; // seconds
    }

    static final class Order {
        String id, userId, payType, money;
        Plan plan;
        boolean paid;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();        // phone -> code
    private final Map<String, User> users = new HashMap<>();             // id -> user
    private final Map<String, String> phoneUsers = new HashMap<>(), wxUsers = new HashMap<>(); // -> user id
    private final Map<String, String> tokens = new HashMap<>();          // token -> user id
    private final Map<String, List<Map<String, Object>>> collections = new HashMap<>(); // user id -> records
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Object[]> charts = new HashMap<>();        // bazi_id -> {user id, sex, birth}
    private int nextId = 1000;
    private HttpServer server;
    private ExecutorService executor;

    // ---------- life cycle ----------

    /** Starts a server on the loopback address; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::handle);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        System.out.println("Stand-in server on " + s.baseUrl());
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the system property qiming.server. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    // ---------- calls for tests (no HTTP route does these) ----------

    /** Marks an unpaid order paid and makes its user VIP for the plan's days; false when no such unpaid order. */
    public synchronized boolean markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return false;
        o.paid = true;
        User u = users.get(o.userId);
        u.vipDue = Math.max(System.currentTimeMillis() / 1000, u.vipDue) + o.plan.days * 86400L;
        return true;
    }

    /** Marks the user's newest unpaid order paid; false when there is none. */
    public synchronized boolean markLatestOrderPaid(String userId) {
        String latest = null;
        for (Order o : orders.values()) if (o.userId.equals(userId) && !o.paid) latest = o.id;
        return latest != null && markPaid(latest);
    }

    /** Renames a user; "" leaves the account without a name. */
    public synchronized void rename(String userId, String name) {
        users.get(userId).username = name;
    }

    /** The SMS code waiting for a phone (also printed to the log), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : baseUrl();
            if (path.startsWith("/agreement/")) {
                String title = path.endsWith("/privacy") ? "隐私政策" : path.endsWith("/user") ? "用户协议" : null;
                if (title == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1><p>本页由测试用的服务端替身提供，仅用于演示"
                        + title + "页面的打开与显示。</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/download/qiming-")) { send(ex, 200, "application/vnd.android.package-archive", apk()); return; }
            if (path.startsWith("/avatar/")) { send(ex, 200, "image/png", avatar(path)); return; }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
            form.putAll(parseForm(body));
            Object reply;
            synchronized (this) {
                reply = route(path, form, ex.getRequestHeaders().getFirst("authentication"), base);
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> form = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return form;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Decodes "user base64(appId-channel-secret[-userId-token])". Returns {channel, userId-or-null}:
     * userId is set only when the token is one this server issued to that user; null when the app
     * part is wrong.
     */
    String[] auth(String header) {
        if (header == null || !header.startsWith("user ")) return null;
        String s;
        try {
            s = new String(Base64.getMimeDecoder().decode(header.substring(5).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int at = s.indexOf("-" + APP_SECRET, APP_ID.length());
        if (!s.startsWith(APP_ID + "-") || at <= APP_ID.length()) return null;
        String channel = s.substring(APP_ID.length() + 1, at), rest = s.substring(at + 1 + APP_SECRET.length());
        if (rest.isEmpty()) return new String[]{channel, null};
        int dash = rest.lastIndexOf('-');
        if (!rest.startsWith("-") || dash == 0) return null;
        String userId = rest.substring(1, dash), token = rest.substring(dash + 1);
        return new String[]{channel, userId.equals(tokens.get(token)) ? userId : null};
    }

    Map<String, Object> route(String path, Map<String, String> f, String authHeader, String base) {
        String[] auth = auth(authHeader);
        if (auth == null) return fail("403", "应用校验失败");
        User user = auth[1] == null ? null : users.get(auth[1]);
        if (USER_PATHS.contains(path) && user == null) return fail("401", "未登录，请先登录");
        switch (path) {
            case "/api/v1/get-agreement":
                return ok(text(map("user_agreement", base + "/agreement/user", "privacy_policy", base + "/agreement/privacy")));
            case "/api/v1/get-config":
            case "/api/v1/get-wx-pay-info":
                return ok(map("info", WX_APP_ID));
            case "/api/v1/service-info":
                return ok(map("qq", SERVICE_QQ));
            case "/api/v1/vip-list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Plan p : PLANS) {
                    list.add(map("id", p.id, "name", p.name, "days", p.days, "wechat_amount", p.wechat, "alipay_amount", p.alipay));
                }
                return ok(text(map("info", list)));
            }
            case "/api/v1/pay-type":
                return ok(text(map("info", List.of("wechat", "alipay"))));
            case "/api/v1/get-version": {
                String v = latestVersion;
                return ok(map("newversion", v, "status", forceUpdate ? "1" : "0", "downloadurl", base + "/download/qiming-" + v,
                        "content", "版本 " + v + (forceUpdate ? "（必须更新）" : "") + "：修复已知问题，提升稳定性。"));
            }
            case "/api/v1/sms": {
                String phone = f.getOrDefault("mobile", "");
                if (!phone.matches("1\\d{10}")) return fail("400", "手机号格式不正确");
                String code = String.format("%06d", random.nextInt(1_000_000));
                smsCodes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                return ok("");
            }
            case "/api/v1/mobile-login": {
                String phone = f.getOrDefault("mobile", ""), code = f.getOrDefault("code", "");
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) return fail("400", "验证码错误");
                smsCodes.remove(phone);
                String id = phoneUsers.computeIfAbsent(phone,
                        p -> newUser(p.substring(0, 3) + "****" + p.substring(7), base).id);
                return ok(text(login(users.get(id))));
            }
            case "/api/v1/wx-login": {
                String code = f.getOrDefault("code", "");
                if (code.isEmpty()) return fail("400", "微信授权失败");
                // The code itself is the key, so every new authorization makes a new user;
                // WeChat's OAuth exchanges a single-use code for the account's openid, which stays
                // the same across logins.
                String id = wxUsers.computeIfAbsent(code, c -> newUser(null, base).id);
                return ok(text(login(users.get(id))));
            }
            case "/api/v1/user-info": {
                long now = System.currentTimeMillis() / 1000;
                return ok(map("id", user.id, "username", user.username, "avatar", user.avatar,
                        "is_vip", user.vipDue > now ? 1 : 0, "vip_due_time", user.vipDue));
            }
            case "/api/v1/pay":
                return pay(user, f);
            case "/api/qm/collection":
                return collect(user, f);
            case "/api/qm/collection-list":
                return ok(collections.getOrDefault(user.id, List.of()));
            case "/api/qm/collection-del": {
                String id = f.getOrDefault("id", "");
                List<Map<String, Object>> list = collections.getOrDefault(user.id, new ArrayList<>());
                if (!list.removeIf(r -> id.equals(r.get("id")))) return fail("404", "收藏不存在");
                return ok(map("id", id));
            }
            case "/api/qm/get-name": {
                String surname = f.getOrDefault("first_name", "").trim(), sex = f.getOrDefault("sex", "");
                int[] birth = Naming.parseBirth(f.get("birthday"));
                if (surname.isEmpty() || birth == null) return fail("400", "请填写姓氏和出生时间");
                String baziId = null; // the user's chart for this sex and birth keeps its id
                for (Map.Entry<String, Object[]> c : charts.entrySet()) {
                    Object[] v = c.getValue();
                    if (user.id.equals(v[0]) && sex.equals(v[1]) && Arrays.equals(birth, (int[]) v[2])) baziId = c.getKey();
                }
                if (baziId == null) charts.put(baziId = String.valueOf(++nextId), new Object[]{user.id, sex, birth});
                return ok(Naming.nameList(surname, sex, f.getOrDefault("name_type", "1"), birth, baziId));
            }
            case "/api/qm/detail":
            case "/api/qm/solution-detail": {
                String surname = f.getOrDefault("first_name", "").trim(), given = f.getOrDefault("last_name", "").trim();
                Object[] chart = path.endsWith("/detail") ? charts.get(f.getOrDefault("bazi_id", ""))
                        : new Object[]{user.id, f.getOrDefault("sex", ""), Naming.parseBirth(f.get("birthday"))};
                if (chart == null || !user.id.equals(chart[0])) return fail("404", "命盘不存在");
                if (surname.isEmpty() || given.isEmpty() || chart[2] == null) return fail("400", "请填写姓名和出生时间");
                return ok(Naming.detail(surname, given, (String) chart[1], (int[]) chart[2]));
            }
            default:
                return fail("404", "接口不存在");
        }
    }

    private User newUser(String name, String base) {
        User u = new User();
        u.id = String.valueOf(++nextId);
        u.username = name != null ? name : "微信用户" + u.id;
        u.avatar = base + "/avatar/" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    /** Issues a token: {access_token, client: {id, username, avatar}} as LoginCallback reads it. */
    private Map<String, Object> login(User u) {
        String token = randomHex(16);
        tokens.put(token, u.id);
        return map("access_token", token, "client", map("id", u.id, "username", u.username, "avatar", u.avatar));
    }

    private Map<String, Object> pay(User user, Map<String, String> f) {
        String payType = f.getOrDefault("pay_type", ""), money = f.getOrDefault("money", "");
        Plan plan = null;
        for (Plan p : PLANS) if (p.id.equals(f.get("vip_id"))) plan = p;
        if (plan == null) return fail("400", "会员套餐不存在");
        if (!payType.equals("wechat") && !payType.equals("alipay")) return fail("400", "不支持的支付方式");
        String price = payType.equals("wechat") ? plan.wechat : plan.alipay;
        if (!money.matches("\\d+(\\.\\d+)?") || new BigDecimal(money).compareTo(new BigDecimal(price)) != 0) {
            return fail("400", "金额与套餐不符");
        }
        Order o = new Order();
        o.id = "QM" + System.currentTimeMillis() + (++nextId);
        o.userId = user.id; o.payType = payType; o.money = price; o.plan = plan;
        orders.put(o.id, o);
        if (payType.equals("alipay")) { // the app hands this order string to the Alipay SDK
            String info = "app_id=" + ALIPAY_APP_ID + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.id
                    + "&total_amount=" + price + "&subject=" + URLEncoder.encode(plan.name, StandardCharsets.UTF_8);
            // The sign here is a hex SHA-256 digest of the order string; Alipay's RSA2 sign is a
            // Base64 RSA signature made with the merchant's private key.
            return ok(text(map("order_id", o.id, "info", info + "&sign_type=RSA2&sign=" + digest("SHA-256", info))));
        }
        // WeChat pay request fields, signed the WeChat way (MD5 over the sorted fields and a key)
        Map<String, Object> req = new TreeMap<>(map("appid", WX_APP_ID, "partnerid", MCH_ID,
                "prepayid", "wx" + o.id, "package", "Sign=WXPay", "noncestr", randomHex(8),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        StringBuilder sb = new StringBuilder();
        req.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        // The key appended is APP_SECRET and the prepayid is made from the order id; WeChat Pay
        // signs with the merchant's API key and issues prepayid from its unified-order call.
        req.put("sign", digest("MD5", sb + "key=" + APP_SECRET).toUpperCase());
        req.put("order_id", o.id);
        return ok(text(req));
    }

    private Map<String, Object> collect(User user, Map<String, String> f) {
        String first = f.getOrDefault("first_name", ""), last = f.getOrDefault("last_name", "");
        if (first.isEmpty() || last.isEmpty()) return fail("400", "名字不完整");
        List<Map<String, Object>> list = collections.computeIfAbsent(user.id, k -> new ArrayList<>());
        for (Map<String, Object> r : list) {
            if ((first + last).equals(r.get("name")) && f.getOrDefault("bazi_id", "").equals(r.get("bazi_id"))) return ok(r);
        }
        Map<String, Object> r = map("id", String.valueOf(++nextId), "name", first + last, "first_name", first,
                "last_name", last, "pinyin", f.getOrDefault("pinyin", ""), "elements", f.getOrDefault("elements", ""),
                "bazi_id", f.getOrDefault("bazi_id", ""));
        list.add(r);
        return ok(r);
    }

    // ---------- files ----------

    /** A small zip (an APK is one) of a few KB. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The manifest is plain XML text and the zip carries no signature; an installable APK
            // holds a binary-XML manifest and is signed, so Android's package installer will not
            // install this file.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.daldenia.qiming\" versionName=\"" + latestVersion + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[6144];
            new Random(latestVersion.hashCode()).nextBytes(filler);
            zip.write(filler);
        }
        return bytes.toByteArray();
    }

    /** A 64x64 PNG in a colour taken from the user id. */
    static byte[] avatar(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() % 360) / 360f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    // ---------- helpers ----------

    static Map<String, Object> ok(Object data) {
        return map("code", "200", "message", "", "data", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return map("code", code, "message", message, "data", "");
    }

    /** JSON text, for the replies whose data the app reads as a string. */
    static String text(Object o) {
        return GSON.toJson(o);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String digest(String algorithm, String s) {
        try {
            return hex(MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
