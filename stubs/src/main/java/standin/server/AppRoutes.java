// Stand-in for the app's API server (what com.weltatra.ztdh.app.net.ApiService calls): state in memory,
// answers computed from the requests; signed calls are checked and their bodies decrypted as ad.AppUtil makes them.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppRoutes {
    /** Same settings as ad.AppUtil.SIGN_KEY / BODY_KEY. */
    public static String signKey = "ztdh-app-sign-key";
    public static String bodyKey = "ztdh-app-body-16";
    /** Watch seconds needed for each WATCH_SHORT_COIN step, and its reward. */
    static final int[][] WATCH_STEPS = {{60, 10}, {300, 20}, {600, 30}};

    /** The user app/user/info answers (coin is computed). */
    public final JsonObject user = obj("id", 10001, "nickName", "用户10001", "userType", 1, "vip", false, "money", "0.00");
    /** Config groups answered by app/config/home: group → key → value. */
    public final JsonObject homeConfig = JsonParser.parseString(
            "{\"drama\":{\"free_episodes\":\"5\",\"unlock_episodes\":\"2\"},\"ad\":{\"reward_video\":\"reward-stand-in\"}}").getAsJsonObject();
    /** Answered by app/task/config: ad pages per ad type, values per user kind [normal, VIP]. */
    public final JsonObject taskConfig = JsonParser.parseString("{\"adTypeConfigList\":[{\"flag\":\"DRAMA\",\"name\":\"短剧\",\"adPageConfigList\":["
            + "{\"flag\":\"FIRST_AD\",\"userList\":[{\"value\":\"3\"},{\"value\":\"6\"}]},"
            + "{\"flag\":\"INTERVAL_AD\",\"userList\":[{\"value\":\"5\"},{\"value\":\"10\"}]}]}]}").getAsJsonObject();
    public boolean welfareEnabled = true;
    public int totalEpisode = 40;

    /** Praised "movieId:episodeIndex" pairs, collected movie ids, last episode / position per movie, watched seconds. */
    public final Set<String> praised = new HashSet<>();
    public final Set<Integer> collected = new HashSet<>();
    public final Map<Integer, int[]> history = new HashMap<>();
    public int watchedSeconds;
    private final Set<Integer> movies = new HashSet<>();

    public static AppRoutes install(StandInServer server) {
        AppRoutes r = new AppRoutes();
        server.route("/app/movie/types", ex -> ok(ex, JsonParser.parseString("[{\"id\":\"1\",\"name\":\"短剧\"},{\"id\":\"2\",\"name\":\"小说\"}]")));
        server.route("/app/movie/detail", ex -> r.detail(ex, json(StandInServer.body(ex))));
        server.route("/app/movie/desc", ex -> r.desc(ex, json(StandInServer.body(ex))));
        server.route("/app/movie/praise/total", ex -> r.praiseTotal(ex, query(ex)));
        server.route("/app/movie/praise", ex -> r.signed(ex, "praise"));
        server.route("/app/movie/collect", ex -> r.signed(ex, "collect"));
        server.route("/app/movie/history", ex -> r.signed(ex, "history"));
        server.route("/app/movie/search", ex -> r.search(ex, Integer.parseInt(query(ex).get("id"))));
        server.route("/app/welfare/list", ex -> ok(ex, r.welfare()));
        server.route("/app/task/config", ex -> ok(ex, r.taskConfig));
        server.route("/app/user/info", ex -> ok(ex, r.userInfo()));
        server.route("/app/config/switch", ex -> ok(ex, obj("welfareEnabled", r.welfareEnabled, "welfareImg", "")));
        server.route("/app/config/platform", ex -> ok(ex, obj("shareUrl", "http://" + ex.getRequestHeaders().getFirst("Host")
                + "/share?inviter=" + r.user.get("id").getAsString(), "shareImg", "")));
        server.route("/app/config/home", ex -> {
            String key = query(ex).getOrDefault("key", "");
            ok(ex, key.isEmpty() ? r.homeConfig : r.homeConfig.get(key));
        });
        return r;
    }

    private void detail(HttpExchange ex, JsonObject body) throws IOException {
        int id = body.get("id").getAsInt();
        movies.add(id);
        int[] last = history.getOrDefault(id, new int[2]);
        String typeId = body.has("typeId") ? body.get("typeId").getAsString() : "S1";
        ok(ex, obj("id", id, "typeId", typeId, "name", "短剧" + id, "thirdPlayId", id, "totalEpisode", totalEpisode,
                "episodeIndex", last[0], "duration", last[1]));
    }

    private void desc(HttpExchange ex, JsonObject body) throws IOException {
        int id = body.get("id").getAsInt();
        ok(ex, obj("name", "短剧" + id, "classify", "都市", "introduce", "短剧" + id + "的简介", "cover", "",
                "filings", "备案号：STANDIN-" + id));
    }

    private void praiseTotal(HttpExchange ex, Map<String, String> q) throws IOException {
        int id = Integer.parseInt(q.get("movieId"));
        boolean isPraise = praised.contains(id + ":" + q.get("episodeIndex"));
        long total = praised.stream().filter(k -> k.startsWith(id + ":")).count();
        ok(ex, obj("isPraise", isPraise, "isCollect", collected.contains(id), "total", total,
                "collectNum", collected.contains(id) ? 1 : 0, "shareNum", 0));
    }

    private void search(HttpExchange ex, int id) throws IOException {
        if (movies.contains(id)) ok(ex, obj("id", "" + id, "name", "短剧" + id));
        else fail(ex, 404, "影片不存在");
    }

    /** Checks timestamp and sign headers against the decrypted body, then applies the call. */
    private void signed(HttpExchange ex, String call) throws IOException {
        String ts = ex.getRequestHeaders().getFirst("timestamp");
        String sign = ex.getRequestHeaders().getFirst("sign");
        JsonObject b;
        try {
            b = json(decrypt(json(StandInServer.body(ex)).get("key").getAsString()));
        } catch (Exception e) {
            fail(ex, 400, "请求体无法解密");
            return;
        }
        String canonical;
        if (call.equals("praise")) {
            canonical = "action" + s(b, "action") + "episodeIndex" + s(b, "episodeIndex") + "movieId" + s(b, "id") + "source" + s(b, "source") + "typeId" + s(b, "typeId");
        } else if (call.equals("collect")) {
            canonical = "action" + s(b, "action") + "id" + s(b, "id") + "source0typeId" + s(b, "typeId");
        } else {
            canonical = "episode" + s(b, "episode") + "id" + s(b, "id") + "typeId" + s(b, "typeId")
                    + (b.has("watchDuration") ? "watchDuration" + s(b, "watchDuration") : "");
        }
        if (ts == null || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(ts)) > 300) {
            fail(ex, 401, "请求已过期");
            return;
        }
        if (!sign(ts, canonical).equals(sign)) {
            fail(ex, 401, "签名错误");
            return;
        }
        int id = b.get("id").getAsInt();
        if (call.equals("history")) {
            history.put(id, new int[]{Integer.parseInt(s(b, "episode")), b.has("playDuration") ? b.get("playDuration").getAsInt() : 0});
            if (b.has("watchDuration")) watchedSeconds += Integer.parseInt(s(b, "watchDuration"));
            ok(ex, JsonNull.INSTANCE);
            return;
        }
        boolean on = b.get("action").getAsInt() == 1;
        if (call.equals("praise")) {
            String k = id + ":" + s(b, "episodeIndex");
            if (on) praised.add(k); else praised.remove(k);
        } else if (on) collected.add(id); else collected.remove(id);
        ok(ex, JsonNull.INSTANCE);
    }

    private JsonArray welfare() {
        JsonArray tasks = new JsonArray();
        for (int i = 0; i < WATCH_STEPS.length; i++) {
            tasks.add(obj("number", i + 1, "rewardNum", WATCH_STEPS[i][1], "isDone", watchedSeconds >= WATCH_STEPS[i][0]));
        }
        JsonArray list = new JsonArray();
        list.add(obj("flag", "WATCH_SHORT_COIN", "isDone", watchedSeconds >= WATCH_STEPS[WATCH_STEPS.length - 1][0], "taskList", tasks));
        return list;
    }

    private JsonObject userInfo() {
        int coin = Arrays.stream(WATCH_STEPS).filter(st -> watchedSeconds >= st[0]).mapToInt(st -> st[1]).sum();
        JsonObject u = user.deepCopy();
        u.addProperty("coin", coin);
        return u;
    }

    static String sign(String ts, String canonical) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return HexFormat.of().formatHex(mac.doFinal((ts + canonical).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String key) throws Exception {
        byte[] all = Base64.getDecoder().decode(key);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bodyKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(all, 0, 16));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "null";
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String p : raw.split("&")) {
                String[] kv = p.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    private static void ok(HttpExchange ex, JsonElement data) throws IOException {
        JsonObject r = obj("code", 200, "msg", "success");
        r.add("data", data);
        StandInServer.send(ex, 200, r.toString());
    }

    private static void fail(HttpExchange ex, int code, String msg) throws IOException {
        StandInServer.send(ex, 200, obj("code", code, "msg", msg).toString());
    }
}
