/*
 * Runs the SDK core end to end under Robolectric against a StandInServer whose routes SdkRoutes
 * installs. It checks init and hotfix download, login and auth-code sign-in, user info and logout,
 * event and ad-point reports, the pending-request retry store, and version checks. Each core call
 * gets a cbInfo that XJBaskRefManager builds around an Answer, and call blocks until that Answer's
 * onSuccess or onError fires, idling the main looper while it waits. setUp points BaseApi.BASE_URL
 * at a new server and clears static state left by earlier tests; tearDown stops the server.
 */
package com.weltetor.core.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.flashgame.xswsdk.XSWManager;
import com.weltetor.core.XJSDK;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.databases.HttpDatabasesManager;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.BaseApi;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.RequestRetryTimer;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;
import com.weltetor.sdk.ref.XJBaskRefManager;
import com.xianwan.sdklibrary.helper.XWAdSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.SdkRoutes;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private StandInServer server;
    private SdkRoutes routes;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        // A new server and route set per test keep recorded events and ad points from carrying
        // over between tests.
        routes = SdkRoutes.install(server);
        BaseApi.BASE_URL = server.baseUrl();
        // These statics outlive a single test; clearing them means checks such as
        // XSWManager.config != null only pass if the current test set them.
        BaseSdk.pkceParams = null;
        XWAdSdk.appId = null;
        XSWManager.config = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initStoresIdsReportsSuccessAndKeepsHotfixWhoseMd5Matches() throws Exception {
        byte[] jar = "core 1.1.4".getBytes();
        // Publishing a core jar gives init a hotfix to fetch.
        routes.publishCore("1.1.4", jar);
        Answer<Boolean> init = init();
        assertEquals(Boolean.TRUE, init.result);
        assertEquals((Integer) SdkCoreEnum.SDK_INIT_SUCCESS.code, init.code);
        assertEquals("app1", SdkSPUtils.getSdkAppId());
        assertEquals("oa1", SdkSPUtils.getOAID());
        assertEquals("oa1", SdkSPUtils.getMSAID());
        assertEquals("1.0.4", SDKConfig.getInstance().sdkApiVersion);
        // Nothing failed during init, so the retry store is empty.
        assertTrue(HttpDatabasesManager.getInstance().getPendingRequests().isEmpty());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xj/core");
        // The hotfix is still being fetched when init answers, so the test polls for the md5 file
        // and then compares the saved jar and md5 with what was published.
        waitFor(() -> new File(dir, "_hotfix.jar.md5").exists());
        assertArrayEquals(jar, Files.readAllBytes(new File(dir, "_hotfix.jar").toPath()));
        assertEquals(routes.coreMd5, new String(Files.readAllBytes(new File(dir, "_hotfix.jar.md5").toPath())));
    }

    @Test
    public void hotfixWithWrongMd5IsNotKept() throws Exception {
        routes.publishCore("1.1.5", "core 1.1.5".getBytes());
        // The advertised md5 is overridden after publishing, so the check on the download is
        // expected to fail; the test waits for that failure log and then expects neither the jar
        // nor its md5 file to be left on disk.
        routes.coreMd5 = "00000000000000000000000000000000";
        init();
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("插件包校验失败")));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xj/core");
        assertFalse(new File(dir, "_hotfix.jar").exists());
        assertFalse(new File(dir, "_hotfix.jar.md5").exists());
    }

    @Test
    public void loginAndAuthCodeSignInAndInitialiseTheWalls() throws Exception {
        init();
        // userInfo is passed as a JSON string inside the object, not as a nested object.
        Answer<String> login = call(cb -> User.login(new JSONObject().put("userInfo", "{\"thirdUserId\":\"u7\",\"nickName\":\"Ann\"}"), cb));
        assertEquals((Integer) SdkCoreEnum.SDK_LOGIN_SUCCESS.code, login.code);
        assertTrue(SdkSPUtils.getSdkAppUserInfo().toJson().contains("Ann"));
        // login's result is used as the challenge that authorize binds into the code; setAuthCode
        // must then present the matching verifier, and it answers with the SDK user id.
        String authCode = routes.authorize("app1", "u7", login.result);
        Answer<String> auth = call(cb -> Sdk.getInstance().setAuthCode(authCode, cb));
        assertEquals(SdkSPUtils.getSdkUserId(), auth.result);
        assertEquals((Integer) SdkCoreEnum.SDK_AUTH_SUCCESS.code, auth.code);
        assertTrue(SDKConfig.getInstance().isLogin());
        assertTrue(SdkSPUtils.getSdkAppUserInfo().toJson().contains(auth.result));
        // The walls are set up after auth answers, so the test waits for XSWManager.config; each
        // wall receives the app id with its own prefix.
        waitFor(() -> XSWManager.config != null);
        assertEquals("shanyou-app1", XSWManager.config.channelId);
        assertEquals("xianwan-app1", XWAdSdk.appId);
    }

    @Test
    public void authCodeErrors() throws Exception {
        init();
        // With pkceParams cleared in setUp and no login yet, there is no verifier, and setAuthCode
        // answers SDK_INIT_FAIL_NOT_VERIFIER.
        Answer<String> noLogin = call(cb -> Sdk.getInstance().setAuthCode("any", cb));
        assertEquals((Integer) SdkCoreEnum.SDK_INIT_FAIL_NOT_VERIFIER.code, noLogin.code);

        call(cb -> User.login(new JSONObject().put("userInfo", "{\"thirdUserId\":\"u7\"}"), cb));
        // A code authorized for a different challenge is rejected by the server with 40002 and its
        // message. The failure must not leave the user logged in.
        String authCode = routes.authorize("app1", "u7", "not-the-challenge");
        Answer<String> mismatch = call(cb -> Sdk.getInstance().setAuthCode(authCode, cb));
        assertFalse(mismatch.ok);
        assertEquals((Integer) 40002, mismatch.code);
        assertEquals("code_verifier 校验失败", mismatch.message);
        assertFalse(SDKConfig.getInstance().isLogin());
    }

    @Test
    public void userInfoAnswersServerResultThenLogoutClearsUser() throws Exception {
        signIn();
        Answer<JSONObject> info = call(cb -> User.getUserInfo(cb));
        assertEquals(SdkSPUtils.getSdkUserId(), info.result.getString("sdkUid"));
        assertEquals("Ann", info.result.getString("nickName"));

        String token = SdkSPUtils.getSdkAppToken();
        // The server answers an unknown token with 100003, which reaches the caller through
        // onError, so ok stays false.
        SdkSPUtils.setSdkAppToken("stale");
        Answer<JSONObject> stale = call(cb -> User.getUserInfo(cb));
        assertFalse(stale.ok);
        assertEquals((Integer) 100003, stale.code);

        // The real token is restored so the rest of the test runs with a valid session.
        SdkSPUtils.setSdkAppToken(token);
        Answer<Boolean> logout = call(User::logout);
        assertEquals(Boolean.TRUE, logout.result);
        assertFalse(SDKConfig.getInstance().isLogin());
        assertFalse(SdkSPUtils.getSdkAppUserInfo().toJson().contains("Ann"));
    }

    @Test
    public void reportsPostEventsAndAdPoints() throws Exception {
        signIn();
        // The posted body carries eventType as watch_type, the keys of data alongside it, and
        // sdk_user_id.
        JSONObject event = new JSONObject().put("eventType", "watch").put("data", new JSONObject().put("video_id", 5));
        assertTrue(this.<Boolean>call(cb -> Sdk.getInstance().reportEvent(event, cb)).ok);
        assertEquals("watch", routes.events.get(0).get("watch_type").getAsString());
        assertEquals(5, routes.events.get(0).get("video_id").getAsInt());
        assertEquals(SdkSPUtils.getSdkUserId(), routes.events.get(0).get("sdk_user_id").getAsString());

        // Argument order is points then type: 30 points of type 1000, answered with
        // SDK_AD_SHOW_SUCCESS.
        Answer<Boolean> points = call(cb -> SdkAd.getInstance().pushAdData(30, 1000, "reward", cb));
        assertEquals((Integer) SdkCoreEnum.SDK_AD_SHOW_SUCCESS.code, points.code);
        assertEquals(30, routes.adPoints.get(0).get("points").getAsLong());
        assertEquals(1000, routes.adPoints.get(0).get("type").getAsInt());
    }

    @Test
    public void reportWithExpiredTokenLogsAdControlOutAndLoggedOutReportSendsNothing() throws Exception {
        signIn();
        AdControl control = new AdControl();
        SdkAd.getInstance().registerRewardAd(control, null);
        // Only the stored token goes stale, so the next report gets 100003 and the registered
        // control's onLogout is expected to run.
        SdkSPUtils.setSdkAppToken("stale");
        JSONObject event = new JSONObject().put("eventType", "watch").put("data", new JSONObject());
        Answer<Boolean> expired = call(cb -> Sdk.getInstance().reportEvent(event, cb));
        assertEquals((Integer) 100003, expired.code);
        assertTrue(control.loggedOut);

        call(User::logout);
        Answer<Boolean> none = new Answer<>();
        // After logout a report neither answers nor posts: the half-second wait runs out and the
        // server has no event.
        Sdk.getInstance().reportEvent(event, XJBaskRefManager.cbInfo(none, false));
        assertFalse(none.await(500));
        assertTrue(routes.events.isEmpty());
    }

    @Test
    public void failedRequestIsStoredResentByTimerAndDroppedAfterLastRetry() throws Exception {
        signIn();
        HttpDatabasesManager db = HttpDatabasesManager.getInstance();
        JSONObject event = new JSONObject().put("eventType", "watch").put("data", new JSONObject().put("n", 1));
        // With the outage on, the report answers 503 and is then kept as one pending request; the
        // outage is cleared before the retry so the resend can succeed.
        routes.outage.set(100);
        assertEquals((Integer) 503, this.<Boolean>call(cb -> Sdk.getInstance().reportEvent(event, cb)).code);
        routes.outage.set(0);
        waitFor(() -> db.getPendingRequests().size() == 1);

        // Runs the timer's private task directly instead of waiting for its schedule. The resent
        // event is recorded once and the store empties.
        Field task = RequestRetryTimer.class.getDeclaredField("retryRunnable");
        task.setAccessible(true);
        ((Runnable) task.get(RequestRetryTimer.getInstance())).run();
        waitFor(() -> routes.events.size() == 1 && db.getPendingRequests().isEmpty());
        assertEquals(1, routes.events.get(0).get("n").getAsInt());

        routes.outage.set(100);
        call(cb -> Sdk.getInstance().reportEvent(event, cb));
        waitFor(() -> db.getPendingRequests().size() == 1);
        // With the outage back on, each manual retry fails and retryCount rises to 1, then 2. The
        // third retry drops the request, so the server still holds only the first event.
        for (int retry = 1; retry <= 2; retry++) {
            db.retryPendingRequests();
            int count = retry;
            waitFor(() -> db.getPendingRequests().get(0).retryCount == count);
        }
        db.retryPendingRequests();
        waitFor(() -> db.getPendingRequests().isEmpty());
        assertEquals(1, routes.events.size());
    }

    @Test
    public void eachCallerIsAnsweredOnOverlappingPushesTypedSuccessAndUserInfoWithoutResult() throws Exception {
        signIn();
        Answer<Boolean> first = new Answer<>(), second = new Answer<>(), typed = new Answer<>();
        // Both pushes start before either answers, and each Answer must still be called, so
        // answers are kept apart per callbackId.
        SdkAd.getInstance().pushAdData(10, 1000, "a", XJBaskRefManager.cbInfo(first, false));
        SdkAd.getInstance().pushAdData(20, 1000, "b", XJBaskRefManager.cbInfo(second, false));
        assertTrue(first.await(10000) && second.await(10000));

        // Answers a callback by its callbackId with an explicit parameter type list; true must
        // arrive as a Boolean result.
        ReflectionUtils.invokeSdkCallbackSuccessTyped(XJBaskRefManager.cbInfo(typed, false).getString("callbackId"),
                SdkCoreEnum.SDK_SUCCESS, new Class[]{Boolean.class}, true);
        assertTrue(typed.await(10000) && typed.result);

        // Moving BASE_URL under /bare sends requests to this route. It answers code 200 but no
        // result, which must fail as SDK_GET_USER_INFO_FAIL.
        server.route("/bare/sdk/user/info", ex -> StandInServer.send(ex, 200, "{\"code\":200,\"message\":\"ok\"}"));
        BaseApi.BASE_URL = server.baseUrl() + "/bare";
        assertEquals((Integer) SdkCoreEnum.SDK_GET_USER_INFO_FAIL.code, this.<JSONObject>call(User::getUserInfo).code);
    }

    @Test
    public void versionCheckComparesNumericParts() {
        SDKConfig config = SDKConfig.getInstance();
        config.sdkApiVersion = "1.1";
        assertTrue(config.checkVersion());
        config.sdkApiVersion = "1.0.3.9";
        assertFalse(config.checkVersion());
        config.sdkApiVersion = "1.0.4";
        assertTrue(config.checkVersion());
    }

    @Test
    public void retryTimerStartsAgainAfterStop() throws Exception {
        // The shared timer is stopped first, and init is expected to start it again.
        RequestRetryTimer.getInstance().stopTimer();
        assertTrue(init().ok);
        assertTrue(RequestRetryTimer.getInstance().isRunning());
    }

    /** The host's ad control as AdControlRef finds it (declared onLogout). */
    public static class AdControl {
        /**
         * Written by whichever thread delivers the logout and read by the test thread, so it is
         * volatile.
         */
        volatile boolean loggedOut;

        public void onLogout() {
            loggedOut = true;
        }
    }

    /**
     * Records whichever of onSuccess or onError fires. done is volatile and written last, so once
     * a reader sees it true, the fields written before it are visible too; ok stays false on
     * error.
     */
    static class Answer<T> extends WelteTorSdkCallback<T> {
        volatile boolean done;
        boolean ok;
        T result;
        Integer code;
        String message;

        @Override
        public void onSuccess(T result, Integer code, String message) {
            this.ok = true;
            this.result = result;
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onError(Integer code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        /**
         * Polls done while running main-looper tasks, where callbacks may be posted.
         */
        boolean await(long millis) throws InterruptedException {
            return SdkCoreTest.await(() -> done, millis);
        }
    }

    interface CoreCall {
        void run(JSONObject cbInfo) throws Exception;
    }

    /**
     * Builds a cbInfo around a new Answer, runs the core call with it, and fails the test if no
     * answer comes within 10 seconds. The caller picks the result type, as in
     * this.<Boolean>call(...).
     */
    private <T> Answer<T> call(CoreCall coreCall) throws Exception {
        Answer<T> answer = new Answer<>();
        coreCall.run(XJBaskRefManager.cbInfo(answer, false));
        if (!answer.await(10000)) {
            fail("no answer");
        }
        return answer;
    }

    private Answer<Boolean> init() throws Exception {
        // App id app1, oaid oa1 and version 1.0.4 are the values later read back from SdkSPUtils
        // and SDKConfig.
        JSONObject config = new JSONObject().put("sdk_appid", "app1").put("oaid", "oa1").put("sdk_version", "1.0.4");
        return call(cb -> XJSDK.init(RuntimeEnvironment.getApplication(), config, cb));
    }

    /**
     * Full sign-in for later tests: init, log in as u7 named Ann, authorize the returned
     * challenge, and exchange the code, asserting that the exchange succeeds.
     */
    private void signIn() throws Exception {
        init();
        Answer<String> login = call(cb -> User.login(new JSONObject().put("userInfo", "{\"thirdUserId\":\"u7\",\"nickName\":\"Ann\"}"), cb));
        String authCode = routes.authorize("app1", "u7", login.result);
        assertTrue(this.<String>call(cb -> Sdk.getInstance().setAuthCode(authCode, cb)).ok);
    }

    /**
     * Loops in 10 ms steps until the deadline. Each step first runs pending main-looper tasks on
     * this thread, so posted callbacks can finish before the condition is read.
     */
    private static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Same wait with a fixed 10-second limit; it fails the test with a message when time runs
        // out.
        assertTrue("condition not reached", await(condition, 10000));
    }
}
