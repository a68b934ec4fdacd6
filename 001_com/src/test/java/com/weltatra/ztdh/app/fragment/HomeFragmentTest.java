/*
 * Launches HomeActivity under Robolectric and checks its HomeFragment: the two-page feed and its
 * indicator, building the feed when the drama SDK starts late, filling the overlay for the playing
 * drama, praise, collect and share, opening the player screen, saving positions and auto-hiding
 * the overlay. launch waits until the fragment stops changing, feed waits for the draw widget, and
 * playing waits for a given position's answers. Tests then drive the DJXWidget and advance the
 * main looper with pass. hold queues io work so a test decides when, and in what order, it runs.
 */
package com.weltatra.ztdh.app.fragment;

import static com.weltatra.ztdh.app.StandIns.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.DJXWidget;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.StandIns;
import com.weltatra.ztdh.app.activity.HomeActivity;
import com.weltatra.ztdh.app.activity.search.SearchActivity;
import com.weltatra.ztdh.app.activity.video.CSJShortVideoDetailActivity;
import com.weltatra.ztdh.app.app.App;
import com.weltatra.ztdh.app.database.VideoRecord;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.VideoDetailBack;
import com.weltetor.app.common.net.bean.VideoIntroduceBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import jc.EventBus;
import kc.VideoPlayEvent;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    StandIns s;
    ActivityController<HomeActivity> c;

    @Before
    public void setUp() throws Exception {
        s = StandIns.start();
    }

    @After
    public void tearDown() {
        // Only destroyed when launch ran; the StandIns handle is stopped either way.
        if (c != null) c.destroy();
        s.stop();
    }

    static void pass(int ms) {
        // Advances the main looper clock by ms, running tasks that come due, so delays such as 600
        // ms or 4 s pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The HomeFragment the launched HomeActivity shows, once the user has synced and the tabs stay put. */
    HomeFragment launch() {
        c = Robolectric.buildActivity(HomeActivity.class).setup();
        // seen holds the last fragment found and when it changed; the wait ends once a
        // HomeFragment has stayed the same for 300 ms of wall time and userType is 1, so a
        // fragment replaced during startup is not returned.
        Object[] seen = {null, 0L};
        await(() -> {
            if (shown() != seen[0]) {
                seen[0] = shown();
                seen[1] = System.currentTimeMillis();
            }
            return seen[0] != null && c.get().userType == 1 && System.currentTimeMillis() - (long) seen[1] > 300;
        });
        return shown();
    }

    HomeFragment shown() {
        for (Fragment x : c.get().getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view counts; any without one is skipped.
            if (x instanceof HomeFragment && x.getView() != null) return (HomeFragment) x;
        }
        return null;
    }

    HomeFragment feed() {
        HomeFragment f = launch();
        // The draw widget and its fragment's view arrive after the HomeFragment itself.
        await(() -> f.drawWidget != null && f.drawFragment.getView() != null);
        return f;
    }

    /** The feed (which plays position 0 on opening) at {@code pos}, its detail, status and introduction in. */
    HomeFragment playing(int pos) {
        HomeFragment f = feed();
        // praiseBack plus a non-empty filing number show that status and introduction have arrived
        // for the playing drama.
        await(() -> f.praiseBack != null && f.mViewBinding.beian.length() > 0);
        if (pos > 0) {
            // Cleared before moving so the wait sees the answer for the new position, not the old
            // one.
            f.praiseBack = null;
            widget(f).play(pos);
            await(() -> f.praiseBack != null && f.mViewBinding.beian.length() > 0);
        }
        return f;
    }

    static DJXWidget widget(HomeFragment f) {
        return (DJXWidget) f.drawWidget;
    }

    /** What a view draws. */
    static ShadowCanvas drawn(View v) {
        // Drawing onto a shadowed canvas lets tests read back drawn text and rectangles.
        Canvas canvas = new Canvas();
        v.draw(canvas);
        return shadowOf(canvas);
    }

    /** The x centre of the indicator's line, drawn under the selected title. */
    static float line(HomeFragment f) {
        // Child 0 of the indicator's container holds the titles and child 1 the line, the layout
        // titles() also relies on.
        return drawn(((ViewGroup) f.mViewBinding.magicIndicator.getChildAt(0)).getChildAt(1)).getLastDrawnRect().rect.centerX();
    }

    static float centre(View v) {
        return (v.getLeft() + v.getRight()) / 2f;
    }

    static ViewGroup titles(HomeFragment f) {
        return (ViewGroup) ((ViewGroup) f.mViewBinding.magicIndicator.getChildAt(0)).getChildAt(0);
    }

    static int icon(ImageView v) {
        // The resource id the drawable was created from, so icons can be compared.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    Intent started() {
        // Each call consumes one started intent.
        return shadowOf(c.get()).getNextStartedActivity();
    }

    @Test
    public void feedShowsTwoPagesAndSwitches() {
        HomeFragment f = feed();
        ViewGroup t = titles(f);
        assertEquals(2, f.mViewBinding.viewPager.getAdapter().getCount());
        // Titles are checked by what the views draw.
        assertEquals("推荐", drawn(t.getChildAt(0)).getDrawnTextEvent(0).text);
        assertEquals("短视频", drawn(t.getChildAt(1)).getDrawnTextEvent(0).text);
        // On page 0 the draw fragment shows and the video fragment is added but hidden.
        await(() -> f.videoFragment.isAdded());
        assertFalse(f.drawFragment.isHidden());
        assertTrue(f.videoFragment.isHidden());

        // Page 1 moves the line under the second title (within 1 px), swaps which fragment is
        // hidden and hides the play overlay.
        t.getChildAt(1).performClick();
        pass(10);
        assertEquals(1, f.mViewBinding.viewPager.getCurrentItem());
        assertEquals(centre(t.getChildAt(1)), line(f), 1);
        assertTrue(f.drawFragment.isHidden());
        assertFalse(f.videoFragment.isHidden());
        assertEquals(View.GONE, f.mViewBinding.playGroup.getVisibility());

        t.getChildAt(0).performClick();
        pass(10);
        assertEquals(centre(t.getChildAt(0)), line(f), 1);
        assertFalse(f.drawFragment.isHidden());
        assertTrue(f.videoFragment.isHidden());
        assertEquals(View.VISIBLE, f.mViewBinding.playGroup.getVisibility());
    }

    @Test
    public void feedBuiltWhenSdkStartsLaterRetryingAWidgetWithoutFragment() {
        // With startSuccess false the drama SDK start fails, so notifying leaves no widget.
        DJXSdk.startSuccess = false;
        HomeFragment f = launch();
        App.instance.notifyDramaSdkState();
        pass(10);
        assertNull(f.drawWidget);

        // A VideoPlayEvent(true) makes the fragment create the widget, but no draw fragment yet.
        EventBus.getDefault().post(new VideoPlayEvent(true));
        pass(10);
        assertNotNull(f.drawWidget);
        assertNull(f.drawFragment);
        // Resuming starts retries every 300 ms; three fail, leaving the pager without an adapter.
        c.pause().resume();
        for (int i = 0; i < 3; i++) pass(300);
        assertEquals(3, f.retryCount);
        assertNull(f.mViewBinding.viewPager.getAdapter());

        // Once start succeeds, the fourth retry gets the fragment and builds the two-page pager.
        DJXSdk.startSuccess = true;
        pass(300);
        assertEquals(4, f.retryCount);
        assertNotNull(f.drawFragment);
        await(() -> f.drawFragment.getView() != null);
        assertEquals(2, f.mViewBinding.viewPager.getAdapter().getCount());
    }

    @Test
    public void playFillsOverlayDetailStatusAndIntroduction() {
        // Position 1 plays drama 1002; seeding its episode 0 praise and its collection makes both
        // icons show as set and both counts read 1.
        s.app.praised.add("1002:0");
        s.app.collected.add(1002);
        HomeFragment f = playing(1);
        assertEquals("长安月下", f.mViewBinding.tvTitle.getText().toString());
        assertEquals("80集", f.mViewBinding.totleNum.getText().toString());
        assertEquals("古装", f.mViewBinding.type.getText().toString());
        assertEquals("第1集 | 女医官卷入宫廷旧案", f.mViewBinding.tvDesc.getText().toString());
        assertEquals(1002, f.videoDetail.id);
        assertEquals("备案号：STANDIN-1002", f.mViewBinding.beian.getText().toString());
        await(() -> f.mViewBinding.tvZanCount.getText().toString().equals("1"));
        assertEquals("1", f.mViewBinding.tvCollectCount.getText().toString());
        assertEquals(R.drawable.icon_home_zan, icon(f.mViewBinding.ivZan));
        assertEquals(R.drawable.icon_video_collected, icon(f.mViewBinding.ivCollect));
        await(() -> f.drama != null);
        assertEquals(1002, f.drama.id);
    }

    @Test
    public void detailWithIdZeroIsFetchedAgainAndEmptyFilingsClear() {
        HomeFragment f = playing(0);
        // A detail answer with id 0 is not kept; the fragment fetches again until drama 1001 comes
        // back.
        BaseResponse<VideoDetailBack> r = new BaseResponse<>();
        r.code = 200;
        r.data = new VideoDetailBack();
        r.data.typeId = "S1";
        f.onVideoDetailResult(r);
        await(() -> f.videoDetail.id == 1001);

        // An introduction with no filing number empties the beian text.
        BaseResponse<VideoIntroduceBack> empty = new BaseResponse<>();
        empty.code = 200;
        empty.data = new VideoIntroduceBack();
        f.onIntroduceResult(empty);
        assertEquals("", f.mViewBinding.beian.getText().toString());
    }

    /** Holds the app's io work until the test runs it. */
    static List<Runnable> hold() {
        List<Runnable> held = new ArrayList<>();
        // Each io task is added to the list instead of running.
        RxJavaPlugins.setIoSchedulerHandler(sch -> Schedulers.from(held::add));
        return held;
    }

    @Test
    public void newerPlayCancelsOlderDetailRequest() {
        HomeFragment f = feed();
        List<Runnable> held = hold();
        try {
            widget(f).play(0);
            pass(10);
            widget(f).play(1);
            pass(10);
        } finally {
            // Cleared in finally so later io work runs normally.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Running the held tasks newest first lets position 0's request answer last; the detail
        // must still be drama 1002, since the newer play cancelled the older request.
        for (int i = held.size() - 1; i >= 0; i--) held.get(i).run();
        await(() -> f.videoDetail != null);
        // Gives any late answer time to overwrite the detail, which it must not do.
        pass(50);
        assertEquals(1002, f.videoDetail.id);
    }

    @Test
    public void praiseAndCollectToggleThroughSignedRequests() {
        HomeFragment f = playing(0);
        f.mViewBinding.rlZan.performClick();
        // A successful praise toasts, records 1001:0, switches the icon and sets the count to 1.
        await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(f.praised);
        assertTrue(s.app.praised.contains("1001:0"));
        assertEquals(R.drawable.icon_home_zan, icon(f.mViewBinding.ivZan));
        await(() -> f.mViewBinding.tvZanCount.getText().toString().equals("1"));

        // The second click on the same control comes 600 ms later and must undo the praise,
        // restoring the default icon and a count of 0.
        pass(600);
        f.mViewBinding.rlZan.performClick();
        await(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.praised);
        assertEquals(R.drawable.icon_home_zan_default, icon(f.mViewBinding.ivZan));
        await(() -> f.mViewBinding.tvZanCount.getText().toString().equals("0"));

        f.mViewBinding.rlCollect.performClick();
        await(() -> f.collected);
        assertTrue(s.app.collected.contains(1001));
        assertEquals(R.drawable.icon_video_collected, icon(f.mViewBinding.ivCollect));
        await(() -> f.mViewBinding.tvCollectCount.getText().toString().equals("1"));
        pass(600);
        f.mViewBinding.rlCollect.performClick();
        await(() -> !f.collected && f.mViewBinding.tvCollectCount.getText().toString().equals("0"));
        assertEquals(R.drawable.icon_video_uncollect, icon(f.mViewBinding.ivCollect));
    }

    @Test
    public void praiseAndCollectWaitForDetailAndToastNetworkError() {
        HomeFragment f = playing(0);
        List<Runnable> held = hold();
        // With io held, position 1's detail cannot arrive, so these clicks have no drama to act
        // on.
        try {
            widget(f).play(1);
            pass(10);
            f.mViewBinding.rlZan.performClick();
            f.mViewBinding.rlCollect.performClick();
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Even after the held work runs, nothing has been praised or collected.
        held.forEach(Runnable::run);
        assertTrue(s.app.praised.isEmpty() && s.app.collected.isEmpty());

        await(() -> f.videoDetail != null);
        // With everything StandIns started now stopped, a collect must toast the network error and
        // stay uncollected.
        s.stop();
        pass(600);
        f.mViewBinding.rlCollect.performClick();
        await(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(f.collected);
    }

    @Test
    public void shareOpensDialogWithTitleAndCover() {
        HomeFragment f = playing(0);
        f.mViewBinding.rlForward.performClick();
        await(() -> shareDialog() != null);
        // Item 0 starts a chooser whose title is the drama title; the inner intent's text begins
        // with title and cover address and carries the inviter link.
        shareDialog().getListView().performItemClick(null, 0, 0);
        Intent chooser = started();
        assertEquals("逆风归来", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("逆风归来\nhttp://127.0.0.1/cover/1001.jpg\n"));
        assertTrue(text, text.contains("/share?inviter=10001"));
    }

    static AlertDialog shareDialog() {
        // Only an AlertDialog with a list counts, so other dialogs shown meanwhile are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void shareFailureToasts() {
        HomeFragment f = playing(0);
        // With platformInfo forgotten and the server stopped, the share info cannot be fetched and
        // a failure toast shows.
        StandIns.forget("platformInfo");
        s.stop();
        f.mViewBinding.rlForward.performClick();
        await(() -> "信息获取失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void titleMoreAndEpisodeEndOpenThePlayer() {
        HomeFragment f = playing(0);
        widget(f).progress(12000);
        pass(10);
        // More opens the player at drama 1001, episode 1 and position 12000.
        f.mViewBinding.tvMore.performClick();
        Intent i = started();
        assertEquals(CSJShortVideoDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1001, i.getIntExtra("historyVideoId", 0));
        assertEquals(1, i.getIntExtra("episodeIndex", 0));
        assertEquals(12000, i.getIntExtra("duration", 0));

        pass(600);
        f.mViewBinding.tvTitle.performClick();
        assertEquals(1001, started().getIntExtra("historyVideoId", 0));

        // When an episode completes, the player opens at the next episode with duration -1, and
        // the feed widget is rewound to 0.
        widget(f).complete();
        pass(10);
        i = started();
        assertEquals(1001, i.getIntExtra("historyVideoId", 0));
        assertEquals(2, i.getIntExtra("episodeIndex", 0));
        assertEquals(-1, i.getIntExtra("duration", 0));
        assertEquals(0, widget(f).getPosition());
    }

    static List<VideoRecord> records(int groupId) {
        List<VideoRecord> out = new ArrayList<>();
        // Linear scan collecting every record for the group, so duplicates would show in the size.
        for (VideoRecord r : LitePal.findAll(VideoRecord.class)) if (r.getVideoId() == groupId) out.add(r);
        return out;
    }

    @Test
    public void pageChangeStoresLastDurationPerGroup() {
        HomeFragment f = playing(0);
        // Moving on stores the last position under drama * 1000 + episode, here 1001001.
        widget(f).progress(5000);
        widget(f).play(1);
        pass(10);
        assertEquals(1, records(1001001).size());
        assertEquals(5000, records(1001001).get(0).getDuration());

        // Coming back and leaving again updates that single record from 5000 to 7000 instead of
        // adding a second one.
        widget(f).play(0);
        widget(f).progress(7000);
        widget(f).play(1);
        pass(10);
        assertEquals(1, records(1001001).size());
        assertEquals(7000, records(1001001).get(0).getDuration());
    }

    @Test
    public void pauseAndVideoOverBringOverlayBack() {
        HomeFragment f = playing(0);
        // With auto-hide off, 5 s leave the overlay shown.
        pass(5000);
        assertEquals(View.VISIBLE, f.mViewBinding.playGroup.getVisibility());

        // Turned on and scheduled, the overlay hides after about 4 s.
        f.autoHideEnabled = true;
        f.scheduleAutoHide();
        pass(4100);
        assertEquals(View.INVISIBLE, f.mViewBinding.playGroup.getVisibility());
        // Pausing brings the overlay back.
        widget(f).pause();
        pass(10);
        assertEquals(View.VISIBLE, f.mViewBinding.playGroup.getVisibility());

        // After resuming it hides again, and a new episode brings it back.
        widget(f).resume();
        pass(4100);
        assertEquals(View.INVISIBLE, f.mViewBinding.playGroup.getVisibility());
        widget(f).play(1);
        pass(10);
        assertEquals(View.VISIBLE, f.mViewBinding.playGroup.getVisibility());
    }

    @Test
    public void searchIconOpensSearch() {
        HomeFragment f = feed();
        // The search icon must start SearchActivity.
        f.mViewBinding.ivSearch.performClick();
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
    }
}
