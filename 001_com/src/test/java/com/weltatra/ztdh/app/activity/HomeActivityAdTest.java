package com.weltatra.ztdh.app.activity;

import static com.weltatra.ztdh.app.StandIns.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.weltatra.ztdh.app.StandIns;
import com.weltatra.ztdh.app.app.AppConstants;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.core.sdk.SdkAd;
import com.weltetor.sdk.common.bean.AdPointsInfo;
import com.weltetor.sdk.common.interfaces.OnAdEventListener;
import com.weltetor.core.utils.BenefitsWebViewJavascriptInterface;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.XiaoJuLoginHelper;
import app.ads.AdManager;

/** The benefits page's reward requests through HomeActivity's registered ad control and AdManager. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityAdTest {
    StandIns s;
    ActivityController<HomeActivity> c;
    WebView web;
    BenefitsWebViewJavascriptInterface js;
    /**
     * Tests wait on its size through await, because the events follow showAd asynchronously rather
     * than during the call.
     */
    final List<String> events = new ArrayList<>();
    /** What the SDK hears back, in order (the page hears the same). */
    final OnAdEventListener recorder = new OnAdEventListener() {
        public void onAdClose(int type, String id) { events.add("close " + type); }
        public void onAdError(int type, int code, String msg, String id) { events.add("error " + type + " " + code + " " + msg); }
        public void onAdShow(int type, String id) { events.add("show " + type); }
        // Reward entries carry raw points and the propose factor, so ecpm 88 and propose 1.5 read
        // as "reward 88 1.5".
        public void onAdReward(AdPointsInfo info) { events.add("reward " + info.rawPoints + " " + info.propose); }
    };

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        WelteTorSDKManager sdk = WelteTorSDKManager.getInstance();
        // A one-slot box that cb fills; each step clears it and waits until a result or an error
        // string arrives, so init, login and the fragment fetch run strictly in that order.
        Object[] box = new Object[1];
        sdk.init(RuntimeEnvironment.getApplication(), AppConstants.WELTETOR_APP_ID, null, cb(box));
        await(() -> box[0] != null);
        UserInfoBean user = new UserInfoBean();
        user.id = 10001;
        box[0] = null;
        // Login needs the SDK initialised first; the box was cleared so the await below sees only
        // the login's answer.
        XiaoJuLoginHelper.login(user, cb(box));
        await(() -> box[0] != null);
        box[0] = null;
        sdk.getFragment(WelteTorViewType.HOME, cb(box));
        await(() -> box[0] != null);
        // If a step failed, the box holds an error string and this cast throws, so setup fails
        // early rather than later in a test.
        Fragment page = (Fragment) box[0];
        // commitNow attaches the page synchronously, so its view exists for the WebView search on
        // the next line.
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        web = StandIns.find(page.getView());
        // The bridge comes from the Robolectric shadow, which keeps interfaces added to the
        // WebView; calling it stands in for the page's own script calls.
        js = (BenefitsWebViewJavascriptInterface) shadowOf(web).getJavascriptInterface("AndroidApi");
        // Registered only after setup so that only the tests' own ad requests are recorded;
        // tearDown removes it before the next test registers again.
        SdkAd.registerAdEventListener(recorder);
    }

    @After
    public void tearDown() {
        SdkAd.unregisterAdEventListener(recorder);
        c.destroy();
        s.stop();
    }

    @SuppressWarnings("rawtypes")
    static WelteTorSdkCallback cb(Object[] box) {
        return new WelteTorSdkCallback() {
            @Override
            public void onSuccess(Object result, Integer code, String message) {
                box[0] = result;
            }

            @Override
            public void onError(Integer code, String message) {
                box[0] = "error " + code;
            }
        };
    }

    String last() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The page lays out again; the reward reaches it a second later. */
    String layout() {
        // A global layout is what makes the page receive a pending reward; idling 2 s covers the
        // delay, after which the last loaded URL is the javascript: call.
        web.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return last();
    }

    /** All (non-empty) texts of a view tree. */
    static String texts(View v) {
        // Empty TextViews add nothing, others add their text and "|", so a dialog with title,
        // message and button reads "title|message|button|".
        if (v instanceof TextView) return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + "|" : "";
        StringBuilder b = new StringBuilder();
        // Views that are neither TextViews nor groups fail the loop test and give an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The texts of the dialog shown last. */
    String blockedDialog() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void rewardAdFromPage() {
        TTAdSdk.ecpm = "88";
        TTAdSdk.rewardPropose = 1.5f;
        js.showAd("1000");
        // A dialog is already showing when showAd returns, before any ad event; it is gone once
        // close has arrived.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> events.size() == 3);
        assertEquals("[show 1000, reward 88 1.5, close 1000]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AdManager.getInstance().getRewardVideoAd().getMediationManager().isDestroyed());
        assertEquals("javascript:onAdReward(1000,88,1.5)", layout());
        await(() -> s.sdk.adPoints.size() == 1);
        assertEquals(88, s.sdk.adPoints.get(0).get("points").getAsInt());
    }

    @Test
    public void closedEarlyOrInvalidRewardAndOtherAdCodes() {
        TTAdSdk.outcome = TTAdSdk.Outcome.CLOSED_EARLY;
        js.showAd("1000");
        await(() -> events.size() == 2);
        // Neither an early close nor an invalid reward yields a reward event; both still end with
        // show then close.
        assertEquals("[show 1000, close 1000]", events.toString());
        assertTrue(AdManager.getInstance().getRewardVideoAd().getMediationManager().isDestroyed());
        events.clear();
        TTAdSdk.outcome = TTAdSdk.Outcome.REWARD_INVALID;
        js.showAd("1000");
        await(() -> events.size() == 2);
        assertEquals("[show 1000, close 1000]", events.toString());

        events.clear();
        // Ad type 2000 gives a fixed reward after 3 s of main looper time: idling 2900 ms hears
        // nothing, 100 ms more delivers reward and close.
        js.showAd("2000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("[reward 1231 11.4, close 2000]", events.toString());
        assertEquals(2, TTAdSdk.requests.size());
    }

    /** Each failure blocks further requests 30 s, then 60 s, then 300 s; a shown ad resets the levels. */
    @Test
    public void errorsStartEscalatingCountdown() {
        TTAdSdk.outcome = TTAdSdk.Outcome.LOAD_ERROR;
        TTAdSdk.errorCode = 40003;
        // Block lengths in seconds; each round fails once, is blocked at the block's start and 10
        // s before its end, and then waits the block out.
        long[] levels = {30, 60, 300};
        for (long level : levels) {
            events.clear();
            js.showAd("1000");
            await(() -> events.size() == 1);
            assertEquals("[error 1000 40003 no ad filled]", events.toString());
            // A request during the block shows the dialog with the remaining seconds and is
            // reported as an error with code -1.
            js.showAd("1000");
            assertEquals("广告加载失败|权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~\n(" + level + "s)|确定|", blockedDialog());
            assertEquals("error 1000 -1 广告请求被阻止：正在倒计时中", events.get(1));
            // Idling level minus 10 seconds leaves 10 s, e.g. 20 s into the 30 s block, so the
            // dialog then reads (10s).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(level - 10));
            js.showAd("1000");
            assertTrue(blockedDialog().contains("(10s)"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // Three requests for three rounds: none of the blocked calls reached the ad SDK.
        assertEquals(3, TTAdSdk.requests.size());
        // The load failure goes to the crash reporter with its code and message, and a readable
        // detail is kept as user data.
        assertTrue(CrashReport.EXCEPTIONS.get(CrashReport.EXCEPTIONS.size() - 1).getMessage().contains("code=40003, msg=no ad filled"));
        assertEquals("无广告填充，当前没有可用的广告素材", CrashReport.USER_DATA.get("error_detail"));

        events.clear();
        TTAdSdk.outcome = TTAdSdk.Outcome.VIDEO_ERROR;
        js.showAd("1000");
        await(() -> events.size() == 2);
        // The video error comes after a show, which resets the levels, so the countdown it starts
        // is the first one, 30 s.
        assertEquals("[show 1000, error 1000 -1 广告视频播放错误:onVideoError]", events.toString());
        js.showAd("1000");
        assertTrue(blockedDialog().contains("(30s)"));
        // Four requests: the blocked call after the video error made none.
        assertEquals(4, TTAdSdk.requests.size());
    }
}
