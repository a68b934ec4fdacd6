package com.weltatra.ztdh.app.activity;

import static com.weltatra.ztdh.app.StandIns.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.StandIns;
import com.weltatra.ztdh.app.activity.login.LoginCenterActivity;
import com.weltatra.ztdh.app.app.AppConstants;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.fragment.HomeFragment;
import com.weltatra.ztdh.app.fragment.MineFragment;
import com.weltatra.ztdh.app.fragment.MoneyFragment;
import com.weltatra.ztdh.app.fragment.csjdy.CSJDPVideoFragment;
import com.weltatra.ztdh.app.fragment.recommend.RecommendFragment;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.core.sdk.SdkAd;
import com.weltetor.core.utils.BenefitsWebViewJavascriptInterface;
import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.bean.WSocketClient;
import com.weltetor.sdk.common.http.websocket.WebSocketManager;
import com.weltetor.sdk.common.http.websocket.messages.OrderSyncMessage;
import com.weltetor.sdk.common.http.websocket.messages.TaskMessage;
import com.weltetor.sdk.common.utils.CameraUtils;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.common.interfaces.OnUserEventListener;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import account.XiaoJuLoginHelper;
import prefs.PrefsReader;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    StandIns s;
    ActivityController<HomeActivity> c;
    HomeActivity a;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        MobclickAgent.PROFILE.clear();
        MobclickAgent.signedInUserId = null;
        ((MutableLiveData<UserInfoBean>) UserDataManager.getInstance().getUserInfoLiveData()).setValue(null);
        // These answers live in the UserDataManager singleton across tests; dropping them makes
        // this test's launch ask the fresh server.
        StandIns.forget("switchConfig", "platformInfo", "taskConfig");
        boolean[] done = new boolean[1];
        WelteTorSDKManager.getInstance().init(RuntimeEnvironment.getApplication(), AppConstants.WELTETOR_APP_ID, null, new WelteTorSdkCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean r, Integer code, String m) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
        // A registered user's SDK login can still be active here, so it is undone and each launch
        // must log in anew.
        if (XiaoJuLoginHelper.isLoggedIn()) XiaoJuLoginHelper.logout();
    }

    @After
    public void tearDown() {
        // welteTorEnabled is a static switch that localTabsWhenSdkOff turns off; restoring it
        // keeps the SDK tabs for later tests.
        AppConstants.welteTorEnabled = true;
        if (c != null) c.destroy();
        s.stop();
    }

    /** Launches HomeActivity and waits until its tabs are built (and, for a registered user, rebuilt after the SDK login). */
    HomeActivity launch() {
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        a = c.get();
        // For a guest (userType 0) only the tabs are awaited; otherwise the SDK login must also
        // have put xj_sdk_uid into the analytics profile.
        await(() -> a.fragments != null && (s.app.user.get("userType").getAsInt() == 0 || MobclickAgent.PROFILE.containsKey("xj_sdk_uid")));
        return a;
    }

    HomeActivity launchGuest() {
        s.app.user.addProperty("userType", 0);
        launch();
        // A guest has no SDK login to wait for, so the user info reaching UserDataManager marks
        // the end of startup instead.
        await(() -> UserDataManager.getInstance().getUserInfo() != null);
        return a;
    }

    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    boolean shown(Fragment f) {
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so pending fragment transactions have run; shown then means
        // current, added and not hidden.
        return a.currentFragment == f && f.isAdded() && !f.isHidden();
    }

    void tap(int tab) {
        // The centre tab is tapped through the ivCenter button rather than through its tab view.
        if (tab == 2) a.findViewById(R.id.ivCenter).performClick();
        else a.tabViews[tab].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertOnlySelected(int tab) {
        // Tab 2 is skipped; passing -1 asserts that none of the other four tabs is selected.
        for (int i = 0; i < 5; i++) if (i != 2) assertEquals("tab " + i, i == tab, a.tabViews[i].getSelectStatus());
    }

    void assertAskedToLogin() {
        assertEquals("当前为游客,请先登录", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity also removes the intent from the shadow's queue, so repeated
        // calls check each prompt's own login start.
        assertEquals(LoginCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- jobs ----

    @Test
    public void startupDataIsLoaded() {
        launch();
        // The startup dialog and the stored type id come from separate requests, so both are
        // awaited together.
        await(() -> ShadowDialog.getLatestDialog() != null && MMKV.defaultMMKV().getString(PrefsReader.KEY_TYPE_ID, null) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", MMKV.defaultMMKV().getString(PrefsReader.KEY_TYPE_ID, null));
        await(() -> MMKV.defaultMMKV().getString(UserDataManager.KEY_HOME_CONFIG, null) != null);
        // Later requests go to the /down/ path; platform info is requested again on each poll
        // until it and a non-empty ad type list from the task config are available.
        ApiClient.baseUrl = s.server.baseUrl() + "/down/";
        Object[] platform = new Object[1];
        await(() -> {
            UserDataManager.getInstance().loadPlatformInfo(new Cb<>(platform), false);
            return platform[0] != null && !UserDataManager.getInstance().getTaskConfig(null, false).adTypeConfigList.isEmpty();
        });
        assertEquals(10001, UserDataManager.getInstance().getUserInfo().id);
        // A registered user sees the welfare entry, and Glide's target tag on the centre button
        // shows an image was loaded into it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.flFl).getVisibility());
        assertNotNull(a.findViewById(R.id.ivCenter).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void welfareSwitchOffHidesEntryAndSwitchFailureStillBuildsTabs() {
        String up = ApiClient.baseUrl;
        // The switch request goes to /down/, yet the tabs must still be built and home shown.
        ApiClient.baseUrl = s.server.baseUrl() + "/down/";
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        a = c.get();
        await(() -> a.fragments != null);
        assertTrue(shown(a.homeFragment));
        // Destroyed here because launch below replaces c, and tearDown destroys only the last
        // controller.
        c.destroy();

        ApiClient.baseUrl = up;
        // With the server's welfare switch off, the welfare entry is hidden.
        s.app.welfareEnabled = false;
        launch();
        assertEquals(View.GONE, a.findViewById(R.id.flFl).getVisibility());
    }

    @Test
    public void localTabsWhenSdkOff() {
        AppConstants.welteTorEnabled = false;
        launch();
        // With the SDK off there are four tabs and no benefits pages, and the recommend tab at
        // index 1 is shown first.
        assertEquals(4, a.fragments.length);
        assertTrue(a.fragments[0] instanceof CSJDPVideoFragment);
        assertTrue(a.fragments[2] instanceof MoneyFragment);
        assertTrue(a.fragments[3] instanceof MineFragment);
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
    }

    @Test
    public void sdkTabsWhenSdkOn() {
        launch();
        // Five tabs with the SDK on; the benefits and mall pages are both benefits fragments, held
        // in their own fields as well as the array.
        assertTrue(a.fragments[0] instanceof HomeFragment);
        assertTrue(a.fragments[1] instanceof RecommendFragment);
        assertSame(a.weltetorFragment, a.fragments[2]);
        assertSame(a.weltetorMallHomeFragment, a.fragments[3]);
        assertTrue(a.fragments[2] instanceof XJBenefitsFragment && a.fragments[3] instanceof XJBenefitsFragment);
        assertTrue(a.fragments[4] instanceof MineFragment);
        assertTrue(a.currentFragment instanceof HomeFragment && shown(a.currentFragment));
        assertOnlySelected(0);
    }

    @Test
    public void sdkErrorStillBuildsTabs() {
        // A guest with no SDK home URL: the benefits page cannot be built, yet all five slots
        // exist and home is shown.
        s.app.user.addProperty("userType", 0);
        SDKConfig.getInstance().setHomeUrl(null);
        launch();
        assertNull(a.weltetorFragment);
        assertEquals(5, a.fragments.length);
        assertTrue(shown(a.homeFragment));
    }

    @Test
    public void tabsSwitchFragments() {
        launch();
        tap(1);
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
        // Tapping the current tab must log nothing under changeFragment, so the log is cleared
        // just before the repeat tap.
        ShadowLog.clear();
        tap(1);
        assertTrue(ShadowLog.getLogsForTag("changeFragment").isEmpty());
        tap(4);
        assertTrue(shown(a.fragments[4]));
        assertOnlySelected(4);
        tap(2);
        assertTrue(shown(a.weltetorFragment));
        // The centre page leaves every other tab view unselected.
        assertOnlySelected(-1);
        tap(3);
        assertTrue(shown(a.weltetorMallHomeFragment));
        assertOnlySelected(3);
    }

    @Test
    public void guestIsAskedToLoginForCentreAndSdkTabs() {
        launchGuest();
        tap(2);
        assertAskedToLogin();
        tap(3);
        assertAskedToLogin();
        // With the mall page gone a guest still gets the login prompt rather than a rebuilt page.
        a.weltetorMallHomeFragment = null;
        tap(3);
        assertAskedToLogin();
    }

    @Test
    public void mallTabBuildsMissingMallPage() {
        launch();
        // For a registered user a missing mall page is fetched on tap and stored in slot 3.
        a.weltetorMallHomeFragment = null;
        tap(3);
        await(() -> a.weltetorMallHomeFragment != null);
        assertSame(a.weltetorMallHomeFragment, a.fragments[3]);
    }

    @Test
    public void centreBuildsMissingSdkPage() {
        launch();
        a.weltetorFragment = null;
        tap(2);
        // A missing benefits page is rebuilt on the centre tap, shown, and the centre tab view
        // marked selected.
        await(() -> a.weltetorFragment != null);
        assertTrue(shown(a.weltetorFragment));
        assertTrue(a.tabViews[2].getSelectStatus());
    }

    /** The page's own calls, through the bridge it holds at each show (a script call into it is no navigation). */
    @Test
    public void switchesFromBenefitsPage() {
        launch();
        XJBenefitsFragment page = (XJBenefitsFragment) a.weltetorFragment;
        // The bridge is looked up inside the lambda, after each tap, so each call goes through the
        // bridge present at that show.
        Consumer<String> switchView = view -> ((BenefitsWebViewJavascriptInterface) shadowOf(StandIns.find(page.getView()))
                .getJavascriptInterface("AndroidApi")).switchView(view);
        tap(2);
        switchView.accept("shortVideo");
        // The switch takes effect only once the main looper runs on, so one millisecond is idled.
        later(1);
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
        // shortVideo and novel both land on the recommend tab, which then holds a child fragment
        // with that tag.
        assertNotNull(a.recommendFragment.getChildFragmentManager().findFragmentByTag("shortVideo"));

        tap(2);
        switchView.accept("novel");
        later(1);
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
        assertNotNull(a.recommendFragment.getChildFragmentManager().findFragmentByTag("novel"));

        tap(2);
        switchView.accept("video");
        later(1);
        assertTrue(shown(a.fragments[0]));
        assertOnlySelected(0);
        // Back after switching to the video tab gives the exit toast instead of leaving the
        // activity.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        tap(2);
        switchView.accept("my");
        later(1);
        assertTrue(shown(a.fragments[4]));
        assertOnlySelected(4);
    }

    @Test
    public void inviteOpensShareDialogElseToasts() {
        launch();
        ((XJBenefitsFragment) a.weltetorFragment).onSwitchView("invite");
        // The share dialog needs platform info, so it is awaited by its title.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog d && d.isShowing() && "全网热门短剧免费看！重点是还能赚钱！"
                .equals(((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 copied the share link, which ends with the user's id as inviter.
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/share?inviter=10001"));

        ShadowDialog.reset();
        // Platform info is reloaded from /down/ and then dropped from the cache, so the next
        // invite asks again; when that fails a toast appears and no dialog.
        ApiClient.baseUrl = s.server.baseUrl() + "/down/";
        UserDataManager.getInstance().loadPlatformInfo(null, true);
        StandIns.forget("platformInfo");
        ((XJBenefitsFragment) a.weltetorFragment).onSwitchView("invite");
        await(() -> "信息获取失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishes() {
        launch();
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backAfterTwoSecondsToastsAgain() {
        launch();
        a.getOnBackPressedDispatcher().onBackPressed();
        // Moving the last press back 2001 ms puts the next press outside the two-second window, so
        // it toasts again instead of finishing.
        a.lastBackPressTime -= 2001;
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());
    }

    @Test
    public void eventRoutes() {
        launch();
        // Posts are routed by tag; goto_collect starts CollectActivity with the posted value as
        // its type extra.
        EventBus.getDefault().post(3, "goto_collect");
        Intent collect = shadowOf(a).getNextStartedActivity();
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        assertEquals(3, collect.getIntExtra("type", -1));

        EventBus.getDefault().post(RecommendFragment.TYPE_NOVEL, "watch_task");
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
        assertNotNull(a.recommendFragment.getChildFragmentManager().findFragmentByTag("novel"));

        EventBus.getDefault().post("", "fuli_task");
        assertTrue(shown(a.weltetorFragment));

        Fragment page = a.weltetorFragment;
        // refresh_sdk_success keeps an existing benefits page, checked 500 ms later, and builds
        // one only when the field is null.
        EventBus.getDefault().post("", "refresh_sdk_success");
        later(500);
        assertSame(page, a.weltetorFragment);
        a.weltetorFragment = null;
        EventBus.getDefault().post("", "refresh_sdk_success");
        later(500);
        await(() -> a.weltetorFragment != null);
    }

    @Test
    public void pausedEventsReopenHomeWithType() {
        launch();
        // While paused, the events are not applied in place; HomeActivity is started again with
        // the type as an extra, and fuli_task sends "fuli" whatever value was posted.
        c.pause();
        EventBus.getDefault().post("novel", "watch_task");
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("novel", watch.getStringExtra("type"));
        EventBus.getDefault().post("x", "fuli_task");
        assertEquals("fuli", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void newIntentWithTypeRoutes() {
        launch();
        c.newIntent(new Intent(a, HomeActivity.class).putExtra("type", "fuli"));
        // The new intent's type is applied after the looper runs on, so 600 ms are idled before
        // each check.
        later(600);
        assertTrue(shown(a.weltetorFragment));
        c.newIntent(new Intent(a, HomeActivity.class).putExtra("type", RecommendFragment.TYPE_NOVEL));
        later(600);
        assertTrue(shown(a.recommendFragment));
        assertOnlySelected(1);
    }

    @Test
    public void registeredUserLogsSdkIn() {
        launch();
        // Launch logs the SDK in for a registered user, signs analytics in with the app id 10001
        // and records the SDK's own user id in the profile.
        assertTrue(XiaoJuLoginHelper.isLoggedIn());
        assertEquals("10001", MobclickAgent.signedInUserId);
        assertEquals(SdkSPUtils.getSdkUserId(), MobclickAgent.PROFILE.get("xj_sdk_uid"));
    }

    @Test
    public void sdkLoginOpensWebSocketAndAcksTypedMessages() throws Exception {
        BlockingQueue<String> acks = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        String[] path = new String[1];
        // A local WebSocket server on a free port records the request path and, on open, sends a
        // task, a non-JSON text, an unknown type and an order sync.
        WebSocketServer ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                path[0] = handshake.getResourceDescriptor();
                conn.send(wsMessage("m1", "task", "{\"task_id\":\"t5\"}"));
                conn.send("not json");
                conn.send(wsMessage("m3", "unknown", "{}"));
                conn.send(wsMessage("m2", "order_sync", "{\"order_id\":\"o9\",\"status\":\"paid\"}"));
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                acks.add(message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.start();
        // The server starts on its own thread; the latch waits until it is listening before the
        // client URL is set.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        try {
            WebSocketManager.BASE_URL = "ws://127.0.0.1:" + ws.getPort();
            // an earlier test's login may already hold the connection and its handlers
            setStatic(WebSocketManager.class, "instance", null);
            setStatic(WSocketClient.class, "messageList", new ArrayList<>());
            launch();
            // acks come in message order, so none for m3 comes between m1's and m2's
            for (String id : new String[]{"m1", "m2"}) {
                // poll waits up to 5 s for each ack; m1's must come before m2's.
                JSONObject ack = new JSONObject(acks.poll(5, TimeUnit.SECONDS));
                assertEquals("ack_response", ack.getString("action"));
                assertEquals(id, ack.getJSONObject("data").getString("message_id"));
            }
            // The socket path carries the SDK app token set by the login, and that token must not
            // be empty.
            assertEquals("/ws?token=" + SdkSPUtils.getSdkAppToken(), path[0]);
            assertFalse(SdkSPUtils.getSdkAppToken().isEmpty());
            // Each typed message is logged under its class name with its content, so t5 and o9
            // show both were parsed.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals(TaskMessage.class.getName()) && l.msg.contains("t5")));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals(OrderSyncMessage.class.getName()) && l.msg.contains("o9")));
        } finally {
            // Stops the server even when an assertion fails, waiting up to 1 s.
            ws.stop(1000);
        }
    }

    /**
     * Writes a private static field, used here to drop singleton state left by earlier tests.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static String wsMessage(String id, String type, String content) {
        // content goes in raw, so it must already be a JSON value; the shape is action "message"
        // with id, type, title and content.
        return "{\"action\":\"message\",\"data\":{\"message_id\":\"" + id + "\",\"type\":\"" + type
                + "\",\"title\":\"n\",\"content\":" + content + "}}";
    }

    @Test
    public void guestOrNoUserLogsSdkOut() {
        launch();
        Fragment[] built = a.fragments;
        // A guest refresh logs the SDK out but keeps the built tabs; a registered refresh then
        // rebuilds them and logs in again.
        s.app.user.addProperty("userType", 0);
        UserDataManager.getInstance().refreshLoginInfo(null, true);
        await(() -> !XiaoJuLoginHelper.isLoggedIn());
        assertSame(built, a.fragments);

        s.app.user.addProperty("userType", 1);
        UserDataManager.getInstance().refreshLoginInfo(null, true);
        await(() -> a.fragments != built);
        assertTrue(XiaoJuLoginHelper.isLoggedIn());
        ((MutableLiveData<UserInfoBean>) UserDataManager.getInstance().getUserInfoLiveData()).setValue(null);
        // A null user also logs the SDK out.
        await(() -> !XiaoJuLoginHelper.isLoggedIn());
    }

    @Test
    public void sdkLogoutLogsRegisteredUserInAgain() {
        launch();
        XiaoJuLoginHelper.logout();
        await(() -> !XiaoJuLoginHelper.isLoggedIn());
        // Logging out through the helper alone stays logged out; a logout through SdkAd makes the
        // activity log the registered user in again.
        SdkAd.getInstance().logout();
        await(XiaoJuLoginHelper::isLoggedIn);
    }

    @Test
    public void sdkLogoutSendsGuestToLogin() {
        launchGuest();
        // For a guest the same SDK logout prompts for login instead.
        SdkAd.getInstance().logout();
        assertAskedToLogin();
    }

    @Test
    public void sdkAsksForUserInfo() {
        launch();
        SdkUserInfo[] got = new SdkUserInfo[1];
        OnUserEventListener listener = info -> got[0] = info;
        SdkAd.registerUserEventListener(listener);
        try {
            // The activity answers the SDK's request with user info whose third user id is 10001
            // and whose text includes a name built from that id.
            SdkAd.getInstance().updateUserInfo();
            await(() -> got[0] != null);
        } finally {
            SdkAd.unregisterUserEventListener(listener);
        }
        assertTrue(got[0].toJson().contains("\"thirdUserId\":\"10001\""));
        assertTrue(got[0].toJson().contains("用户10001"));
    }

    @Test
    public void permissionAndActivityResultsReachSdkPage() {
        launch();
        tap(2);
        WebView web = StandIns.find(a.weltetorFragment.getView());
        // A denied camera permission for the photo request reaches the benefits page as an
        // onUploadImageError script call.
        a.onRequestPermissionsResult(CameraUtils.REQUEST_CODE_TAKE_PHOTO, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        later(1);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:onUploadImageError("));
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream seen = new java.io.ByteArrayOutputStream();
        // The activity result is only seen on standard output, so output is captured while
        // onActivityResult runs and restored in finally.
        System.setOut(new java.io.PrintStream(seen));
        try {
            a.onActivityResult(7, Activity.RESULT_CANCELED, null);
        } finally {
            System.setOut(out);
        }
        assertTrue(seen.toString().contains("requestCode = 7"));
    }

    /**
     * Stores the data of every result, ok or not, and ignores errors, so awaiting a non-null box
     * waits for a result that carries data.
     */
    static class Cb<T> implements UserDataManager.DataCallback<T> {
        final Object[] box;

        Cb(Object[] box) {
            this.box = box;
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onResult(boolean ok, T data) {
            box[0] = data;
        }
    }
}
