package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** AdManager's loads, preload and release against the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    final AdManager ads = AdManager.getInstance();
    Activity activity;
    FrameLayout container;
    final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as text, so a test compares a whole sequence such as [success] or
     * [fail 2] as one string.
     */
    final AdManager.AdCallback callback = new AdManager.AdCallback() {
        public void onSuccess() { calls.add("success"); }
        public void onFail(int failType) { calls.add("fail " + failType); }
    };

    @Before
    public void setUp() {
        TTAdSdk.reset();
        ads.releaseDrawAd();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
    }

    /** Loads an ad of the type with outcome and answers what the callback heard. */
    String load(int type, TTAdSdk.Outcome outcome) {
        TTAdSdk.outcome = outcome;
        calls.clear();
        container.removeAllViews();
        // The slot id is built from the type; type 2 requests slot2, which the reward test reads
        // back.
        ads.loadAd(type, activity, "slot" + type, 1080, 1920, container, callback);
        // Runs the posted main-thread work, so the callbacks have fired before calls is read.
        shadowOf(Looper.getMainLooper()).idle();
        return calls.toString();
    }

    @Test
    public void drawFeedRendersIntoContainerAndReportsShowThenReleasesOnce() {
        assertEquals("[success]", load(0, TTAdSdk.Outcome.REWARDED));
        TTDrawFeedAd ad = ads.getDrawFeedAd();
        assertSame(ad.getAdView(), container.getChildAt(0));
        assertEquals(1, container.getChildCount());
        ads.releaseDrawAd();
        assertTrue(ad.isDestroyed());
        assertNull(ads.getDrawFeedAd());
        // A second release after the ad is gone must not throw.
        ads.releaseDrawAd();
    }

    @Test
    public void drawFeedFailuresReportFail1() {
        // Load errors, no fill and render failures all map to fail code 1 for the draw feed, and
        // nothing is left in the container.
        assertEquals("[fail 1]", load(0, TTAdSdk.Outcome.LOAD_ERROR));
        assertEquals("[fail 1]", load(0, TTAdSdk.Outcome.NO_FILL));
        assertEquals("[fail 1]", load(0, TTAdSdk.Outcome.RENDER_FAIL));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void feedRendersIntoContainerWithoutCallback() {
        // Feed ads never call the callback; only the container's child count shows the outcome,
        // and after a render failure it is 0.
        assertEquals("[]", load(1, TTAdSdk.Outcome.REWARDED));
        assertEquals(1, container.getChildCount());
        assertEquals("[]", load(1, TTAdSdk.Outcome.LOAD_ERROR));
        assertEquals("[]", load(1, TTAdSdk.Outcome.RENDER_FAIL));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardSucceedsOnlyWhenClosedAfterValidReward() {
        TTAdSdk.ecpm = "77";
        TTAdSdk.rewardPropose = 0.5f;
        assertEquals("[success]", load(2, TTAdSdk.Outcome.REWARDED));
        assertEquals("slot2", TTAdSdk.requests.get(0).getCodeId());
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream()
                .anyMatch(l -> l.msg.startsWith("ad_reward") && l.msg.contains("ecpm=77") && l.msg.contains("percent=0.5")));
        // Closing early or skipping gives fail 2, while a load error gives fail 1, so code 2
        // separates a shown but unrewarded ad from one that never loaded.
        assertEquals("[fail 2]", load(2, TTAdSdk.Outcome.CLOSED_EARLY));
        assertEquals("[fail 2]", load(2, TTAdSdk.Outcome.SKIPPED));
        assertEquals("[fail 1]", load(2, TTAdSdk.Outcome.LOAD_ERROR));
    }

    @Test
    public void otherTypesLoadNothing() {
        assertEquals("[]", load(3, TTAdSdk.Outcome.REWARDED));
        // The request list stays empty, so type 3 never reaches the SDK.
        assertTrue(TTAdSdk.requests.isEmpty());
    }

    @Test
    public void preloadHandsSlotToMediation() {
        ads.preloadAd(activity, "slotP", 720, 1280);
        // Preloading goes through the mediation manager; its first request must carry the slot id,
        // a code-id list of just that slot, and an ad count of 1.
        MediationPreloadRequestInfo info = (MediationPreloadRequestInfo) TTAdSdk.getMediationManager().preloads.get(0);
        assertEquals("slotP", info.adSlot.getCodeId());
        assertEquals(List.of("slotP"), info.codeIds);
        assertEquals(1, info.adSlot.getAdCount());
    }
}
