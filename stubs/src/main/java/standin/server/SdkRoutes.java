// Stand-in for the WelteTor SDK server (what SdkApi, UserApi, AdApi and FileApi call): routes on StandInServer,
// state in memory, every answer computed from the requests.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkRoutes {
    /** The core (hot-fix jar) the version check offers; publishCore replaces it. */
    public volatile String coreVersion = "1.1.3";
    public volatile String coreUrl = "";
    public volatile String coreMd5 = "";
    /** Number of coming requests answered 503 (a server outage). */
    public final AtomicInteger outage = new AtomicInteger();
    /** Event and ad-point reports received, each with the reporting sdk_user_id added. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<JsonObject> adPoints = new CopyOnWriteArrayList<>();

    private final StandInServer server;
    private final Map<String, String[]> authCodes = new ConcurrentHashMap<>();
    private final Map<String, SdkUser> usersByKey = new ConcurrentHashMap<>();
    private final Map<String, SdkUser> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private static class SdkUser {
        String id;
        JsonObject info = new JsonObject();
        long points;
    }

    private static class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private interface Route {
        Object handle(HttpExchange exchange, JsonObject body) throws Exception;
    }

    private SdkRoutes(StandInServer server) {
        this.server = server;
    }

    public static SdkRoutes install(StandInServer server) {
        SdkRoutes r = new SdkRoutes(server);
        server.route("/sdk/version", r.json(r::version));
        server.route("/sdk/auth/authorize", r.json((ex, body) -> {
            JsonObject result = new JsonObject();
            result.addProperty("auth_code", r.authorize(str(body, "app_id"), str(body, "third_user_id"), str(body, "code_challenge")));
            return result;
        }));
        server.route("/sdk/auth/token", r.json(r::token));
        server.route("/sdk/user/info", r.json((ex, body) -> r.userInfo(r.user(ex))));
        server.route("/sdk/event/report", r.json((ex, body) -> r.record(r.events, r.user(ex), body)));
        server.route("/sdk/ad/points", r.json((ex, body) -> {
            SdkUser user = r.user(ex);
            user.points += body.get("points").getAsLong();
            r.record(r.adPoints, user, body);
            return r.userInfo(user);
        }));
        server.route("/sdk/file/upload", r::upload);
        server.route("/sdk/file/", ex -> {
            byte[] data = r.files.get(ex.getRequestURI().getPath().split("/")[3]);
            if (data == null) {
                StandInServer.send(ex, 404, "{\"code\":404,\"message\":\"no such file\"}");
            } else {
                StandInServer.send(ex, 200, "application/octet-stream", data);
            }
        });
        return r;
    }

    /** What the host app's own server does for a signed-in user: binds a one-time auth code to the PKCE challenge. */
    public String authorize(String appId, String thirdUserId, String codeChallenge) {
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(code, new String[]{appId, thirdUserId, codeChallenge});
        return code;
    }

    /** Offers a new core: stores the jar as a downloadable file and publishes its version, URL and MD5. */
    public void publishCore(String version, byte[] jar) throws Exception {
        coreUrl = store("core_" + version + ".jar", jar);
        coreMd5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(jar));
        coreVersion = version;
    }

    private JsonObject version(HttpExchange ex, JsonObject body) throws Exception {
        String appId = ex.getRequestHeaders().getFirst("appid");
        JsonObject result = new JsonObject();
        result.addProperty("core_version", coreVersion);
        result.addProperty("core_url", coreUrl);
        result.addProperty("core_md5", coreMd5);
        result.addProperty("home_url", server.baseUrl() + "/h5/" + appId);
        JsonArray ext = new JsonArray();
        for (String key : new String[]{"xianwan", "shanyou"}) {
            JsonObject config = new JsonObject();
            config.addProperty("key", key);
            config.addProperty("id", key + "-" + appId);
            config.addProperty("secret", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest((appId + ":" + key).getBytes(StandardCharsets.UTF_8))));
            ext.add(config);
        }
        result.add("ext_configs", ext);
        return result;
    }

    private JsonObject token(HttpExchange ex, JsonObject body) throws Exception {
        String[] grant = authCodes.remove(str(body, "auth_code"));
        if (grant == null || !grant[0].equals(str(body, "app_id"))) {
            throw new ApiError(400, 40001, "授权码无效");
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(str(body, "code_verifier").getBytes(StandardCharsets.UTF_8));
        if (!Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(grant[2])) {
            throw new ApiError(400, 40002, "code_verifier 校验失败");
        }
        SdkUser user = usersByKey.computeIfAbsent(grant[0] + "/" + grant[1], k -> {
            SdkUser u = new SdkUser();
            u.id = "sdk" + (usersByKey.size() + 1);
            return u;
        });
        if (body.has("user_info") && body.get("user_info").isJsonObject()) {
            user.info = body.getAsJsonObject("user_info");
        }
        user.info.addProperty("thirdUserId", grant[1]);
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("sdk_user_id", user.id);
        result.addProperty("token", token);
        result.addProperty("expire_at", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        return result;
    }

    private SdkUser user(HttpExchange ex) throws ApiError {
        String token = ex.getRequestHeaders().getFirst("token");
        SdkUser user = token == null ? null : usersByToken.get(token);
        if (user == null) {
            throw new ApiError(401, 100003, "登录已失效,请重新登录");
        }
        return user;
    }

    private JsonObject userInfo(SdkUser user) {
        JsonObject result = user.info.deepCopy();
        result.addProperty("sdkUid", user.id);
        result.addProperty("coin", String.valueOf(user.points));
        result.addProperty("money", String.format("%.2f", user.points / 10000.0));
        return result;
    }

    private boolean record(List<JsonObject> list, SdkUser user, JsonObject body) {
        JsonObject entry = body.deepCopy();
        entry.addProperty("sdk_user_id", user.id);
        list.add(entry);
        return true;
    }

    private void upload(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.send(ex, 405, envelope(405, "multipart form upload takes POST", null).toString());
            return;
        }
        try {
            user(ex);
        } catch (ApiError e) {
            StandInServer.send(ex, e.status, envelope(e.code, e.getMessage(), null).toString());
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int part = raw.indexOf("filename=\"");
        String name = raw.substring(part + 10, raw.indexOf('"', part + 10));
        int start = raw.indexOf("\r\n\r\n", part) + 4;
        int end = raw.indexOf("\r\n" + boundary, start);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", store(name, Arrays.copyOfRange(body, start, end)));
        StandInServer.send(ex, 200, answer.toString());
    }

    private String store(String name, byte[] data) {
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, data);
        return server.baseUrl() + "/sdk/file/" + id + "/" + name;
    }

    private HttpHandler json(Route route) {
        return ex -> {
            if (outage.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
                StandInServer.send(ex, 503, envelope(503, "service unavailable", null).toString());
                return;
            }
            try {
                String text = StandInServer.body(ex);
                JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                StandInServer.send(ex, 200, envelope(200, "ok", route.handle(ex, body)).toString());
            } catch (ApiError e) {
                StandInServer.send(ex, e.status, envelope(e.code, e.getMessage(), null).toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    private static JsonObject envelope(int code, String message, Object result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        if (result instanceof JsonObject) {
            answer.add("result", (JsonObject) result);
        } else if (result != null) {
            answer.addProperty("result", result.toString());
        }
        return answer;
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
