/*
 * Stand-in for the app's REST API server (UrlConfig's addresses), which can't be had: a small in-memory
 * server on the JDK's HTTP server, bound to 127.0.0.1, seeded from apistub/seed.json. Every answer is the
 * envelope {"code": "200", "msg": payload} or {"code": "<other>", "msg": "<message>"} with HTTP status 200.
 */
package com.cybenix.duty.apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final String[] STATUS = {"审核中", "已初审", "重复订单", "预审失败", "已终审", "终审失败", "已汇款", "延时汇款", "已关闭"};
    private static final List<String> SIGNED = Arrays.asList("POST v1/send-code", "POST v1/verify-code", "POST v1/login",
            "POST v1/reset-password", "POST v1/register", "POST v1/oauth", "POST v1/bind-mobile", "POST v1/application",
            "GET v1/order", "GET v1/order/aggregation");
    private static final Map<String, String[]> PAY_FIELDS = new HashMap<>();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGN4ammKFTEMLQkASbdUwUI6TT0AAAAASUVORK5CYII=");
    private static ApiServer instance;

    static {
        PAY_FIELDS.put("alipay", new String[]{"name", "alipay_no"});
        PAY_FIELDS.put("wechat", new String[]{"name", "wechat_no"});
        PAY_FIELDS.put("bank", new String[]{"name", "bank_card_number", "bank_opening"});
    }

    /** "http://127.0.0.1:PORT/" */
    public final String baseUrl;
    private final HttpServer server;
    private final JsonObject seed;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> members = new ArrayList<>(), orders = new ArrayList<>(),
            payments = new ArrayList<>(), applications = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    private ApiServer(int port) throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        load();
    }

    /** Starts the server once per JVM (free port) and points the app at it through "api.base.url". */
    public static ApiServer start() {
        return start(0);
    }

    private static synchronized ApiServer start(int port) {
        try {
            if (instance == null) instance = new ApiServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("api.base.url", instance.baseUrl);
        return instance;
    }

    /** Brings members, orders, payment methods, reservations, codes and uploads back to the seed. */
    public static void reset() {
        start().load();
    }

    /** The last code sent to this mobile (still readable after it was used), or null. */
    public static synchronized String lastCode(String mobile) {
        return instance == null ? null : instance.sent.get(mobile);
    }

    /** The stored member with this mobile (password and union_id included), or null. */
    public static JsonObject member(String mobile) {
        synchronized (start()) {
            return instance.byMobile(null, mobile);
        }
    }

    /** The reservations received so far. */
    public static List<JsonObject> applications() {
        synchronized (start()) {
            return new ArrayList<>(instance.applications);
        }
    }

    /** Runs the stand-in alone: java ... com.cybenix.duty.apistub.ApiServer [port] */
    public static void main(String[] args) {
        System.out.println("API stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl);
    }

    private synchronized void load() {
        members.clear(); orders.clear(); payments.clear(); applications.clear();
        codes.clear(); sent.clear(); verified.clear(); files.clear();
        files.put("placeholder.png", PNG);
        nextId = 100;
        for (JsonElement m : seed.getAsJsonArray("members")) members.add(m.getAsJsonObject().deepCopy());
        for (JsonElement o : seed.getAsJsonArray("orders")) {
            JsonObject s = o.getAsJsonObject();
            addOrder(s, s.get("member").getAsString(), baseUrl + "files/placeholder.png");
        }
    }

    // ---- HTTP plumbing ----

    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Req {
        String method, path;
        final TreeMap<String, String> p = new TreeMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        HttpExchange ex;

        String p(String k) {
            return p.get(k);
        }

        String header(String k) {
            String v = ex.getRequestHeaders().getFirst(k);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            if (r.method.equals("GET") && r.path.startsWith("files/")) {
                byte[] f;
                synchronized (this) {
                    f = files.get(r.path.substring(6));
                }
                String type = URLConnection.guessContentTypeFromName(r.path);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                if (f == null) ex.sendResponseHeaders(404, -1);
                else {
                    ex.sendResponseHeaders(200, f.length);
                    ex.getResponseBody().write(f);
                }
                return;
            }
            JsonObject env = new JsonObject();
            try {
                Object payload = route(r);
                env.addProperty("code", "200");
                if (payload instanceof String) env.addProperty("msg", (String) payload);
                else env.add("msg", (JsonElement) payload);
            } catch (Fail f) {
                env.addProperty("code", f.code);
                env.addProperty("msg", f.getMessage());
            }
            byte[] out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        decodeForm(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        byte[] body = bo.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("multipart/form-data")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            Pattern name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int i = part.indexOf("\r\n\r\n");
                if (i < 0) continue;
                String head = part.substring(0, i), val = part.substring(i + 4);
                if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
                byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = name.matcher(head), f = fileName.matcher(head);
                if (f.find()) r.files.put(f.group(1).isEmpty() ? "upload" : f.group(1), bytes);
                else if (n.find()) r.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws Exception {
        if (s == null) return;
        for (String kv : s.split("[&?]")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** The sign rule of the app's encrypt(): md5(salt + non-null values in key order joined by ","), "" when empty. */
    private static void checkSign(Req r) throws Exception {
        StringJoiner j = new StringJoiner(",");
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().equals("expand")) j.add(e.getValue());
        String s = j.toString(), want = "";
        if (!s.isEmpty()) {
            byte[] d = MessageDigest.getInstance("MD5").digest((SALT + s).getBytes(StandardCharsets.UTF_8));
            want = String.format("%032x", new BigInteger(1, d));
        }
        String got = r.header("sign");
        if (!want.equals(got == null ? "" : got)) throw new Fail("401", "签名错误");
    }

    // ---- routes ----

    private synchronized Object route(Req r) throws Exception {
        String key = r.method + " " + r.path;
        if (SIGNED.contains(key) || r.header("sign") != null) checkSign(r);
        switch (key) {
            case "GET v1/nation-flags": return seed.get("nations");
            case "GET v1/telvatro/plan": return plan();
            case "GET v1/telvatro": return shopList();
            case "GET v1/telvatro/new-view": return newView(shop(need(r, "id")), r.p("brandTitle"));
            case "GET v1/telvatro/brand-belong-telvatro-list": return brandShops(num(need(r, "id"), 0));
            case "POST v1/send-code": return sendCode(r);
            case "POST v1/verify-code": checkCode(r); return "验证成功";
            case "POST v1/login": return login(r);
            case "POST v1/reset-password": return resetPassword(r);
            case "POST v1/register": return register(r);
            case "POST v1/oauth": return oauth(r);
            case "POST v1/bind-mobile": return bindMobile(r);
            case "POST v1/application": return application(r);
            case "GET v1/payment": return payments(member(r));
            case "POST v1/payment": return savePayment(r, null);
            case "POST v1/payment/delete": return deletePayment(r);
            case "GET v1/order": return orderPage(r);
            case "GET v1/order/aggregation": return aggregation(r);
            case "POST v1/order": return upload(r, false);
            case "POST v1/order/mg-create": return upload(r, true);
        }
        String[] s = r.path.split("/");
        if (s.length == 3 && s[0].equals("v1")) {
            switch (r.method + " " + s[1]) {
                case "GET telvatro": return shopDetail(shop(s[2]));
                case "GET member": return pub(self(r, s[2]));
                case "POST member": return updateMember(r, self(r, s[2]));
                case "POST payment": return savePayment(r, s[2]);
                case "GET order": return orderDetail(r, s[2]);
            }
        }
        throw new Fail("404", "接口不存在");
    }

    // ---- shops ----

    private JsonObject shop(String id) {
        for (JsonElement e : seed.getAsJsonArray("shops"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new Fail("404", "免税店不存在");
    }

    private String brandTitle(int id) {
        for (JsonElement e : seed.getAsJsonArray("brands"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return str(e.getAsJsonObject(), "title");
        return "";
    }

    private static String rebate(JsonArray b, int i) {
        return b.get(i).isJsonNull() ? "-" : b.get(i).getAsString();
    }

    /** A TelvaTro row: telvatro_id, telvatro_title, sg_rebate, mg_rebate, rebate (= sg). */
    private static JsonObject telvaTro(JsonObject shop, String sg, String mg) {
        JsonObject o = new JsonObject();
        o.add("telvatro_id", shop.get("id"));
        o.add("telvatro_title", shop.get("title"));
        o.addProperty("sg_rebate", sg);
        o.addProperty("mg_rebate", mg);
        o.addProperty("rebate", sg);
        return o;
    }

    private JsonArray plan() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            JsonObject s = e.getAsJsonObject();
            a.add(telvaTro(s, str(s, "sg"), str(s, "mg")));
        }
        return a;
    }

    private JsonArray shopList() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("title", s.get("title"));
            o.addProperty("logo", baseUrl + "files/placeholder.png");
            a.add(o);
        }
        return a;
    }

    private JsonObject brandRow(JsonArray b) {
        JsonObject o = new JsonObject();
        o.addProperty("brand_id", b.get(0).getAsInt());
        o.addProperty("brand_title", brandTitle(b.get(0).getAsInt()));
        o.addProperty("sg_rebate", rebate(b, 1));
        o.addProperty("mg_rebate", rebate(b, 2));
        o.addProperty("rebate", rebate(b, 1));
        return o;
    }

    private JsonObject shopDetail(JsonObject shop) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonElement b : shop.getAsJsonArray("brands")) data.add(brandRow(b.getAsJsonArray()));
        o.add("telvatro_title", shop.get("title"));
        o.add("data", data);
        return o;
    }

    private JsonObject newView(JsonObject shop, String filter) {
        JsonArray sg = new JsonArray(), mg = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("brands")) {
            JsonArray b = e.getAsJsonArray();
            JsonObject row = brandRow(b);
            if (filter != null && !str(row, "brand_title").toLowerCase(Locale.ROOT).contains(filter.trim().toLowerCase(Locale.ROOT))) continue;
            if (!b.get(1).isJsonNull()) sg.add(row);
            if (!b.get(2).isJsonNull()) mg.add(row);
        }
        JsonObject o = new JsonObject(), data = new JsonObject();
        data.add("sg", sg);
        data.add("mg", mg);
        o.add("telvatro_title", shop.get("title"));
        o.add("data", data);
        return o;
    }

    private JsonObject brandShops(int brandId) {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("shops"))
            for (JsonElement be : e.getAsJsonObject().getAsJsonArray("brands")) {
                JsonArray b = be.getAsJsonArray();
                if (b.get(0).getAsInt() == brandId) a.add(telvaTro(e.getAsJsonObject(), rebate(b, 1), rebate(b, 2)));
            }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    // ---- accounts ----

    private JsonObject nation(String number) {
        for (JsonElement e : seed.getAsJsonArray("nations"))
            if (str(e.getAsJsonObject(), "number").equals(number)) return e.getAsJsonObject();
        return null;
    }

    private void checkMobile(String nation, String mobile) {
        JsonObject n = nation(nation);
        if (n == null) throw new Fail("400", "不支持的国家或地区");
        if (!mobile.matches(str(n, "mobile_regexp"))) throw new Fail("400", "手机号格式不正确");
    }

    private JsonObject byMobile(String nation, String mobile) {
        for (JsonObject m : members)
            if (mobile.equals(str(m, "mobile")) && (nation == null || nation.equals(str(m, "nation_flag")))) return m;
        return null;
    }

    /** The member whose token the request carries. */
    private JsonObject member(Req r) {
        String t = r.header("token");
        for (JsonObject m : members) if (t != null && t.equals(str(m, "token"))) return m;
        throw new Fail("401", "登录已失效，请重新登录");
    }

    private JsonObject self(Req r, String id) {
        JsonObject m = member(r);
        if (!id.equals(str(m, "id"))) throw new Fail("401", "登录已失效，请重新登录");
        return m;
    }

    private JsonObject newMember(String nation, String mobile, String from) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId++);
        m.addProperty("token", String.format("%032x", new BigInteger(128, random)));
        m.addProperty("nation_flag", nation);
        m.addProperty("mobile", mobile);
        m.addProperty("username", mobile);
        m.addProperty("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        m.addProperty("avatar", "");
        m.addProperty("type_text", "普通会员");
        m.addProperty("level_text", "V1");
        m.addProperty("gender_text", "保密");
        m.addProperty("from_text", from);
        members.add(m);
        return m;
    }

    /** The member as the app sees it: no password or union id, has_password 0/1 and nation_text added. */
    private JsonObject pub(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        o.remove("union_id");
        o.addProperty("has_password", m.has("password") ? 1 : 0);
        JsonObject n = nation(str(m, "nation_flag"));
        o.addProperty("nation_text", n == null ? "" : str(n, "nation_name"));
        return o;
    }

    private JsonObject sendCode(Req r) {
        String nation = need(r, "nation_flag"), mobile = need(r, "mobile");
        checkMobile(nation, mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        sent.put(mobile, code);
        JsonObject o = new JsonObject();
        o.addProperty("nation_flag", nation);
        o.addProperty("mobile", mobile);
        return o;
    }

    /** A right code is used up and leaves the mobile verified for one register/reset/bind. */
    private void checkCode(Req r) {
        String mobile = need(r, "mobile"), code = r.p("code");
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail("400", "验证码错误");
        codes.remove(mobile);
        verified.add(mobile);
    }

    private void useVerified(String mobile) {
        if (!verified.remove(mobile)) throw new Fail("400", "请先验证手机号");
    }

    private static String newPassword(Req r) {
        String p = need(r, "password");
        if (p.length() < 6 || p.length() > 20) throw new Fail("400", "密码长度应为6-20位");
        if (!p.equals(r.p("password_ensure"))) throw new Fail("400", "两次输入的密码不一致");
        return p;
    }

    private JsonObject login(Req r) {
        String nation = need(r, "nation_flag"), mobile = need(r, "mobile"), pwd = r.p("password");
        JsonObject m = byMobile(nation, mobile);
        if (pwd != null) {
            if (m == null) throw new Fail("400", "该手机号尚未注册");
            if (!m.has("password")) throw new Fail("400", "该账号未设置密码，请使用验证码登录");
            if (!pwd.equals(str(m, "password"))) throw new Fail("400", "密码错误");
        } else {
            checkCode(r);
            if (m == null) m = newMember(nation, mobile, "APP");
        }
        return pub(m);
    }

    private String resetPassword(Req r) {
        String pwd = newPassword(r), old = r.p("password_old"), mobile = r.p("mobile"), nation = r.p("nation_flag");
        JsonObject m;
        if (old != null) {
            m = r.header("token") != null ? member(r) : byMobile(nation, need(r, "mobile"));
            if (m == null || mobile != null && !mobile.equals(str(m, "mobile"))) throw new Fail("400", "账号不存在");
            if (!old.equals(str(m, "password"))) throw new Fail("400", "原密码错误");
        } else {
            m = byMobile(nation, need(r, "mobile"));
            if (m == null) throw new Fail("400", "该手机号尚未注册");
            useVerified(mobile);
        }
        m.addProperty("password", pwd);
        return "密码修改成功";
    }

    private JsonObject register(Req r) {
        String nation = need(r, "nation_flag"), mobile = need(r, "mobile"), pwd = newPassword(r);
        JsonObject m = byMobile(nation, mobile);
        if (m != null && m.has("password")) throw new Fail("400", "该手机号已注册");
        useVerified(mobile);
        if (m == null) m = newMember(nation, mobile, "APP");
        m.addProperty("password", pwd);
        return pub(m);
    }

    private JsonObject oauth(Req r) {
        String u = need(r, "union_id");
        for (JsonObject m : members) if (u.equals(str(m, "union_id"))) return pub(m);
        throw new Fail("1014", "该微信尚未绑定手机号");
    }

    private JsonObject bindMobile(Req r) {
        String u = need(r, "union_id"), nation = need(r, "nation_flag"), mobile = need(r, "mobile");
        useVerified(mobile);
        JsonObject m = byMobile(nation, mobile);
        if (m == null) {
            m = newMember(nation, mobile, "微信");
            if (r.p("username") != null) {
                m.addProperty("username", r.p("username"));
                m.addProperty("nickname", r.p("username"));
            }
            if (r.p("avatar") != null) m.addProperty("avatar", r.p("avatar"));
        }
        m.addProperty("union_id", u);
        return pub(m);
    }

    private JsonObject updateMember(Req r, JsonObject m) {
        String nick = r.p("nickname"), mobile = r.p("mobile");
        if (nick != null && nick.trim().isEmpty()) throw new Fail("400", "昵称不能为空");
        if (mobile != null) {
            JsonObject other = byMobile(null, mobile);
            if (other != null && other != m) throw new Fail("400", "该手机号已被使用");
            checkMobile(r.p("nation_flag") != null ? r.p("nation_flag") : str(m, "nation_flag"), mobile);
        }
        for (String k : new String[]{"nickname", "nation_flag", "mobile"}) if (r.p(k) != null) m.addProperty(k, r.p(k));
        return pub(m);
    }

    // ---- payment methods ----

    private JsonObject payments(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String kind : new String[]{"alipay", "bank", "wechat"}) o.add(kind, new JsonArray());
        for (JsonObject p : payments)
            if (str(p, "member_id").equals(str(m, "id"))) {
                JsonObject c = p.deepCopy();
                c.remove("member_id");
                c.remove("kind");
                o.getAsJsonArray(str(p, "kind")).add(c);
            }
        return o;
    }

    private JsonObject payment(JsonObject m, String id) {
        for (JsonObject p : payments)
            if (str(p, "id").equals(id) && str(p, "member_id").equals(str(m, "id"))) return p;
        throw new Fail("404", "收款方式不存在");
    }

    private String savePayment(Req r, String id) {
        JsonObject m = member(r), old = id == null ? null : payment(m, id), p;
        if (old == null) {
            String kind = r.p("alipay_no") != null ? "alipay" : r.p("wechat_no") != null ? "wechat" : r.p("bank_card_number") != null ? "bank" : null;
            if (kind == null) throw new Fail("400", "请填写收款账号");
            p = new JsonObject();
            p.addProperty("member_id", m.get("id").getAsInt());
            p.addProperty("kind", kind);
            p.addProperty("is_default", 0);
        } else p = old.deepCopy();
        String kind = str(p, "kind");
        for (String k : PAY_FIELDS.get(kind)) {
            if (r.p(k) != null) p.addProperty(k, r.p(k).trim());
            if (str(p, k) == null || str(p, k).isEmpty()) throw new Fail("400", "请填写完整信息");
        }
        if (r.p("is_default") != null) p.addProperty("is_default", num(r.p("is_default"), 0) == 1 ? 1 : 0);
        if (kind.equals("bank")) {
            String no = str(p, "bank_card_number");
            if (!no.matches("\\d{12,19}")) throw new Fail("400", "银行卡号格式不正确");
            p.addProperty("bank_card_number_star", no.substring(0, no.length() - 4).replaceAll(".", "*") + no.substring(no.length() - 4));
        }
        if (p.get("is_default").getAsInt() == 1)
            for (JsonObject q : payments)
                if (q != old && str(q, "kind").equals(kind) && str(q, "member_id").equals(str(m, "id"))) q.addProperty("is_default", 0);
        if (old == null) {
            p.addProperty("id", nextId++);
            payments.add(p);
            return "添加成功";
        }
        payments.set(payments.indexOf(old), p);
        return "修改成功";
    }

    private String deletePayment(Req r) {
        payments.remove(payment(member(r), need(r, "id")));
        return "删除成功";
    }

    // ---- orders ----

    private JsonObject addOrder(JsonObject s, String memberId, String picture) {
        long created = System.currentTimeMillis() / 1000 - num(str(s, "days"), 0) * 86400L;
        int status = num(str(s, "status"), 0), shop = num(str(s, "shop"), 0);
        boolean krw = "KRW".equals(str(s, "currency"));
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("member_id", Integer.parseInt(memberId));
        o.addProperty("telvatro_id", shop);
        o.addProperty("telvatro_name", shop == 0 ? "" : str(shop(String.valueOf(shop)), "title"));
        o.addProperty("brand_name", or(str(s, "brand")));
        o.addProperty("status", status);
        o.addProperty("status_text", STATUS[status]);
        o.addProperty("created_at", created);
        o.addProperty("created_at_text", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(created * 1000)));
        o.addProperty("order_at_text", new SimpleDateFormat("yyyy-MM-dd").format(new Date(created * 1000)));
        o.addProperty("group_code_text", or(str(s, "group")));
        o.addProperty("order_no_text", or(str(s, "no")));
        o.addProperty("currency_text", krw ? "韩币" : "美元");
        o.addProperty("currency_symbol", krw ? "₩" : "$");
        o.addProperty("total", num(str(s, "total"), 0));
        o.addProperty("total_rebate", num(str(s, "total_rebate"), 0));
        o.addProperty("rebate_value_text", str(s, "rate") == null ? "" : str(s, "rate") + "%");
        o.addProperty("picture", picture);
        o.addProperty("remark", or(str(s, "remark")));
        orders.add(o);
        return o;
    }

    /** The member's orders matching dateType (0 all, 1 last 30 days, 2 last 7 days), status and telvatroId (-1 all), newest first. */
    private List<JsonObject> myOrders(Req r) {
        String mid = str(member(r), "id");
        int date = num(r.p("dateType"), 0), status = num(r.p("status"), -1), shop = num(r.p("telvatroId"), -1);
        long since = date == 1 ? 30 : date == 2 ? 7 : 100000;
        since = System.currentTimeMillis() / 1000 - since * 86400;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders)
            if (str(o, "member_id").equals(mid) && (status < 0 || o.get("status").getAsInt() == status)
                    && (shop < 0 || o.get("telvatro_id").getAsInt() == shop) && o.get("created_at").getAsLong() >= since) l.add(o);
        l.sort((a, b) -> Long.compare(b.get("created_at").getAsLong() * 100000 + b.get("id").getAsLong(),
                a.get("created_at").getAsLong() * 100000 + a.get("id").getAsLong()));
        return l;
    }

    private JsonArray orderPage(Req r) {
        List<JsonObject> l = myOrders(r);
        int size = Math.max(1, num(r.p("pageSize"), num(r.p("per-page"), 5))), from = (Math.max(1, num(r.p("page"), 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + size); i++) a.add(l.get(i));
        return a;
    }

    private JsonObject aggregation(Req r) {
        int krw = 0, usd = 0, toSend = 0, sentMoney = 0;
        for (JsonObject o : myOrders(r)) {
            int status = o.get("status").getAsInt(), total = o.get("total").getAsInt(), rebate = o.get("total_rebate").getAsInt();
            if (status == 2 || status == 3 || status == 5 || status == 8) continue;
            if ("韩币".equals(str(o, "currency_text"))) krw += total;
            else usd += total;
            if (status == 1 || status == 4 || status == 7) toSend += rebate;
            if (status == 6) sentMoney += rebate;
        }
        JsonObject o = new JsonObject();
        o.addProperty("money_krw", krw);
        o.addProperty("money_usd", usd);
        o.addProperty("money_to_send", toSend);
        o.addProperty("money_has_sent", sentMoney);
        return o;
    }

    private JsonObject orderDetail(Req r, String id) {
        JsonObject m = member(r);
        for (JsonObject o : orders)
            if (str(o, "id").equals(id) && str(o, "member_id").equals(str(m, "id"))) return o;
        throw new Fail("404", "订单不存在");
    }

    /** Each file part becomes an order under review (status 0); the answer is the last one. */
    private JsonObject upload(Req r, boolean mg) {
        JsonObject m = member(r), o = null;
        if (r.files.isEmpty()) throw new Fail("400", "请上传小票图片");
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String ext = f.getKey().contains(".") ? f.getKey().substring(f.getKey().lastIndexOf('.')) : ".jpg";
            String name = "receipt-" + nextId + ext.toLowerCase(Locale.ROOT);
            files.put(name, f.getValue());
            JsonObject s = new JsonObject();
            s.addProperty("currency", mg ? "KRW" : "USD");
            o = addOrder(s, str(m, "id"), baseUrl + "files/" + name);
        }
        return o;
    }

    // ---- reservation ----

    private JsonObject application(Req r) throws Exception {
        String nation = need(r, "nation_flag"), tel = need(r, "telephone"), wx = need(r, "wechat");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        long in, out;
        try {
            in = f.parse(need(r, "arrive_at")).getTime() / 1000;
            out = f.parse(need(r, "leave_at")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new Fail("400", "日期格式不正确");
        }
        if (out < in) throw new Fail("400", "离开日期不能早于到达日期");
        checkMobile(nation, tel);
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("arrive_at", in);
        o.addProperty("leave_at", out);
        o.addProperty("nation_flag", nation);
        o.addProperty("telephone", tel);
        o.addProperty("wechat", wx);
        if (r.p("telvatro_id") != null) o.addProperty("telvatro_id", r.p("telvatro_id"));
        o.addProperty("created_at", System.currentTimeMillis() / 1000);
        o.addProperty("updated_at", System.currentTimeMillis() / 1000);
        applications.add(o);
        return o;
    }

    // ---- helpers ----

    private static String need(Req r, String k) {
        String v = r.p(k);
        if (v == null || v.trim().isEmpty()) throw new Fail("400", "缺少参数 " + k);
        return v.trim();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String or(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
