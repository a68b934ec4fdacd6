/*
 * Drives CSJShortVideoDetailActivity under Robolectric and checks how the player screen opens,
 * fills its episode info, moves between episodes, saves and uploads history, unlocks locked
 * episodes through rewarded ads, places draw ads and syncs welfare tasks. Each test starts with an
 * empty play_record table and an empty CrashReport.EXCEPTIONS. Most tests open the screen through
 * open(), which launches it the way the feed does and waits until the widget plays with detail and
 * introduction loaded. They then drive the DJXWidget with play, progress and pause and wait on
 * await, step or settle. Static fields set on TTAdSdk and DJXSdk choose how ad and unlock requests
 * end.
 */
package com.weltatra.ztdh.app.activity.video;

import static com.weltatra.ztdh.app.StandIns.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXWidget;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.StandIns;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.database.HistoryDatabaseManager;
import com.weltatra.ztdh.app.database.VideoRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;


@RunWith(RobolectricTestRunner.class)
public class CSJShortVideoDetailActivityTest {
    /**
     * Handle returned by StandIns.start; its app field records what the app sent (praises,
     * collections, history) and holds values tests set, such as watchedSeconds.
     */
    StandIns s;
    /**
     * Set by open() or directly by a test; tearDown only uses it when it was built.
     */
    ActivityController<CSJShortVideoDetailActivity> c;
    CSJShortVideoDetailActivity a;
    /**
     * The activity's dramaWidget cast to DJXWidget so tests can call play, progress, pause and
     * cancelUnlock on it; null when the activity finished without a widget.
     */
    DJXWidget w;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
        // reported() searches this list, so entries from an earlier test would give false matches.
        CrashReport.EXCEPTIONS.clear();
        // the app keeps one history database open for its whole run: empty it for each test
        HistoryDatabaseManager.Companion.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("play_record", null, null);
    }

    @After
    public void tearDown() {
        // The isDestroyed check skips tests that already destroyed the activity themselves, such
        // as reopening or leaving early.
        if (c != null && !a.isDestroyed()) c.pause().stop().destroy();
        s.stop();
    }

    /** Lets the answers of requests under way arrive. */
    static void settle() {
        // A wall-clock deadline rather than looper time, because the answers come from io work off
        // the main looper; await only serves as a 300 ms timed wait here.
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Free 5 episodes, 2 per unlock, as the stand-in server's home config says. */
    void homeConfig() {
        // The last argument forces a fresh request; waiting for the MMKV entry means the answer
        // has landed. Without this call the screen keeps 20 and 10, as
        // reopensAtTheEpisodeAndPositionLeft asserts, instead of 5 and 2.
        UserDataManager.getInstance().loadHomeConfig("", null, true);
        await(() -> MMKV.defaultMMKV().getString(UserDataManager.KEY_HOME_CONFIG, null) != null);
    }

    /** As the feed opens it: from an activity, extras when given. */
    void open(int id, Integer duration, Integer episode) {
        Activity from = Robolectric.setupActivity(Activity.class);
        // Without a duration the shorter overload passes only the drama; with one, the episode and
        // position go in as extras, so open(1001, 30000, 4) starts at episode 4 at 30000 ms.
        if (duration == null) {
            CSJShortVideoDetailActivity.startActivity(from, "1", id, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT, "");
        } else {
            CSJShortVideoDetailActivity.startActivity(from, "1", id, "" + episode, DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT, "" + id, duration, episode);
        }
        // Feeding the intent the launcher produced to buildActivity means the screen sees exactly
        // the extras startActivity wrote.
        Intent i = shadowOf(from).getNextStartedActivity();
        c = Robolectric.buildActivity(CSJShortVideoDetailActivity.class, i).setup();
        a = c.get();
        // The widget appears asynchronously; an id the drama SDK rejects, such as 999, finishes
        // the activity instead, so either state ends the wait.
        await(() -> a.dramaWidget != null || a.isFinishing());
        w = (DJXWidget) a.dramaWidget;
        // The extra wait runs only when a widget exists, so tests can read the text fields as soon
        // as open returns.
        if (w != null) await(() -> w.isPlaying() && a.videoDetail != null && a.videoIntroduce != null);
    }

    void open() {
        // Drama 1001 with no extras: the starting episode and position come from saved history.
        open(1001, null, null);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Idling runs what the click posted, such as showing a dialog, before the test looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void playTo(int episode) {
        w.play(episode);
        // Waiting on episodeIndex as well as isPlaying ensures the activity, not just the widget,
        // has handled the episode change.
        await(() -> w.isPlaying() && a.episodeIndex == episode);
    }

    // ---- open ----

    @Test
    public void reopensAtTheEpisodeAndPositionLeft() {
        open();
        playTo(3);
        w.progress(40000);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so the upload interval does not hold back saving episode 3 at 40000 ms while the
        // screen is torn down.
        a.lastHistoryTime = 0;
        c.pause().stop().destroy();
        // Reopening without extras must restore episode 3 at 40000 ms; with no home config fetched
        // the counts stay 20 and 10.
        open();
        assertEquals(3, w.getCurrentDramaIndex());
        assertEquals(40000, w.getPosition());
        assertEquals(20, a.adInterval);
        assertEquals(10, a.unlockEpisodeCount);
        assertEquals("备案号：STANDIN-1001", text(R.id.beian));
    }

    @Test
    public void opensAtPositiveExtrasWithConfiguredCounts() {
        homeConfig();
        open(1001, 30000, 4);
        assertEquals(4, w.getCurrentDramaIndex());
        assertEquals(30000, w.getPosition());
        assertEquals(5, a.adInterval);
        assertEquals(2, a.unlockEpisodeCount);
    }

    @Test
    public void leavingBeforeTheHistoryQueryAnswers() {
        // Io work goes to a TestScheduler that is never advanced, so the history query cannot
        // answer before the activity is destroyed; playRecord must stay null.
        RxJavaPlugins.setIoSchedulerHandler(io -> new TestScheduler());
        try {
            // Built without an intent, so there are no drama extras at all.
            c = Robolectric.buildActivity(CSJShortVideoDetailActivity.class).setup();
            a = c.get();
            c.pause().stop().destroy();
        } finally {
            // Reset in finally so later tests get the default schedulers even if setup throws.
            RxJavaPlugins.reset();
        }
        assertNull(a.playRecord);
    }

    @Test
    public void noWidgetClosesTheScreen() {
        open(999, null, null);
        assertTrue(a.isFinishing());
        assertEquals("无法访问该影视资源,可能已被下架,code=10002", ShadowToast.getTextOfLatestToast());
    }

    // ---- play info ----

    @Test
    public void playingFillsTheEpisodeInfo() {
        // The speed saved in app_prefs; the asserts below expect the screen to restore the display
        // and widget speed from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("speedRatio", 115).commit();
        // Group ids are drama * 1000 + episode, so 1001002 is drama 1001, episode 2; its stored
        // duration must become videoDuration when episode 2 plays.
        VideoRecord saved = new VideoRecord();
        saved.setVideoId(1001002);
        saved.setDuration(12345);
        saved.save();
        // Praises are keyed drama:index with zero-based index, so 1001:1 marks episode 2 as
        // praised.
        s.app.praised.add("1001:1");
        open();
        await(() -> a.praiseInfo != null);
        playTo(2);
        await(() -> a.praised);
        assertEquals("逆风归来", text(R.id.tvTitle));
        assertEquals("60集", text(R.id.totleNum));
        assertEquals("都市", text(R.id.type));
        assertTrue(text(R.id.tvDesc).contains("第2集 | 被逐出家门的长子十年后归来"));
        assertEquals("x1.5", text(R.id.tvSpeed));
        assertEquals(1.5f, w.getSpeed(), 0);
        assertEquals(12345, a.videoDuration);
        assertEquals(60, a.episodes.size());
        // Episode 2 sits at list position 1 and must be the selected entry.
        assertTrue(((com.weltetor.app.common.net.bean.CountBean) a.episodes.get(1)).isSelect());
        // Playing also uploads history for drama 1001.
        await(() -> s.app.history.containsKey(1001));
    }

    // ---- episode list, speed ----

    @Test
    public void episodeDialogMovesTheWidgetAndSpeedPopupSetsSpeed() {
        open();
        a.videoIntroduce = null; // its answer not back yet
        // The episode dialog must open and work even though the introduction is missing.
        click(R.id.tvMore);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 7, 7);
        // List item 7 is episode 8, matching the zero-based list.
        await(() -> w.isPlaying() && w.getCurrentDramaIndex() == 8);
        // In the speed popup, item 3 is expected to give x2.0.
        click(R.id.tvSpeed);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals("x2.0", text(R.id.tvSpeed));
        assertEquals(2.0f, w.getSpeed(), 0);
        // The chosen speed must carry over to a newly played episode.
        playTo(10);
        assertEquals(2.0f, w.getSpeed(), 0);
    }

    // ---- praise, collect, share ----

    @Test
    public void praiseCollectAndShare() {
        open();
        playTo(3);
        // At episode 3 the praise goes out as 1001:2, again zero-based.
        click(R.id.rlZan);
        await(() -> s.app.praised.contains("1001:2") && a.praised);
        click(R.id.rlCollect);
        await(() -> s.app.collected.contains(1001) && a.collected);
        click(R.id.rlForward);
        // Forwarding opens a dialog rather than starting another activity straight away.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- history ----

    @Test
    public void pauseUploadsHistoryAtMostOnceIn3s() {
        open();
        w.progress(7000);
        // settle lets position 7000 reach the activity before the pause triggers an upload.
        settle();
        s.app.history.clear();
        a.lastHistoryTime = 0;
        CSJShortVideoDetailActivity.movieId = 71001; // the drama's id on the content SDK side
        w.pause();
        // History values are [episode, position], so episode 1 at 7000 ms is expected.
        await(() -> s.app.history.containsKey(1001));
        assertEquals(1, s.app.history.get(1001)[0]);
        assertEquals(7000, s.app.history.get(1001)[1]);
        s.app.history.clear();
        // A second pause within 3 s of the upload must send nothing.
        c.pause();
        settle();
        assertFalse(s.app.history.containsKey(1001));
    }

    @Test
    public void durationsAreStoredPerGroupOnPageChangeAndStop() {
        open();
        w.progress(5000);
        playTo(3);
        w.progress(6000);
        settle();
        // Moving to episode 3 stored episode 1's last position of 5000 under 1001001; stopping
        // stores episode 3's 6000 under 1001003.
        assertEquals(5000, find(1001001).getDuration());
        c.pause().stop();
        assertEquals(6000, find(1001003).getDuration());
    }

    // ---- unlock (free 5, 2 per unlock; the viewer was at episode 1, 7 s in) ----

    void unlockAt6() {
        // Episode 6 lies past the five free ones, so play(6) starts an unlock; episode 1 at 7000
        // ms is the spot a failed unlock returns to.
        homeConfig();
        open();
        w.progress(7000);
        w.play(6);
    }

    /** Runs the main looper one task at a time until done holds. */
    static void step(BooleanSupplier done) {
        // Running one task at a time lets a test catch a passing state, such as episode 6 shown
        // before the unlock outcome moves playback; the 1 ms sleep lets off-looper work advance,
        // and the loop fails after 5 s.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).runOneTask();
            SystemClock.sleep(1);
        }
    }

    boolean reported(String status) {
        // Unlock failures reach CrashReport with status=<name> in the message; this looks for one
        // such report.
        return CrashReport.EXCEPTIONS.stream().anyMatch(e -> e.getMessage().contains("status=" + status));
    }

    @Test
    public void rewardedUnlockPlaysTheEpisodeAndUnlocksTheConfiguredCount() {
        unlockAt6();
        // One rewarded ad unlocks two episodes: 6 and 7 play on a single request, and 8 needs a
        // second.
        await(() -> w.isPlaying() && w.getCurrentDramaIndex() == 6);
        assertEquals(1, TTAdSdk.requests.size());
        assertEquals("reward-stand-in", TTAdSdk.requests.get(0).getCodeId());
        playTo(7);
        assertEquals(1, TTAdSdk.requests.size());
        w.play(8);
        await(() -> TTAdSdk.requests.size() == 2);
    }

    @Test
    public void closedEarlyStepsBackOneEpisode() {
        TTAdSdk.outcome = TTAdSdk.Outcome.CLOSED_EARLY;
        unlockAt6();
        // Closing early shows 6 briefly, steps back to 5, the last free episode, and reports the
        // failure.
        step(() -> w.getCurrentDramaIndex() == 6);
        step(() -> w.isPlaying() && w.getCurrentDramaIndex() == 5);
        assertTrue(reported("DEV_RETURN_VERIFY_FAILED"));
    }

    @Test
    public void skippedGoesBackToTheRecordedEpisodeAndPosition() {
        TTAdSdk.outcome = TTAdSdk.Outcome.SKIPPED;
        unlockAt6();
        // A skip returns to episode 1 at 7000 ms; settle then checks nothing moves playback again.
        step(() -> w.getCurrentDramaIndex() == 6);
        step(() -> w.getCurrentDramaIndex() == 1 && w.getPosition() == 7000);
        settle();
        assertEquals(1, w.getCurrentDramaIndex());
    }

    @Test
    public void videoErrorGoesBackAndBlocksTheNextUnlock() {
        TTAdSdk.outcome = TTAdSdk.Outcome.VIDEO_ERROR;
        unlockAt6();
        step(() -> w.getCurrentDramaIndex() == 6);
        await(() -> w.isPlaying() && w.getCurrentDramaIndex() == 1);
        assertEquals(7000, w.getPosition());
        // After a video error, retrying episode 6 shows an AlertDialog instead of a second ad
        // request, and the widget stays paused.
        w.play(6);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        settle();
        assertEquals(1, TTAdSdk.requests.size());
        assertFalse(w.isPlaying());
    }

    @Test
    public void loadErrorGoesBackTracksAndBlocks() {
        TTAdSdk.outcome = TTAdSdk.Outcome.LOAD_ERROR;
        unlockAt6();
        step(() -> w.getCurrentDramaIndex() == 6);
        await(() -> w.isPlaying() && w.getCurrentDramaIndex() == 1);
        // The load failure is logged under EventReporter with 20005 and starts unlockCountdown,
        // which blocks further unlocks while time remains.
        assertTrue(ShadowLog.getLogsForTag("EventReporter").stream().anyMatch(l -> l.msg.contains("20005")));
        assertTrue(a.unlockCountdown.getRemainingSeconds() > 0);
    }

    @Test
    public void noNetworkNeitherConfirmsNorLoads() {
        homeConfig();
        open();
        // With no active network, the unlock must toast and make no ad request.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        w.play(6);
        await(() -> "网络连接异常，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TTAdSdk.requests.size());
    }

    @Test
    public void requestErrorToastsAndIsReportedButCancelIsNot() {
        // The unlock request fails first: the toast shows and ERROR_REQUEST_ERROR is reported
        // before any ad loads.
        DJXSdk.unlockRequestError = true;
        unlockAt6();
        step(() -> "网络请求失败，请检查网络连接后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reported("ERROR_REQUEST_ERROR"));
        TTAdSdk.outcome = TTAdSdk.Outcome.LOAD_ERROR; // the widget asks again; this ad fails and ends the retries
        await(() -> TTAdSdk.requests.size() == 2 && w.isPlaying());
        // Releasing the countdown left by the failed ad lets play(7) request another ad; the user
        // cancel that follows must not be reported.
        a.unlockCountdown.release();
        w.play(7);
        w.cancelUnlock();
        await(() -> TTAdSdk.requests.size() == 3 && w.isPlaying());
        assertFalse(reported("USER_CANCEL"));
    }

    // ---- draw ads (task config: first 3 / every 5, VIP 6 / every 10; 20 free) ----

    void taskConfig() {
        // Forces a task-config fetch and waits until its adTypeConfigList is filled.
        UserDataManager.getInstance().getTaskConfig(null, true);
        await(() -> !UserDataManager.getInstance().getTaskConfig(null, false).adTypeConfigList.isEmpty());
    }

    void vip(boolean vip) {
        // The vip flag goes into the user record s.app serves, and a forced reload must bring it
        // back before the test continues.
        s.app.user.addProperty("vip", vip);
        UserDataManager.getInstance().loadUserInfo(null, true);
        await(() -> UserDataManager.getInstance().getUserInfo() != null && UserDataManager.getInstance().getUserInfo().vip == vip);
    }

    @Test
    public void drawAdsSitAtConfiguredEpisodesAndHoldSwipes() {
        taskConfig();
        open();
        int[] moves = {0};
        // Counts touch events that reach the decor view; swipes held by the activity never get
        // there.
        a.getWindow().getDecorView().setOnTouchListener((v, e) -> ++moves[0] > 0);
        playTo(2);
        playTo(3);
        // Episodes 2 and 3 play with no ad; episode 4 brings the first draw ad and turns canSkipAd
        // off.
        assertEquals(0, TTAdSdk.requests.size());
        w.play(4);
        await(() -> TTAdSdk.requests.size() == 1 && !a.canSkipAd);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
        a.dispatchTouchEvent(move);
        assertEquals(0, moves[0]);
        // After 5 s of looper time the same swipe is let through.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        a.dispatchTouchEvent(move);
        assertEquals(1, moves[0]);
        try {
            // As VIP the ad sits later: episode 6 plays without a request, and 7 makes the second.
            vip(true);
            playTo(6);
            w.play(7);
            await(() -> TTAdSdk.requests.size() == 2);
        } finally {
            // Reset in finally because the flag lives in the shared user record.
            vip(false);
        }
    }

    @Test
    public void failedDrawAdMovesOnOnlyPastTheLastFinishedEpisode() {
        taskConfig();
        open();
        // Every draw ad fails to load; episode 4 still makes exactly one request.
        TTAdSdk.outcome = TTAdSdk.Outcome.LOAD_ERROR;
        playTo(3);
        playTo(4);
        assertEquals(1, TTAdSdk.requests.size());
        // After jumping ahead to 12 and back to 8, asking for 9 makes a second request, and
        // playback ends up back on 8.
        playTo(12);
        playTo(8);
        w.pause();
        w.play(9);
        await(() -> TTAdSdk.requests.size() == 2);
        await(() -> w.isPlaying() && w.getCurrentDramaIndex() == 8);
    }

    // ---- welfare task sync ----

    @Test
    public void welfareSyncAddsTheRewardOfTheNextDoneTask() {
        open();
        View decor = a.getWindow().getDecorView();
        // Three tasks loaded; the float shows +0 until the watched seconds reach a task.
        await(() -> a.taskBeans.size() == 3);
        assertEquals("+0", ((TextView) decor.findViewWithTag("watch_reward_float")).getText().toString());
        // 60 s gives +10 after an update_task event.
        s.app.watchedSeconds = 60;
        EventBus.getDefault().post("", "update_task");
        await(() -> "+10".equals(((TextView) decor.findViewWithTag("watch_reward_float")).getText().toString()));
        // 300 s gives +30, picked up on resume.
        s.app.watchedSeconds = 300;
        c.pause().resume();
        await(() -> "+30".equals(((TextView) decor.findViewWithTag("watch_reward_float")).getText().toString()));
    }

    static VideoRecord find(int groupId) {
        // Linear scan over every record; fails the test when the group has none.
        for (VideoRecord r : LitePal.findAll(VideoRecord.class)) if (r.getVideoId() == groupId) return r;
        throw new AssertionError("no record for " + groupId);
    }
}
