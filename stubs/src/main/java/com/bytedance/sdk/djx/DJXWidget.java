// Stand-in for the Pangle short-drama SDK's player widgets (drama detail and draw feed); public methods let a run act as the viewer.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detail widget: one drama, {@link #play(int)} takes a 1-based episode index; episodes past the
 * config's free count that are not unlocked run the unlock flow; moving on from an episode listed by
 * the ad provider shows its ad page first (once). Draw widget: the catalog as a feed, {@link #play(int)}
 * takes a 0-based feed position and plays that drama's episode 1. Every action runs on the main looper.
 */
public class DJXWidget implements IDJXWidget {
    private final List<DJXDrama> dramas;
    private final boolean draw;
    private final DJXDramaDetailConfig config;
    private final IDJXDramaListener listener;
    private final WidgetFragment fragment;
    private final Set<Integer> adsShown = new HashSet<>();
    private int start;
    private long startMs;
    private DJXDrama drama;
    private int index;
    private int position;
    private long progress;
    private float speed = 1f;
    private boolean playing;
    private boolean paused;
    private boolean opened;
    private boolean destroyed;
    private FrameLayout root;
    private TextView label;
    private View overlay;
    private UnlockFlow flow;

    DJXWidget(List<DJXDrama> dramas, boolean draw, int start, long startMs, DJXDramaDetailConfig config,
              IDJXDramaListener listener, boolean withFragment) {
        this.dramas = dramas;
        this.draw = draw;
        this.start = start;
        this.startMs = startMs;
        this.config = config;
        this.listener = listener != null ? listener : new IDJXDramaListener() { };
        this.drama = dramas.get(0);
        this.index = draw ? 1 : start;
        fragment = withFragment ? new WidgetFragment() : null;
        if (fragment != null) fragment.widget = this;
    }

    // ---- driving, as a viewer would ----

    /** Swipes to an episode (detail, 1-based) or feed position (draw, 0-based) and plays it. */
    public void play(int target) {
        DJXSdk.post(() -> go(target));
    }

    public void pause() {
        DJXSdk.post(() -> {
            if (!playing || destroyed) return;
            playing = false;
            paused = true;
            listener.onDJXVideoPause(info());
        });
    }

    public void resume() {
        DJXSdk.post(() -> {
            if (!paused || destroyed) return;
            playing = true;
            paused = false;
            listener.onDJXVideoContinue(info());
        });
    }

    /** The play position moved on to {@code ms}. */
    public void progress(long ms) {
        DJXSdk.post(() -> {
            if (destroyed) return;
            progress = ms;
            listener.onDurationChange(ms);
        });
    }

    /** The episode played to its end. */
    public void complete() {
        DJXSdk.post(() -> {
            if (!playing || destroyed) return;
            progress = drama.episodeLength * 1000L;
            listener.onDurationChange(progress);
            playing = false;
            listener.onDJXVideoCompletion(info());
        });
    }

    /** The viewer dismisses an unlock under way. */
    public void cancelUnlock() {
        DJXSdk.post(() -> {
            if (flow != null) flow.end(IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL);
        });
    }

    public void close() {
        DJXSdk.post(() -> {
            playing = false;
            listener.onDJXClose();
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPosition() {
        return progress;
    }

    public float getSpeed() {
        return speed;
    }

    // ---- IDJXWidget ----

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public int getCurrentDramaIndex() {
        return index;
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        play(index);
    }

    @Override
    public void seekTo(long ms) {
        DJXSdk.post(() -> {
            if (destroyed) return;
            progress = ms;
            listener.onDJXSeekTo(index, ms);
        });
    }

    @Override
    public void setSpeedPlay(float speed, DJXPlaySpeedScope scope) {
        // Only stores the speed for getSpeed and ignores the scope; no video plays in this stub,
        // whereas the real widget's player changes its playback rate.
        this.speed = speed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        playing = false;
    }

    // ---- playback ----

    private void open() {
        if (opened || destroyed) return;
        opened = true;
        listener.onDJXRequestStart(new HashMap<>());
        List<Map<String, Object>> list = new ArrayList<>();
        for (DJXDrama d : dramas) list.add(info(d, draw ? 1 : start));
        listener.onDJXRequestSuccess(list);
        if (listener instanceof IDJXDrawListener) ((IDJXDrawListener) listener).onDJXRefreshFinish();
        go(start);
        if (startMs > 0) progress = startMs;
    }

    private void go(int target) {
        if (destroyed) return;
        if (root == null) {
            start = target;
            if (!draw) index = target;
            return;
        }
        if (target < (draw ? 0 : 1) || target >= (draw ? dramas.size() : drama.total + 1)) return;
        if (playing) {
            playing = false;
            listener.onDJXVideoOver(info());
        }
        paused = false;
        if (overlay != null) root.removeView(overlay);
        overlay = null;
        flow = null;
        IDJXDramaAdCustomProvider ads = config == null ? null : config.adCustomProvider;
        if (!draw && ads != null && target == index + 1 && ads.getDetailDrawAdPositions().contains(index) && adsShown.add(index)) {
            IDJXCustomView ad = ads.getDetailAdDrawView();
            if (ad != null) {
                show(ad.getView());
                ad.onSelected(index);
                return;
            }
        }
        if (draw) {
            position = target;
            drama = dramas.get(target);
        } else {
            index = target;
        }
        progress = 0;
        label.setText(drama.title + " 第" + index + "集");
        listener.onDJXPageChange(draw ? position : index, info());
        if (config != null && index > config.freeSet && !DJXSdk.isUnlocked(drama.id, index)) {
            flow = new UnlockFlow();
            flow.begin();
            return;
        }
        startPlaying();
    }

    private void startPlaying() {
        playing = true;
        Map<String, Object> info = info();
        show(listener.createCustomView(root, info));
        listener.onDJXVideoPlay(info);
    }

    private void show(View view) {
        if (view == null) return;
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        overlay = view;
    }

    private Map<String, Object> info() {
        return info(drama, index);
    }

    private static Map<String, Object> info(DJXDrama d, int index) {
        Map<String, Object> m = new HashMap<>();
        m.put("drama_id", d.id);
        m.put("group_id", d.id * 1000 + index);
        m.put("index", index);
        m.put("title", d.title);
        m.put("total", d.total);
        m.put("type", d.type);
        m.put("desc", d.desc);
        m.put("cover_image", d.coverImage);
        m.put("status", d.status);
        m.put("video_duration", d.episodeLength);
        return m;
    }

    /** One unlock: start → the app confirms → its ad → its verdict → end (and play when unlocked). */
    private class UnlockFlow implements IDJXDramaUnlockListener.CustomAdCallback {
        final DJXDrama dramaAt = drama;
        final int indexAt = index;
        final Map<String, Object> extra = info();
        DJXDramaUnlockInfo confirmed;
        boolean shown;
        boolean done;

        void begin() {
            config.unlockListener.unlockFlowStart(dramaAt, unlockInfo -> {
                if (done) return;
                confirmed = unlockInfo;
                config.unlockListener.showCustomAd(dramaAt, this);
            }, extra);
        }

        @Override
        public void onShow(String ecpm) {
            shown = true;
        }

        @Override
        public void onRewardVerify(DJXRewardAdResult result) {
            if (!result.verified) {
                end(shown ? IDJXDramaUnlockListener.UnlockErrorStatus.DEV_RETURN_VERIFY_FAILED
                        : IDJXDramaUnlockListener.UnlockErrorStatus.ERROR_AD_NOT_SHOWN);
            } else if (DJXSdk.unlockRequestError) {
                end(IDJXDramaUnlockListener.UnlockErrorStatus.ERROR_REQUEST_ERROR);
            } else {
                end(null);
            }
        }

        void end(IDJXDramaUnlockListener.UnlockErrorStatus status) {
            if (done) return;
            done = true;
            if (status == null) {
                for (int i = 0; i < confirmed.unlockEpisodeCount; i++) DJXSdk.unlock(confirmed.dramaId, indexAt + i);
            }
            config.unlockListener.unlockFlowEnd(dramaAt, status, extra);
            if (flow == this) {
                flow = null;
                if (status == null && !destroyed) startPlaying();
            }
        }
    }

    /** The widget's page: the current drama and episode as text, the app's overlays above it. */
    public static class WidgetFragment extends Fragment {
        DJXWidget widget;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setBackgroundColor(Color.BLACK);
            TextView label = new TextView(inflater.getContext());
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.CENTER);
            root.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            if (widget != null && widget.config != null && widget.config.onBack != null) {
                TextView back = new TextView(inflater.getContext());
                back.setText("返回");
                back.setTextColor(Color.WHITE);
                back.setOnClickListener(widget.config.onBack);
                root.addView(back, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            if (widget != null) {
                widget.root = root;
                widget.label = label;
                label.setText(widget.drama.title + " 第" + widget.index + "集");
                DJXSdk.post(widget::open);
            }
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (widget != null) widget.root = null;
        }
    }
}
