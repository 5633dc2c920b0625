/*
 * Serves the app's JSON command envelope over HTTP from in-memory lists of users, listings,
 * auctions, filters and bids: handle answers POST requests on any path (other methods get 405) and
 * passes the body to reply, which reads the command number and hands the "object" member to
 * execute, whose switch picks one handler per command. A handler either returns the reply's object
 * or throws Fail with a code, and reply turns that, or any RuntimeException (as BAD_PARAM), into
 * status false with an empty object. Because reply is synchronized, commands run one at a time
 * over the shared lists and the single nextId counter that numbers users, listings, filters and
 * bids alike. An auction's stored state stays BIDDING until it is awarded or voided; state reports
 * it as EXPIRED once closeDate has passed, without storing that.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the app's backend server (the real one cannot be had). A small HTTP server on the
 * JDK's com.sun.net.httpserver that keeps its data in memory and answers the JSON envelope the
 * app's HttpPostCommand sends to NetUtil.SERVER_PATH (any path):
 * request {command, platformType, deviceId, osVersion, softwareVersion, mobileType, timestamp, object},
 * reply {command, status, code, object}; object is {} for a void success or a failure, [] for an
 * empty list. Failure codes are explained by assets/FailureMessage.properties.
 */
public class BackendServer implements HttpHandler {

    /** 返回码 */
    static final int OK = 0;
    static final int BAD_LOGIN = 1001;          // 用户名或密码错误
    static final int USER_TAKEN = 1002;         // 手机号已注册
    static final int CODE_BLANK = 1003;         // 验证码为空
    static final int NO_USER = 1004;            // 用户不存在
    static final int NOT_FOUND = 1005;          // 信息不存在
    static final int NOT_OWNER = 1006;          // 不是自己的信息
    static final int NOT_BIDDING = 1007;        // 标的不在竞标中
    static final int OWN_AUCTION = 1008;        // 不能对自己的标的出价
    static final int BAD_PARAM = 1009;          // 参数错误
    static final int BAD_COMMAND = 1010;        // 未知指令

    /** 标的状态：0 竞标中 1 已作废 2 已中标 3 超时作废（竞标中且截止日期已过） */
    static final int BIDDING = 0, VOIDED = 1, AWARDED = 2, EXPIRED = 3;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private final HttpServer server;
    private final List<User> users = new ArrayList<User>();
    private final List<Pub> listings = new ArrayList<Pub>();
    private final List<Pub> auctions = new ArrayList<Pub>();
    private final List<Filter> filters = new ArrayList<Filter>();
    private final List<Bid> bids = new ArrayList<Bid>();
    private int nextId = 1;

    static class User {
        String uid, username, password, nickname, icon = "";
        int gender;
    }

    /** 车货信息，也用作标的（closeDate、basePrice 只有标的用） */
    static class Pub {
        int id, pubQuantity, pubKind, pubState;
        String uid, pubPhone, pubContact, pubUnit, pubType, pubFrom, pubFromProvince, pubFromRegion,
                pubTo, pubToProvince, pubToRegion, startOutDate, remark, pubTime, closeDate, basePrice;
    }

    static class Filter {
        int filterId, filterKind;
        String uid, filterFrom, filterFromProvince, filterTo, filterToProvince;
    }

    static class Bid {
        int id, compWin;
        String uid, name, compPhone, compId;
        float compPrice;
    }

    /** A refused request: the reply has status false and this code. */
    static class Fail extends Exception {
        final int code;

        Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
    }

    /** 在给定端口启动（0 = 任一空闲端口） */
    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer b = start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + b.port() + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] body = reply(readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 解析信封，执行指令，组装回包 */
    private synchronized String reply(String request) {
        JsonObject rsp = new JsonObject();
        int command = 0;
        try {
            JsonObject req = JsonParser.parseString(request).getAsJsonObject();
            command = req.get("command").getAsInt();
            JsonElement obj = req.get("object");
            JsonElement result = execute(command,
                    obj != null && obj.isJsonObject() ? obj.getAsJsonObject() : new JsonObject());
            rsp.addProperty("command", command);
            rsp.addProperty("status", true);
            rsp.addProperty("code", OK);
            rsp.add("object", result);
        } catch (Fail f) {
            failure(rsp, command, f.code);
        } catch (RuntimeException e) {
            // 请求不是 JSON、缺少 command 或数字字段格式不对
            failure(rsp, command, BAD_PARAM);
        }
        return rsp.toString();
    }

    private static void failure(JsonObject rsp, int command, int code) {
        rsp.addProperty("command", command);
        rsp.addProperty("status", false);
        rsp.addProperty("code", code);
        rsp.add("object", new JsonObject());
    }

    private JsonElement execute(int command, JsonObject o) throws Fail {
        switch (command) {
            case 800101: return login(o);
            case 800103: return register(o);
            case 800104: return resetPassword(o);
            case 800105: return userInfo(o);
            case 800106: return modifyUser(o);
            case 800201: return listings(o);
            case 800202: return publish(o);
            case 800203: return updateListing(o);
            case 800204: return deleteListing(o);
            case 800205: return history(o);
            case 800206: return listingJson(findPub(listings, num(o, "pubId", -1)));
            case 800301: return filterList(o);
            case 800302: return addFilter(o);
            case 800303: return deleteFilter(o);
            case 800304: return updateFilter(o);
            case 800401: return uploadToken();
            case 800501: return auctionList(o);
            case 800502: return publishAuction(o);
            case 800504: return bid(o);
            case 800505: return bidders(o);
            case 800506: return award(o);
            case 800507: return voidAuction(o);
            default: throw new Fail(BAD_COMMAND);
        }
    }

    /*------------------------------- 用户 -------------------------------*/

    private JsonElement login(JsonObject o) throws Fail {
        User u = findUserByName(str(o, "username"));
        if (u == null || !u.password.equals(str(o, "password"))) {
            throw new Fail(BAD_LOGIN);
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", u.uid);
        r.addProperty("uname", u.username);
        r.addProperty("uphone", u.username);
        r.addProperty("nickname", u.nickname);
        r.addProperty("gender", String.valueOf(u.gender));
        r.addProperty("icon", u.icon);
        return r;
    }

    private JsonElement register(JsonObject o) throws Fail {
        String name = str(o, "username");
        String pass = str(o, "password");
        if (name.trim().isEmpty() || pass.isEmpty()) {
            throw new Fail(BAD_PARAM);
        }
        // 短信验证由短信服务完成，这里只要求带上验证码
        if (str(o, "code").trim().isEmpty()) {
            throw new Fail(CODE_BLANK);
        }
        if (findUserByName(name) != null) {
            throw new Fail(USER_TAKEN);
        }
        User u = new User();
        u.uid = String.valueOf(nextId++);
        u.username = name;
        u.password = pass;
        u.nickname = name;
        users.add(u);
        return new JsonObject();
    }

    private JsonElement resetPassword(JsonObject o) throws Fail {
        String pass = str(o, "newPassword");
        if (pass.isEmpty()) {
            throw new Fail(BAD_PARAM);
        }
        if (str(o, "code").trim().isEmpty()) {
            throw new Fail(CODE_BLANK);
        }
        User u = findUserByName(str(o, "username"));
        if (u == null) {
            throw new Fail(NO_USER);
        }
        u.password = pass;
        return new JsonObject();
    }

    private JsonElement userInfo(JsonObject o) throws Fail {
        User u = user(o);
        JsonObject r = new JsonObject();
        r.addProperty("gender", u.gender);
        r.addProperty("username", u.username);
        r.addProperty("nickname", u.nickname);
        return r;
    }

    /** 修改昵称、性别、头像；用户名不可改 */
    private JsonElement modifyUser(JsonObject o) throws Fail {
        User u = user(o);
        int gender = num(o, "gender", u.gender);
        if (has(o, "nickname")) {
            u.nickname = str(o, "nickname");
        }
        u.gender = gender;
        if (has(o, "icon")) {
            u.icon = str(o, "icon");
        }
        return new JsonObject();
    }

    /*------------------------------- 车货信息 -------------------------------*/

    private JsonElement listings(JsonObject o) {
        int kind = num(o, "pubKind", 0);
        String from = str(o, "pubFrom");
        String fromCity = str(o, "pubFromCity");
        String to = str(o, "pubTo");
        String state = str(o, "pubState");
        List<Pub> found = new ArrayList<Pub>();
        for (int i = listings.size() - 1; i >= 0; i--) {
            Pub p = listings.get(i);
            if ((kind == 0 || p.pubKind == kind)
                    && place(from, p.pubFrom, p.pubFromProvince)
                    && place(fromCity, p.pubFrom, p.pubFromProvince)
                    && place(to, p.pubTo, p.pubToProvince)
                    && (state.trim().isEmpty() || p.pubState == num(o, "pubState", 0))) {
                found.add(p);
            }
        }
        JsonArray r = new JsonArray();
        for (Pub p : page(found, o)) {
            r.add(listingJson(p));
        }
        return r;
    }

    private JsonElement publish(JsonObject o) throws Fail {
        User u = user(o);
        Pub p = new Pub();
        fill(p, o);
        p.id = nextId++;
        p.uid = u.uid;
        p.pubTime = String.valueOf(System.currentTimeMillis());
        listings.add(p);
        return new JsonObject();
    }

    private JsonElement updateListing(JsonObject o) throws Fail {
        Pub p = ownPub(listings, o, num(o, "pubId", -1));
        fill(p, o);
        return new JsonObject();
    }

    private JsonElement deleteListing(JsonObject o) throws Fail {
        listings.remove(ownPub(listings, o, num(o, "pubId", -1)));
        return new JsonObject();
    }

    /** 我的发布：pubQuantity 以字符串返回（RspPublishHistory） */
    private JsonElement history(JsonObject o) throws Fail {
        User u = user(o);
        List<Pub> mine = new ArrayList<Pub>();
        for (int i = listings.size() - 1; i >= 0; i--) {
            if (listings.get(i).uid.equals(u.uid)) {
                mine.add(listings.get(i));
            }
        }
        JsonArray r = new JsonArray();
        for (Pub p : page(mine, o)) {
            JsonObject j = pubJson(p);
            j.addProperty("pubId", p.id);
            j.addProperty("pubQuantity", String.valueOf(p.pubQuantity));
            r.add(j);
        }
        return r;
    }

    /** RspLogisticInfo */
    private static JsonObject listingJson(Pub p) {
        JsonObject j = pubJson(p);
        j.addProperty("pubId", p.id);
        j.addProperty("pubQuantity", p.pubQuantity);
        return j;
    }

    private static JsonObject pubJson(Pub p) {
        JsonObject j = new JsonObject();
        j.addProperty("pubPhone", p.pubPhone);
        j.addProperty("pubContact", p.pubContact);
        j.addProperty("pubUnit", p.pubUnit);
        j.addProperty("pubType", p.pubType);
        j.addProperty("pubFrom", p.pubFrom);
        j.addProperty("pubFromProvince", p.pubFromProvince);
        j.addProperty("pubFromRegion", p.pubFromRegion);
        j.addProperty("pubTo", p.pubTo);
        j.addProperty("pubToProvince", p.pubToProvince);
        j.addProperty("pubToRegion", p.pubToRegion);
        j.addProperty("pubKind", p.pubKind);
        j.addProperty("pubTime", p.pubTime);
        j.addProperty("pubState", p.pubState);
        j.addProperty("startOutDate", p.startOutDate);
        j.addProperty("remark", p.remark);
        return j;
    }

    /** 发布/更新表单里的字段 */
    private static void fill(Pub p, JsonObject o) throws Fail {
        // 数字先解析，格式不对时不改动原信息
        int kind = num(o, "pubKind", 0);
        int quantity = num(o, "pubQuantity", 0);
        int state = num(o, "pubState", 0);
        if (kind != 1 && kind != 2) {
            throw new Fail(BAD_PARAM);
        }
        p.pubKind = kind;
        p.pubQuantity = quantity;
        p.pubState = state;
        p.pubPhone = str(o, "pubPhone");
        p.pubContact = str(o, "pubContact");
        p.pubUnit = str(o, "pubUnit");
        p.pubType = str(o, "pubType");
        p.pubFrom = str(o, "pubFrom");
        p.pubFromProvince = str(o, "pubFromProvince");
        p.pubFromRegion = str(o, "pubFromRegion");
        p.pubTo = str(o, "pubTo");
        p.pubToProvince = str(o, "pubToProvince");
        p.pubToRegion = str(o, "pubToRegion");
        p.startOutDate = str(o, "startOutDate");
        p.remark = str(o, "remark");
    }

    /*------------------------------- 订阅 -------------------------------*/

    private JsonElement filterList(JsonObject o) throws Fail {
        User u = user(o);
        List<Filter> mine = new ArrayList<Filter>();
        for (int i = filters.size() - 1; i >= 0; i--) {
            if (filters.get(i).uid.equals(u.uid)) {
                mine.add(filters.get(i));
            }
        }
        JsonArray r = new JsonArray();
        for (Filter f : page(mine, o)) {
            JsonObject j = new JsonObject();
            j.addProperty("filterId", f.filterId);
            j.addProperty("filterFrom", f.filterFrom);
            j.addProperty("filterFromProvince", f.filterFromProvince);
            j.addProperty("filterTo", f.filterTo);
            j.addProperty("filterToProvince", f.filterToProvince);
            j.addProperty("filterKind", f.filterKind);
            r.add(j);
        }
        return r;
    }

    private JsonElement addFilter(JsonObject o) throws Fail {
        Filter f = new Filter();
        f.filterId = nextId++;
        f.uid = user(o).uid;
        fill(f, o);
        filters.add(f);
        return new JsonObject();
    }

    private JsonElement updateFilter(JsonObject o) throws Fail {
        fill(ownFilter(o), o);
        return new JsonObject();
    }

    private JsonElement deleteFilter(JsonObject o) throws Fail {
        filters.remove(ownFilter(o));
        return new JsonObject();
    }

    private static void fill(Filter f, JsonObject o) {
        f.filterKind = num(o, "filterKind", 0);
        f.filterFrom = str(o, "filterFrom");
        f.filterFromProvince = str(o, "filterFromProvince");
        f.filterTo = str(o, "filterTo");
        f.filterToProvince = str(o, "filterToProvince");
    }

    private Filter ownFilter(JsonObject o) throws Fail {
        int id = num(o, "filterId", -1);
        for (Filter f : filters) {
            if (f.filterId == id) {
                if (!f.uid.equals(str(o, "uid"))) {
                    throw new Fail(NOT_OWNER);
                }
                return f;
            }
        }
        throw new Fail(NOT_FOUND);
    }

    /*------------------------------- 七牛 -------------------------------*/

    /** 一次性上传凭证 */
    private static JsonElement uploadToken() {
        JsonObject r = new JsonObject();
        r.addProperty("token", "upload:" + UUID.randomUUID());
        return r;
    }

    /*------------------------------- 竞标 -------------------------------*/

    private JsonElement auctionList(JsonObject o) {
        int kind = num(o, "pubKind", 0);
        String from = str(o, "pubFrom");
        String to = str(o, "pubTo");
        String state = str(o, "pubState");
        String uid = str(o, "uid");
        List<Pub> found = new ArrayList<Pub>();
        for (int i = auctions.size() - 1; i >= 0; i--) {
            Pub p = auctions.get(i);
            if ((kind == 0 || p.pubKind == kind)
                    && place(from, p.pubFrom, p.pubFromProvince)
                    && place(to, p.pubTo, p.pubToProvince)
                    && (state.trim().isEmpty() || state(p) == num(o, "pubState", 0))
                    && (uid.isEmpty() || uid.equals(p.uid))) {
                found.add(p);
            }
        }
        JsonArray r = new JsonArray();
        for (Pub p : page(found, o)) {
            // JingBiaoInfo：id、pubId、basePrice 为字符串
            JsonObject j = pubJson(p);
            j.addProperty("pubState", state(p));
            j.addProperty("id", String.valueOf(p.id));
            j.addProperty("pubId", String.valueOf(p.id));
            j.addProperty("uid", p.uid);
            j.addProperty("pubQuantity", p.pubQuantity);
            j.addProperty("closeDate", p.closeDate);
            j.addProperty("basePrice", p.basePrice);
            j.addProperty("isClose", state(p) == BIDDING ? 0 : 1);
            r.add(j);
        }
        return r;
    }

    /** 新标的总是从竞标中开始 */
    private JsonElement publishAuction(JsonObject o) throws Fail {
        User u = user(o);
        Pub p = new Pub();
        fill(p, o);
        p.id = nextId++;
        p.uid = u.uid;
        p.pubState = BIDDING;
        p.closeDate = str(o, "closeDate");
        p.basePrice = str(o, "basePrice");
        p.pubTime = String.valueOf(System.currentTimeMillis());
        auctions.add(p);
        return new JsonObject();
    }

    /** 出价：只能对他人的、竞标中的标的；同一用户再次出价则改价 */
    private JsonElement bid(JsonObject o) throws Fail {
        User u = user(o);
        Pub p = findPub(auctions, num(o, "compId", -1));
        if (state(p) != BIDDING) {
            throw new Fail(NOT_BIDDING);
        }
        if (p.uid.equals(u.uid)) {
            throw new Fail(OWN_AUCTION);
        }
        float price = (float) dbl(o, "compPrice");
        if (!(price > 0)) {
            throw new Fail(BAD_PARAM);
        }
        Bid b = findBid(p.id, u.uid);
        if (b == null) {
            b = new Bid();
            b.id = nextId++;
            b.uid = u.uid;
            b.compId = String.valueOf(p.id);
            bids.add(b);
        }
        b.name = str(o, "name");
        b.compPhone = str(o, "compPhone");
        b.compPrice = price;
        return new JsonObject();
    }

    private JsonElement bidders(JsonObject o) throws Fail {
        Pub p = findPub(auctions, num(o, "compId", -1));
        JsonArray r = new JsonArray();
        for (Bid b : bids) {
            if (b.compId.equals(String.valueOf(p.id))) {
                JsonObject j = new JsonObject();
                j.addProperty("uid", b.uid);
                j.addProperty("name", b.name);
                j.addProperty("compPhone", b.compPhone);
                j.addProperty("compPrice", b.compPrice);
                j.addProperty("id", b.id);
                j.addProperty("compId", b.compId);
                j.addProperty("compWin", b.compWin);
                r.add(j);
            }
        }
        return r;
    }

    /** 设定中标者：uid 为出价人 */
    private JsonElement award(JsonObject o) throws Fail {
        Pub p = findPub(auctions, num(o, "compId", -1));
        if (state(p) != BIDDING) {
            throw new Fail(NOT_BIDDING);
        }
        Bid b = findBid(p.id, str(o, "uid"));
        if (b == null) {
            throw new Fail(NOT_FOUND);
        }
        b.compWin = 1;
        p.pubState = AWARDED;
        return new JsonObject();
    }

    private JsonElement voidAuction(JsonObject o) throws Fail {
        Pub p = ownPub(auctions, o, num(o, "pubId", -1));
        if (state(p) != BIDDING) {
            throw new Fail(NOT_BIDDING);
        }
        p.pubState = VOIDED;
        return new JsonObject();
    }

    /** 竞标中的标的过了截止日期（"y-M-d"，当天仍可竞标）即为超时 */
    private static int state(Pub p) {
        if (p.pubState == BIDDING && !p.closeDate.trim().isEmpty()) {
            try {
                if (LocalDate.now().isAfter(LocalDate.parse(p.closeDate.trim(), DAY))) {
                    return EXPIRED;
                }
            } catch (RuntimeException e) {
                // 无法解析的日期视为未截止
            }
        }
        return p.pubState;
    }

    private Bid findBid(int auctionId, String uid) {
        for (Bid b : bids) {
            if (b.compId.equals(String.valueOf(auctionId)) && b.uid.equals(uid)) {
                return b;
            }
        }
        return null;
    }

    /*------------------------------- 工具 -------------------------------*/

    private User findUserByName(String name) {
        for (User u : users) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** 请求里 uid 对应的用户 */
    private User user(JsonObject o) throws Fail {
        String uid = str(o, "uid");
        for (User u : users) {
            if (u.uid.equals(uid)) {
                return u;
            }
        }
        throw new Fail(NO_USER);
    }

    private static Pub findPub(List<Pub> list, int id) throws Fail {
        for (Pub p : list) {
            if (p.id == id) {
                return p;
            }
        }
        throw new Fail(NOT_FOUND);
    }

    private static Pub ownPub(List<Pub> list, JsonObject o, int id) throws Fail {
        Pub p = findPub(list, id);
        if (!p.uid.equals(str(o, "uid"))) {
            throw new Fail(NOT_OWNER);
        }
        return p;
    }

    /** 地点条件：空则全部匹配，否则等于城市或省 */
    private static boolean place(String want, String city, String province) {
        return want.trim().isEmpty() || want.equals(city) || want.equals(province);
    }

    /** currentPage 从 1 开始 */
    private static <T> List<T> page(List<T> all, JsonObject o) {
        int size = Math.max(1, num(o, "pageSize", 10));
        int from = (Math.max(1, num(o, "currentPage", 1)) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** 字符串字段（数字也可），缺省为 "" */
    private static String str(JsonObject o, String key) {
        return has(o, key) ? o.get(key).getAsString() : "";
    }

    /** 整数字段（"1" 或 1 均可），缺省或空为 def；非整数抛 NumberFormatException */
    private static int num(JsonObject o, String key, int def) {
        String s = str(o, key).trim();
        return s.isEmpty() ? def : Integer.parseInt(s);
    }

    private static double dbl(JsonObject o, String key) {
        return Double.parseDouble(str(o, key).trim());
    }
}
