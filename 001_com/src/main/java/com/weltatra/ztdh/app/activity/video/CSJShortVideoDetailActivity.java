/*
 * Plays one short drama in the drama SDK's detail widget and adds the app's own like, collect,
 * share, speed, episode-list, watch-history and reward-task features around it. The steps run as a
 * chain: startActivity stores the ids in static fields, initView looks up a local play record, and
 * each of the three lookup callbacks calls bindListeners. bindListeners requests the server detail
 * and introduction, and onDetailResponse then asks the SDK for the drama. initDramaItems builds
 * and attaches the widget from the stored record, thirdPlayId and ad settings. During playback,
 * DramaEventListener callbacks keep episodeIndex, groupId, videoDuration and playRecord current,
 * which the throttled history upload, the praise query and the duration saves all read. Unlocking
 * goes through DramaUnlockListener, gated by the AdCountdownManager built in initHeadView.
 */
package com.weltatra.ztdh.app.activity.video;

import ad.AdPositionCalculator;
import ad.AppUtil;
import ad.DebouncedClickListener;
import ad.IpUtil;
import ad.PrefsUtil;
import tools.ReadRecordManager;
import tools.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.activity.OnBackPressedCallback;

import countdown.AdCountdownManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.djx.DJXPlaySpeedScope;
import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.model.DJXUnlockModeType;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.google.gson.Gson;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.HomeActivity;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.base.OnValueSelectListener;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.database.HistoryDatabaseManager;
import com.weltatra.ztdh.app.database.VideoRecord;
import com.weltatra.ztdh.app.databinding.AcShortvideodetailBinding;
import com.weltatra.ztdh.app.dialog.OnEpisodeSelectListener;
import com.weltatra.ztdh.app.dialog.ShortVideoBottomPopupDialog;
import com.weltatra.ztdh.app.util.DialogManager;
import com.weltatra.ztdh.app.util.ShareHelper;
import com.weltatra.ztdh.app.view.ShortVideoAdDrawView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.CollectRequestBean;
import com.weltetor.app.common.net.bean.CountBean;
import com.weltetor.app.common.net.bean.DetailBodyBean;
import com.weltetor.app.common.net.bean.HistoryRequestBean;
import com.weltetor.app.common.net.bean.IntroduceBodyBean;
import com.weltetor.app.common.net.bean.KeyBean;
import com.weltetor.app.common.net.bean.PlatFormBack;
import com.weltetor.app.common.net.bean.PraiseBack;
import com.weltetor.app.common.net.bean.PraiseRequestBean;
import com.weltetor.app.common.net.bean.TaskConfigBean;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.app.common.net.bean.VideoBack;
import com.weltetor.app.common.net.bean.VideoDetailBack;
import com.weltetor.app.common.net.bean.VideoIntroduceBack;
import com.weltetor.app.common.net.bean.VideoSearch;
import com.weltetor.app.common.net.bean.WelfareBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mc.PlayRecord;

import prefs.PrefsReader;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;
import org.simple.eventbus.Subscriber;

import config.AdConfigKeys;
import pe.ConfigKeys;

import dialog.LoadingDialog;

import logging.AppLogger;

import rd.AutoDisposeConverter;

import account.VipStatusManager;

/**
 * Uses the inherited mViewBinding, mContext, mSetting, mErrorManager and getApiService. Every
 * server request below subscribes on the io scheduler and handles its result on the main thread.
 */
public class CSJShortVideoDetailActivity extends BaseActivity<AcShortvideodetailBinding> {
    /**
     * Set by onDurationChange, and on each play callback from the VideoRecord saved for the
     * current groupId. onStop and onDJXPageChange write it back into that VideoRecord.
     */
    public long videoDuration;
    public IDJXWidget dramaWidget;
    /**
     * Null until the local history query answers. Every path of that query assigns it before
     * bindListeners runs, and getDetail, saveHistory and initDramaItems dereference it, so none of
     * them may run earlier.
     */
    public PlayRecord playRecord = null;
    public boolean playing;
    /**
     * Episodes between ads. getDetail replaces it from the free-episode config, or sets it to 20
     * when the unlock setting is empty or "-1". The result is passed to the SDK unlock config, the
     * episode status query and AdPositionCalculator.
     */
    public int adInterval = 5;
    /**
     * Episodes granted per unlock, sent in DJXDramaUnlockInfo. getDetail overwrites this default
     * from config.
     */
    public int unlockEpisodeCount = 10;
    /**
     * Static, so movieId, enterFrom, fromGid and typeId hold whatever the latest startActivity
     * call stored, shared by every instance. onDJXVideoPlay later overwrites movieId with the
     * SDK's drama id.
     */
    public static int movieId;
    public static DJXWidgetDramaDetailParams.DJXDramaEnterFrom enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT;
    public static String fromGid = "";
    public static String typeId;
    public int dramaId;
    public long thirdPlayId;
    public int groupId;
    /**
     * Stays -1 until the detail response or a play callback sets it, and onPause uses -1 to skip
     * the history upload. It is one-based, so the praise requests and the episode dialog subtract
     * 1.
     */
    public int episodeIndex = -1;
    /**
     * Episode that last ran to its end, set in onDJXVideoOver. The draw-ad error handler compares
     * against it to choose between moving forward and staying.
     */
    public int lastEpisodeIndex = -1;
    /**
     * Episode total as the SDK's "total" extra string. The ad-position provider replaces it with
     * "40" when it is null, empty or "null".
     */
    public String totalEpisodes;
    /**
     * Start of the current watch span in ms, reset in bindListeners and onResume. saveHistory
     * turns the gap into whole seconds.
     */
    public long resumeTime;
    /**
     * Lets onDJXPageChange skip its first call, so that first page change writes no VideoRecord.
     */
    public boolean recordPending = true;
    /**
     * collected and praised are flipped by successful collect and like responses and reset from
     * the server in onPraiseTotalResponse. The click handlers read them to choose action 0 or 1.
     */
    public boolean collected = false;
    public boolean praised = false;
    public VideoDetailBack videoDetail; // 视频详情信息
    public VideoIntroduceBack videoIntroduce;// 视频简介信息
    public PraiseBack praiseInfo;
    /**
     * Raw list of CountBean, one per episode, rebuilt on each play callback. The episode dialog
     * indexes it from 0.
     */
    public List episodes = new ArrayList<>();
    /**
     * Cleared before each reward ad load in showCustomAd.
     */
    public boolean rewardArrived;
    /**
     * While false, dispatchTouchEvent swallows move events. The ad draw view sets it through
     * onCanSkip, and every episode play sets it back to true.
     */
    public boolean canSkipAd = true; //是否可跳过广告
    /**
     * Built in initHeadView, so the unlock callbacks that call canRequest depend on that having
     * run. It is released in onDestroy.
     */
    public AdCountdownManager unlockCountdown;
    public TTNativeExpressAd nativeAd;

    public CSJShortVideoDetailActivity() {

    }

    @Override
    public void bodyMethod() {

    }

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        // Makes LitePal open or create its database before any VideoRecord query on this screen.
        Connector.getDatabase();
        initUnlockConfig(); // 初始化解锁倒计时配置
    }

    /**
     * 初始化解锁倒计时配置
     */
    public final void initUnlockConfig() {
        // 初始化解锁倒计时管理器
        unlockCountdown = new AdCountdownManager();
        // Three block levels, numbered 1 to 3, with 30, 60 and 300 as their durations and one
        // shared message. How a level is chosen is left to AdCountdownManager.
        List<AdCountdownManager.CountdownItem> countdownPresets = new ArrayList<>();
        countdownPresets.add(new AdCountdownManager.CountdownItem(1, 30, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));
        countdownPresets.add(new AdCountdownManager.CountdownItem(2, 60, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));
        countdownPresets.add(new AdCountdownManager.CountdownItem(3, 60 * 5, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));

        unlockCountdown.setCountdownItems(countdownPresets);
        // When the manager reports a block, the item's message and the remaining seconds are shown
        // in a message dialog and logged. The finish event is only logged.
        unlockCountdown.setOnTimerStateListener(new AdCountdownManager.CountdownListener() {
            @Override
            public void onCountdownFinish() {
                AppLogger.info("解锁弹窗", "倒计时结束");
            }

            @Override
            public void onBlocked(AdCountdownManager.CountdownItem item, long remain) {
                DialogManager.showMessageDialog(mContext, "广告加载失败", item.getMessage() + "\n(" + remain + "s)");
                AppLogger.info("解锁弹窗", "触发屏蔽," + item.getLevel() + ",剩余时间:" + remain);
            }
        });
    }

    @Override
    public void initView() {
        AppLogger.info("断点", "开始记录");
        // Maybe-style lookup that ends in a record, an error or an empty completion. Each of the
        // three handlers sets playRecord and then calls bindListeners, so the detail request and
        // all click handlers wait for this local query. The returned Disposable is only queried,
        // not kept.
        HistoryDatabaseManager.Companion.getInstance(mContext).historyDao().findByMovieId(movieId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onRecordLoaded, this::onRecordLoadError, this::onRecordEmpty).isDisposed();


        // Every value from the reading timer triggers a history upload through the 3 s throttle,
        // so periodic ticks cost at most one request per 3 s.
        ReadRecordManager.getInstance(mContext).setCallback(new OnValueSelectListener() {
            @Override
            public void onValueSelected(Object object, int position) {
                recordHistoryThrottled();
            }
        });
    }

    /**
     * Uses the stored row when one exists. A record whose movie id is 0 counts as unset: it gets
     * the current movieId and starts at episode 1. Example: a row holding movieId 0 and episode 7
     * comes out as the current id with episode 1.
     */
    public final void onRecordLoaded(PlayRecord record) {
        AppLogger.info("断点", "记录查询成功");
        if (record == null) {
            record = PlayRecord.Companion.create();
            record.setMovieId(movieId);
            record.setTypeId(typeId);
        }
        playRecord = record;
        if (playRecord.getMovieId() == 0) {
            playRecord.setMovieId(movieId);
            playRecord.setEpisodeIndex(1);
        }
        AppLogger.info("断点", playRecord == null ? "空记录" : playRecord.toString());
        bindListeners();

    }

    /**
     * On a failed query, a fresh record with the current movieId and typeId replaces local
     * history. Its episode keeps PlayRecord's default unless the static movieId itself is 0, in
     * which case it becomes 1. Intent extras can still override it later in initDramaItems.
     */
    public final void onRecordLoadError(Throwable it) {
        PlayRecord record = PlayRecord.Companion.create();
        record.setMovieId(movieId);
        record.setTypeId(typeId);
        if (record.getMovieId() == 0) {
            record.setMovieId(movieId);
            record.setEpisodeIndex(1);
        }
        playRecord = record;
        bindListeners();

    }

    /**
     * Same handling as the error path: there is no stored row for this movieId, so a fresh record
     * is built and the flow continues.
     */
    public final void onRecordEmpty() {
        PlayRecord record = PlayRecord.Companion.create();
        record.setMovieId(movieId);
        record.setTypeId(typeId);
        if (record.getMovieId() == 0) {
            record.setMovieId(movieId);
            record.setEpisodeIndex(1);
        }
        playRecord = record;
        bindListeners();
    }

    /**
     * Runs once per record lookup and starts the rest of the screen: back handling, the screen-on
     * flag, the fade animations, the detail and introduction requests, then the click handlers.
     * getDetail needs playRecord, which is why this waits for the lookup.
     */
    public final void bindListeners() {
        // Back first closes a dialog tracked by DialogManager, and finishes the activity only when
        // no dialog was showing.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!DialogManager.getInstance().dismissShowingDialog(CSJShortVideoDetailActivity.this)) {
                    finish();
                }
            }
        });

        // Watch timing starts here and restarts in onResume, so saveHistory's watchDuration counts
        // from the later of the two.
        this.resumeTime = System.currentTimeMillis();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 300 ms alpha animations used by startFadeIn and hidePlayGroup. Those methods check for
        // null, because touches can arrive before this line runs.
        this.fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnim.setDuration(300);
        this.fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnim.setDuration(300);

        mViewBinding.rlBanner.setVisibility(View.GONE);

        // Both requests are sent without waiting for each other. The introduction may arrive later
        // or never, which is why the episode list and sharing check videoIntroduce.
        this.getDetail();
        this.getIntroduce();

        System.err.println("--------------------------------------------------进入");
        // 收藏状态改变
        mViewBinding.rlCollect.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The current state chooses the action: 0 removes the collect, 1 adds it.
                // DebouncedClickListener filters rapid repeat taps.
                if (collected)
                    doCollect(0);
                else
                    doCollect(1);
            }
        });

        // 点赞/取消点赞
        mViewBinding.rlZan.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same toggle for likes. praised is also refreshed from the server by
                // onPraiseTotalResponse, so the action follows the last known server state.
                if (praised) {
                    doPraise(0);
                } else {
                    doPraise(1);
                }

            }
        });

        mViewBinding.title.leftIv.setVisibility(View.GONE);

        // 分享
        mViewBinding.rlForward.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showShareDialog();
            }
        });

        //展开更多
        mViewBinding.tvMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Nothing opens until the first play callback has filled the episode list, which
                // comes after the detail response. Without the introduce response (failed or not
                // yet back) the list still opens, under the detail's name.
                if (episodes == null || episodes.isEmpty()) return;
                VideoBack videoBack = new VideoBack();
                videoBack.name = videoDetail.name;
                if (videoIntroduce != null) {
                    videoBack.classify = videoIntroduce.classify;
                    videoBack.name = videoIntroduce.name;
                    videoBack.desc = videoIntroduce.introduce;
                    videoBack.cover = videoIntroduce.cover;
                }
                videoBack.totalEpisode = videoDetail.totalEpisode;
                // The dialog receives the zero-based current episode, because episodeIndex is
                // one-based. Example: on episode 4, row 3 is preselected.
                DialogManager.getInstance().showEpisodeDialog(CSJShortVideoDetailActivity.this, episodes, (episodeIndex - 1), videoBack, new OnEpisodeSelectListener() {
                    @Override
                    public void onEpisodeSelected(int position) {
                        // Rows are zero-based and the widget is one-based, so tapping row 2
                        // switches to episode 3. The loop then marks exactly one row as selected.
                        dramaWidget.setCurrentDramaIndex((position + 1));
                        for (int i = 0; i < episodes.size(); i++) {
                            CountBean countBean = (CountBean) episodes.get(i);
                            if (i == position) {
                                countBean.setSelect(true);
                            } else {
                                countBean.setSelect(false);
                            }
                        }
                    }
                });
            }
        });

        mViewBinding.tvSpeed.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The popup returns a Float rate, which applies to the whole drama and updates the
                // label. This handler does not write the speedRatio preference, and onDJXVideoPlay
                // applies that preference again at every episode start.
                new ShortVideoBottomPopupDialog(CSJShortVideoDetailActivity.this, new OnValueSelectListener() {
                    @Override
                    public void onValueSelected(Object object, int position) {
                        Float value = (Float) object;
                        dramaWidget.setSpeedPlay(value, DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA);
                        mViewBinding.tvSpeed.setText("x" + value);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // episodeIndex stays -1 until the detail response or a play callback sets it, so pausing
        // before then sends no history.
        if (episodeIndex != -1) {
            this.recordHistoryThrottled();
        }

    }

    /**
     * Time of the last history upload. The initial 0 lets the first call pass.
     */
    public long lastHistoryTime = 0;

    /**
     * 记录播放历史-节流
     */
    public final void recordHistoryThrottled() {
        // Uploads only if more than 3000 ms have passed since the last upload; skipped calls are
        // dropped, not deferred. Example: after an upload, calls at 0 s, 2 s and 3.5 s send only
        // the one at 3.5 s. The timestamp is taken after saveHistory has been called.
        long now = System.currentTimeMillis();
        if (now - lastHistoryTime > 3000) {
            saveHistory("" + episodeIndex);
            lastHistoryTime = System.currentTimeMillis();
        }
    }

    /**
     * 处理点赞
     * 0：取消
     * 1：点赞
     */
    public final void doPraise(int action) {
        // Needs videoDetail, because its id goes into the request. The body is Gson JSON encrypted
        // into KeyBean.key. The signature covers the timestamp in seconds plus the field names and
        // values joined in fixed alphabetical order.
        LoadingDialog.show(mContext);
        PraiseRequestBean praiseRequest = new PraiseRequestBean();
        praiseRequest.action = action;
        praiseRequest.id = videoDetail.id;
        praiseRequest.typeId = typeId;
        praiseRequest.source = 1;
        // Sent zero-based: on episode 3 the server receives 2, the same convention getPraise uses.
        praiseRequest.episodeIndex = (episodeIndex - 1);
        String bodyStr = new Gson().toJson(praiseRequest);
        String time = "" + (System.currentTimeMillis() / 1000);
        // The signed string must carry the same values as the encrypted JSON in exactly this
        // order. A field added to the bean but not here stays outside the signature.
        String body = "action" + praiseRequest.action + "episodeIndex" + praiseRequest.episodeIndex + "movieId" + praiseRequest.id + "source" + praiseRequest.source + "typeId" + praiseRequest.typeId;
        KeyBean keyBean = new KeyBean();
        keyBean.key = AppUtil.encrypt(bodyStr);
        getApiService().doPraise(time, AppUtil.sign(time, body), keyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
            // Only a success with code 200 changes the like state. Either way the loading dialog
            // closes, and onPraiseError closes it when the request itself fails.
            if (mErrorManager.isSuccess(it)) {
                if (it.getCode() == 200) {
                    if (action == 0) {
                        praised = false;
                        mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan_default);
                        ToastUtil.show(mContext, "取消点赞");
                    } else {
                        praised = true;
                        mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan);
                        ToastUtil.show(mContext, "点赞成功");
                    }
                    // 重新获取点赞数据
                    getPraise();
                }
            } else {
                mErrorManager.handleError(it);
            }
            LoadingDialog.dismiss();
        }, CSJShortVideoDetailActivity::onPraiseError);

    }

    // 处理收藏：1添加 0移除
    private void doCollect(int action) {
        // Uses the static movieId rather than videoDetail.id, so it does not depend on the detail
        // response. The signed string writes source as a literal 0.
        LoadingDialog.show(mContext);
        CollectRequestBean collectRequestBean = new CollectRequestBean();
        collectRequestBean.setAction(action);
        collectRequestBean.setId(movieId);
        collectRequestBean.setTypeId(typeId);
        String bodyStr = new Gson().toJson(collectRequestBean);
        String time = "" + (System.currentTimeMillis() / 1000);
        String body = "action" + collectRequestBean.action + "id" + collectRequestBean.id + "source" + 0 + "typeId" + collectRequestBean.typeId;
        KeyBean keyBean = new KeyBean();
        keyBean.key = AppUtil.encrypt(bodyStr);
        getApiService().collectMovie(time, AppUtil.sign(time, body), keyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
            // Unlike doPraise, any response accepted by isSuccess updates the icon. getPraise then
            // reloads the counts, which include the collect total.
            if (mErrorManager.isSuccess(it)) {
                if (action == 0) {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_uncollect);
                    collected = false;
                } else {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_collected);
                    collected = true;
                }
                // 重新获取点赞数据
                getPraise();
            } else {
                mErrorManager.handleError(it);
            }
            LoadingDialog.dismiss();
        }, CSJShortVideoDetailActivity::onCollectError);

    }

    /**
     * 保存历史记录
     */
    public final void saveHistory(String videoIndex) {
        // Saves playRecord locally, then uploads the episode. videoIndex is the one-based episode
        // as text, and playDuration comes from the record, filled by onDurationChange.
        // watchDuration is the whole seconds since resumeTime: a gap of 90,500 ms gives "90"
        // because the cast truncates.
        AppLogger.info("穿山甲短剧", "记录播放历史: " + videoIndex + ", vh = " + this.playRecord.toString() + ", id = " + movieId);
        // 本地也存一份，再次打开该短剧时从这一集接着播
        HistoryDatabaseManager.Companion.getInstance(mContext).historyDao().save(this.playRecord);

        HistoryRequestBean historyRequestBean = new HistoryRequestBean();
        historyRequestBean.id = this.playRecord.getMovieId();
        historyRequestBean.typeId = typeId;
        historyRequestBean.episode = videoIndex;
        historyRequestBean.playDuration = this.playRecord.getPlayDuration();
        if (resumeTime != 0) {
            historyRequestBean.watchDuration = "" + (int) ((System.currentTimeMillis() - resumeTime) / 1000);
        }
        AppLogger.debug("穿山甲短剧", historyRequestBean.toString());
        String bodyStr = new Gson().toJson(historyRequestBean);
        String time = "" + (System.currentTimeMillis() / 1000);
        // watchDuration is signed only when it was set. playDuration is sent in the JSON but is
        // not part of the signed string.
        String body = "episode" + videoIndex + "id" + historyRequestBean.id + "typeId" + typeId + (historyRequestBean.watchDuration != null ? ("watchDuration" + historyRequestBean.watchDuration) : "");
        KeyBean keyBean = new KeyBean();
        keyBean.key = AppUtil.encrypt(bodyStr);
        getApiService().commitHistoryMovie(time, AppUtil.sign(time, body), keyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
            // The result only passes through isSuccess; nothing on screen changes.
            mErrorManager.isSuccess(it);
            LoadingDialog.dismiss();
        }, CSJShortVideoDetailActivity::onHistoryError);
    }


    /**
     * 保存历史记录失败
     */
    public static void onHistoryError(Throwable it) {
        // Static so it can be passed as a method reference. It prints the error and closes the
        // loading dialog.
        it.printStackTrace();
        LoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the floating view on the decor view while the screen is visible, and onStop hides
        // it again. updateTask refreshes the watch-task progress each time the screen comes back.
        AppUtil.showFloatView(0, true, (ViewGroup) this.getWindow().getDecorView());
        updateTask("");
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Upserts a VideoRecord for the current groupId that holds videoDuration. Matching rows
        // are rewritten through updateAll, once per match; with no match, a new row is saved.
        // groupId stays 0 until the first play callback, so stopping earlier writes under 0.
        List<VideoRecord> videoRecordList = LitePal.findAll(VideoRecord.class);
        boolean isExist = false;

        for (VideoRecord records : videoRecordList) {
            if (records.getVideoId() == groupId) {
                isExist = true;
                VideoRecord videoRecord = new VideoRecord();
                videoRecord.setVideoId(groupId);
                videoRecord.setDuration(videoDuration);
                AppLogger.debug("穿山甲短剧", "duration---" + videoDuration);
                videoRecord.updateAll("videoId = ?", "" + groupId);
            }
        }
        if (!isExist) {
            VideoRecord videoRecord = new VideoRecord();
            videoRecord.setVideoId(groupId);
            videoRecord.setDuration(videoDuration);
            AppLogger.debug("穿山甲短剧", "duration---" + videoDuration);
            videoRecord.save();
        }
        AppUtil.hideFloatView((ViewGroup) this.getWindow().getDecorView());
    }

    /**
     * 获取当前详情
     */
    public final void getDetail() {
        // Both values come from the drama config group, with the stored drama config as the
        // source. The unlock value decides the branch: empty or "-1" gives an interval of 20 and
        // an unlock count of 10. Otherwise both strings are parsed, and a non-numeric value throws
        // here.
        String adIn = ConfigKeys.getValue(UserDataManager.getInstance().getUserInfo(), ConfigKeys.GROUP_DRAMA, ConfigKeys.KEY_FREE_EPISODES, PrefsReader.getDramaConfig(mSetting));
        String unlockEpi = ConfigKeys.getValue(UserDataManager.getInstance().getUserInfo(), ConfigKeys.GROUP_DRAMA, ConfigKeys.KEY_UNLOCK_EPISODES, PrefsReader.getDramaConfig(mSetting));
        if (TextUtils.isEmpty(unlockEpi) || "-1".equals(unlockEpi)) {
            adInterval = 20;
            unlockEpisodeCount = 10;
        } else {
            adInterval = Integer.parseInt(adIn);
            unlockEpisodeCount = Integer.parseInt(unlockEpi);
        }
        LoadingDialog.show(mContext);
        DetailBodyBean detailBodyBean = new DetailBodyBean();
        // playRecord must already exist here, which is why this runs from bindListeners.
        detailBodyBean.id = playRecord.getMovieId();
        detailBodyBean.typeId = typeId;
        // userId is sent as an empty string when no user info is cached.
        detailBodyBean.userId = UserDataManager.getInstance().getUserInfo() != null ? ("" + UserDataManager.getInstance().getUserInfo().id) : "";
        AppLogger.debug("穿山甲短剧", "request bean: " + detailBodyBean);
        getApiService().videoDetail(detailBodyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> onDetailResponse(it), CSJShortVideoDetailActivity::onDetailError);
    }

    /**
     * Converted through AutoDisposeConverter bound to this activity, unlike the other requests in
     * this class.
     */
    public void getIntroduce() {
        IntroduceBodyBean introduceBodyBean = new IntroduceBodyBean();
        introduceBodyBean.id = movieId;
        introduceBodyBean.typeId = typeId;
        getApiService().movieDesc(introduceBodyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDisposeConverter.bind(this)).subscribe(it -> onIntroduceResponse(it), it -> onIntroduceError(it)).isDisposed();

    }

    /**
     * 获取点赞数据
     */
    public final void getPraise() {
        // Queries the like state and the like, collect and share totals for the zero-based current
        // episode. The reply goes to onPraiseTotalResponse, which also resets the collect state.
        Map<String, Object> map = new HashMap<>();
        map.put("episodeIndex", (episodeIndex - 1));
        map.put("movieId", movieId);
        map.put("typeId", typeId);
        AppLogger.debug("praise", "praise bean episodeIndex->:" + (episodeIndex - 1) + "  movieId->" + movieId + " typeId->" + typeId);
        getApiService().totalPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
            onPraiseTotalResponse(it);
        }, it -> {
            onTotalPraiseError(it);
        });
    }

    /**
     * Maps a stored speed code to a playback rate: 105 gives 0.75, 110 gives 1.0, 115 gives 1.5,
     * 120 gives 2.0 and 130 gives 3.0. Any other code, including the preference default 1, plays
     * at 1.0.
     */
    public static float getSpeedRatio(int speed) {
        switch (speed) {
            case 105:
                return 0.75f;
            case 110:
                return 1.0f;
            case 115:
                return 1.5f;
            case 120:
                return 2.0f;
            case 130:
                return 3.0f;

            default:
                return 1.0f;
        }
    }

    /**
     * Cached WATCH_SHORT_COIN task list, sorted by number. syncTaskProgress pairs it by index with
     * fresh lists of the same size.
     */
    public List taskBeans = new ArrayList<>();

    /**
     * Key extractors for sorting tasks by number. The cache and the fresh lists are both sorted
     * this way, so equal indexes refer to the same task.
     */
    public static int getTaskNumberOrder(WelfareBean.TaskBean it) {
        return it.number;
    }

    public static int getTaskNumber(WelfareBean.TaskBean it) {
        return it.number;
    }

    public static void onCollectError(Throwable it) {
        it.printStackTrace();
        LoadingDialog.dismiss();
    }

    public static void onPraiseError(Throwable it) {
        it.printStackTrace();
        LoadingDialog.dismiss();
    }

    public static void onDetailError(Throwable it) {
        it.printStackTrace();
        LoadingDialog.dismiss();
    }

    public static void onTotalPraiseError(Throwable it) {
        it.printStackTrace();
        LoadingDialog.dismiss();
    }

    public static void onWelfareError(Throwable it) {
        it.printStackTrace();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the ad draw view reports it cannot be skipped, move events are consumed before
        // reaching the widget, so the user cannot swipe past the ad. Those events also skip the
        // fade restart. Every other event restarts the 4 s hide timer.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (canSkipAd) {
            } else {
                return true;
            }
        } else {
        }
        startFadeOut(); // 有操作时重新计时隐藏控件
        return super.dispatchTouchEvent(event);
    }

    /**
     * The ids go into static fields rather than extras, so the new instance reads them from the
     * class. Of the extras the overloads add, this class reads only duration and episodeIndex.
     */
    public static void startActivity(Context context, String type, int id, DJXWidgetDramaDetailParams.DJXDramaEnterFrom fromType, String gid) {
        Intent intent = new Intent(context, CSJShortVideoDetailActivity.class);
        movieId = id;
        typeId = type;
        enterFrom = fromType;
        fromGid = gid;
        context.startActivity(intent);
    }

    /**
     * Adds the history episode as a string extra and the movie id as an int extra.
     */
    public static void startActivity(Context context, String type, int id, String episodeIndex, DJXWidgetDramaDetailParams.DJXDramaEnterFrom fromType, String gid) {
        Intent intent = new Intent(context, CSJShortVideoDetailActivity.class);
        intent.putExtra("historyIndex", episodeIndex);
        intent.putExtra("historyVideoId", id);
        movieId = id;
        typeId = type;
        enterFrom = fromType;
        fromGid = gid;
        context.startActivity(intent);
    }

    /**
     * duration and episodeIndex2 become int extras. initDramaItems uses each one only when it is
     * positive, and then it overrides the stored record's position or episode.
     */
    public static void startActivity(Context context, String type, int id, String episodeIndex, DJXWidgetDramaDetailParams.DJXDramaEnterFrom fromType, String gid, int duration, int episodeIndex2) {
        Intent intent = new Intent(context, CSJShortVideoDetailActivity.class);
        intent.putExtra("historyIndex", episodeIndex);
        intent.putExtra("historyVideoId", id);
        intent.putExtra("duration", duration);
        intent.putExtra("episodeIndex", episodeIndex2);
        movieId = id;
        typeId = type;
        enterFrom = fromType;
        fromGid = gid;
        context.startActivity(intent);
    }

    /**
     * Only shows a toast. videoIntroduce stays null, so the share button does nothing and the
     * episode dialog falls back to the detail's name.
     */
    public final void onIntroduceError(Throwable it) {
        it.printStackTrace();
        ToastUtil.show(mContext, "网络异常，请稍后再试");
    }

    /**
     * Copies the server state into praised and collected and redraws both icons and the three
     * counts through formatCount. This reconciles the local toggles after each successful like or
     * collect action.
     */
    public final void onPraiseTotalResponse(BaseResponse<PraiseBack> it) {
        if (mErrorManager.isSuccess(it)) {
            if (it.getCode() == 200) {
                praiseInfo = it.getData();
                praised = praiseInfo.isPraise;
                mViewBinding.tvZanCount.setText(AppUtil.formatCount(praiseInfo.total));
                mViewBinding.tvCollectCount.setText(AppUtil.formatCount(praiseInfo.collectNum));
                mViewBinding.tvForwardCount.setText(AppUtil.formatCount(praiseInfo.shareNum));
                if (praised) {
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan);
                } else {
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan_default);
                }
                collected = praiseInfo.isCollect;
                if (collected) {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_collected);
                } else {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_uncollect);
                }
            }
        } else {
            mErrorManager.handleError(it);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Shows the filing text only when it is non-empty; otherwise the view keeps its current text.
     */
    public final void onIntroduceResponse(BaseResponse<VideoIntroduceBack> it) {
        if (mErrorManager.isSuccess(it)) {
            videoIntroduce = it.getData();
            if (!TextUtils.isEmpty(videoIntroduce.filings)) {
                mViewBinding.beian.setText(videoIntroduce.filings);
            }
        } else {
            mErrorManager.handleError(it);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Stores the detail, the SDK play id and the server's episode, where 0 becomes 1 and 5 stays
     * 5. It copies the play id into playRecord, then asks the drama SDK for that drama, with
     * DramaListCallback receiving the result.
     */
    public final void onDetailResponse(BaseResponse<VideoDetailBack> it) {
        if (mErrorManager.isSuccess(it)) {
            videoDetail = it.getData();
            int playId = videoDetail.thirdPlayId;
            thirdPlayId = playId;
            episodeIndex = videoDetail.episodeIndex;
            episodeIndex = (episodeIndex == 0 ? 1 : episodeIndex);
            playRecord.setThirdPlayId(playId);
            DJXSdk.service().requestDrama(Arrays.asList(thirdPlayId), new DramaListCallback(CSJShortVideoDetailActivity.this));
        } else {
            mErrorManager.handleError(it);
        }
        LoadingDialog.dismiss();
    }

    public Animation fadeInAnim;
    public Animation fadeOutAnim;

    /**
     * Acts only while playing: it cancels any pending hide and schedules hidePlayGroup 4000 ms
     * later, so each touch pushes the hide back. In paused or stopped states the controls stay
     * shown.
     */
    public void startFadeOut() {
        if (playing) {
            stopFadeOut();
            if (this.mViewBinding != null && this.mViewBinding.playGroup != null) {
                this.mViewBinding.playGroup.postDelayed(this.hideControlsTask, 4000L);
            }
        }
    }

    /**
     * Kept in one field so that stopFadeOut removes the same Runnable that was posted.
     */
    public final Runnable hideControlsTask = () -> hidePlayGroup();

    /**
     * Hides the group only if it is visible, then plays the fade-out. INVISIBLE keeps the group's
     * layout space.
     */
    public final void hidePlayGroup() {
        if (this.mViewBinding != null && this.mViewBinding.playGroup != null && this.fadeOutAnim != null) {
            boolean visible = this.mViewBinding.playGroup.getVisibility() == View.VISIBLE;
            if (visible) {
                this.mViewBinding.playGroup.setVisibility(View.INVISIBLE);
                this.mViewBinding.playGroup.startAnimation(this.fadeOutAnim);
            }
        }
    }

    public void stopFadeOut() {
        if (this.mViewBinding != null && this.mViewBinding.playGroup != null) {
            this.mViewBinding.playGroup.removeCallbacks(this.hideControlsTask);
        }
    }

    /**
     * Used on pause, completion and request events: shows the group with a fade-in unless it is
     * already visible.
     */
    public void startFadeIn() {
        if (this.mViewBinding != null && this.mViewBinding.playGroup != null && this.fadeInAnim != null) {
            boolean gone = this.mViewBinding.playGroup.getVisibility() != View.VISIBLE;
            if (gone) {
                this.mViewBinding.playGroup.setVisibility(View.VISIBLE);
                this.mViewBinding.playGroup.startAnimation(this.fadeInAnim);
            }
        }
    }


    private void showShareDialog() {
        // Needs both server responses; otherwise the tap is ignored. The share info uses the
        // platform share URL, the detail's name, type and id and the introduction's cover, and is
        // marked image-only.
        if (videoDetail == null || videoIntroduce == null) return;
        //获取分享信息
        UserDataManager.getInstance().loadPlatformInfo(new UserDataManager.DataCallback<PlatFormBack>() {
            @Override
            public void onResult(boolean success, PlatFormBack data) {
                ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
                shareInfo.url = data.shareUrl;
                shareInfo.title = videoDetail.name;
                shareInfo.des = "边看短剧还能边赚钱，赶紧来~";
                shareInfo.imgUrl = videoIntroduce == null ? "" : videoIntroduce.cover;
                shareInfo.imgOnly = true;
                shareInfo.typeId = videoDetail.typeId;
                shareInfo.movieId = "" + videoDetail.id;
                DialogManager.getInstance().showShareDialog(CSJShortVideoDetailActivity.this, shareInfo);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(CSJShortVideoDetailActivity.this, "信息获取失败！");
            }
        }, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The history upload here still obeys the 3 s throttle; there is none while the history
        // query has not answered yet (no playRecord).
        if (nativeAd != null) nativeAd.destroy();
        if (playRecord != null) {
            recordHistoryThrottled();
            System.err.println("断点,保存:" + playRecord.toString());
        }
        // Stops the reading timer and clears its callback so it no longer calls into this finished
        // activity. Then the SDK widget and the countdown are released.
        ReadRecordManager.getInstance(this).stop(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        ReadRecordManager.getInstance(this).setCallback(null);
        if (dramaWidget != null) dramaWidget.destroy();

        if (unlockCountdown != null)
            unlockCountdown.release();
    }

    /**
     * Also an EventBus subscriber on the "update_task" tag, so other screens can trigger a
     * refresh. The posted value is ignored.
     */
    @Subscriber(tag = "update_task")
    public void updateTask(String id) {
        UserDataManager.getInstance().getApi().getWelfareList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(it -> {
            onWelfareResponse(it);
        }, it -> {
            onWelfareError(it);
        }).isDisposed();
    }

    public final void onWelfareResponse(BaseResponse<ArrayList<WelfareBean>> it) {
        // Ignores responses whose code is not 200. It looks only at the first WATCH_SHORT_COIN
        // entry that is not yet done.
        if (it.getCode() == 200) {

            for (WelfareBean bean : it.getData()) {
                AppLogger.infoMulti("任务", "是否符合条件", bean.flag.equals("WATCH_SHORT_COIN") + "", (!bean.isDone) + "", bean.toString());
                if (bean.flag.equals("WATCH_SHORT_COIN") && !bean.isDone) {
                    // The first matching response, or one whose task count differs, replaces the
                    // cache sorted by number and resets the watch reward to 0. Later responses are
                    // diffed against the cache instead.
                    if (taskBeans.isEmpty() || (taskBeans.size() != bean.taskList.size())) {
                        taskBeans.clear();
                        taskBeans.addAll(bean.taskList);
                        taskBeans.sort(Comparator.comparingInt(CSJShortVideoDetailActivity::getTaskNumber));
                        AppLogger.infoMulti("任务", "初始化任务", bean.toString());
                        // Resetting the watch reward to 0 goes with the fresh cache; later
                        // responses rebuild the reward from diffs.
                        AppUtil.updateWatchReward(0);
                    } else {
                        // 任务列表按 number 顺序排列
                        bean.taskList.sort(Comparator.comparingInt(CSJShortVideoDetailActivity::getTaskNumberOrder));
                        syncTaskProgress(bean.taskList);
                    }
                    break;
                }
            }
        }
    }

    public final void syncTaskProgress(List tasks) {
        AppLogger.infoMulti("任务", "检查任务");
        // Walks the cache and the fresh list together and sums rewardNum of cached tasks already
        // done, up to the first task whose done flag differs. That task takes the new flag, adds
        // its reward and ends the walk, so each call absorbs one change. Example: cache [10 done,
        // 20 open, 30 open] and fresh [done, done, open] give 10 + 20 = 30, and the second task
        // becomes done.
        int accTime = 0;
        for (int i = 0; i < taskBeans.size(); i++) {

            WelfareBean.TaskBean condCurrent = (WelfareBean.TaskBean) taskBeans.get(i);

            WelfareBean.TaskBean condSrc = (WelfareBean.TaskBean) tasks.get(i);
            if (condCurrent.isDone) {
                accTime += condCurrent.rewardNum;
            }
            AppLogger.infoMulti("任务", "匹配任务:" + i, condCurrent.toString(), condSrc.toString());
            if (condCurrent.isDone != condSrc.isDone) {
                ((WelfareBean.TaskBean) taskBeans.get(i)).isDone = condSrc.isDone;
                accTime += condSrc.rewardNum;
                break;
            }
        }
        AppUtil.updateWatchReward(accTime);
    }

    /**
     * 初始化短剧详情组件
     */
    public final void initDramaItems() {
        // Reads thirdPlayId, adInterval and playRecord, so it depends on the record lookup and
        // onDetailResponse having stored them. Status query errors are logged.
        DJXSdk.service().getEpisodesStatus(playRecord.getThirdPlayId(), adInterval, new IDJXService.IDJXCallback() {
            @Override
            public void onError(DJXError djxError) {
                AppLogger.debug("解锁", "------查询解锁情况失败-----");
                AppLogger.debug("解锁", "错误码:" + djxError.code + "  错误信息:" + djxError.msg);
            }

            @Override
            public void onSuccess(Object data, DJXOthers others) {
            }
        });
        // Configures the widget: MODE_SPECIFIC unlocking every adInterval episodes through
        // DramaUnlockListener, and the SDK's like, favor, bottom-info and reward-dialog views
        // hidden because this screen draws its own controls. It also sets a back handler matching
        // the activity's, a provider for draw-ad positions and views, and the play and ad
        // listeners.
        DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, adInterval, new DramaUnlockListener())
                .hideMore(false).hideBottomInfo(true).hideLikeButton(true).hideFavorButton(true).hideRewardDialog(true)
                .setIcpTipsBottomMargin(50)
                .hideBack(false, new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Same rule as the activity's back callback: close an open dialog first,
                        // and finish only if none was showing.
                        if (DialogManager.getInstance().dismissShowingDialog(CSJShortVideoDetailActivity.this)) {
                        } else {
                            finish();
                        }
                    }
                })
                .adCustomProvider(new IDJXDramaAdCustomProvider() {
                    @Override
                    public List<Integer> getDetailDrawAdPositions() {
                        System.err.println("-----------广告插入:" + totalEpisodes);
                        // Falls back to 40 episodes when the total is unknown. With fewer than 5
                        // episodes, no draw ads are placed.
                        if (totalEpisodes == null || totalEpisodes.isEmpty() || "null".equals(totalEpisodes)) {
                            totalEpisodes = "40";
                        }
                        int totalEpisodeCount = Integer.parseInt(totalEpisodes);
                        if (totalEpisodeCount < 5)
                            return new ArrayList<>();
                        String middle = "";
                        String top = "";
                        List<Integer> rules = new ArrayList<>();
                        int count = 0;
                        // 广告接入
                        var config = UserDataManager.getInstance().getTaskConfig(null, true);
                        // The defaults "2" for the first ad and "10" for the interval hold unless
                        // the drama ad type in the task config has PAGE_FIRST_AD or
                        // PAGE_INTERVAL_AD entries. VIP users take the second userList value and
                        // others take the first. The search stops once two matches have been
                        // counted.
                        top = "2";
                        middle = "10";
                        for (TaskConfigBean.AdTypeConfigListDTO ad : config.adTypeConfigList) {
                            AppLogger.infoMulti("解锁", "循环1:" + ad.flag + "," + ad.name);
                            if (ad.flag.equals(AdConfigKeys.AD_TYPE_DRAMA)) {
                                for (TaskConfigBean.AdTypeConfigListDTO.AdPageConfigListDTO adpage : ad.adPageConfigList) {
                                    AppLogger.infoMulti("解锁", "寻找 " + JSON.toJSONString(adpage));
                                    if (adpage.flag.equals(AdConfigKeys.PAGE_FIRST_AD)) {
                                        count++;
                                        top = (VipStatusManager.getInstance().isVip() ? adpage.userList.get(1) : adpage.userList.get(0)).value;
                                        if (count > 1) {
                                            break;
                                        }
                                    }

                                    if (adpage.flag.equals(AdConfigKeys.PAGE_INTERVAL_AD)) {
                                        count++;
                                        middle = (VipStatusManager.getInstance().isVip() ? adpage.userList.get(1) : adpage.userList.get(0)).value;
                                        if (count > 1) {
                                            break;
                                        }
                                    }
                                }
                                if (count > 1) {
                                    break;
                                }
                            }
                        }
                        // The int fallbacks 4 and 10 apply only when a string fails to parse.
                        // Example: a config value "abc" gives 4 for the first ad, while a missing
                        // entry keeps "2" and gives 2.
                        int top1 = 4, middle1 = 10;
                        try {
                            top1 = Integer.parseInt(top);
                        } catch (Exception e) {
                        }
                        try {
                            middle1 = Integer.parseInt(middle);
                        } catch (Exception e) {
                        }
                        // AdPositionCalculator receives the starting episode from playRecord, the
                        // total, adInterval and the two parsed values, and returns the episodes
                        // where draw ads go.
                        List<Integer> rules2 = AdPositionCalculator.calculate(playRecord.getEpisodeIndex(), totalEpisodeCount, adInterval, top1, middle1);
                        AppLogger.info("解锁", "预设插入广告集数:" + JSON.toJSONString(rules2));
                        return rules2;
                    }

                    @Override
                    public IDJXCustomView getDetailAdDrawView() {
                        System.err.println("--------------------广告插入3");
                        try {
                            // Builds the draw-ad view over the widget fragment's view. Any
                            // exception during construction returns null instead.
                            return new ShortVideoAdDrawView(dramaWidget.getFragment().getView(), TTAdSdk.getAdManager().createAdNative(mContext), new ShortVideoAdDrawView.OnAdEventListener() {
                                @Override
                                public void onAdError(int index, int errorCode, String errorMsg) {
                                    super.onAdError(index, errorCode, errorMsg);
                                    // 跳过当前广告
                                    int nextIndex = index + 1;
                                    // After a failed draw ad, the widget moves forward to index +
                                    // 1 when that is beyond the last finished episode, and
                                    // otherwise returns to index. Example: lastEpisodeIndex 3 with
                                    // a failure at index 3 goes to episode 4; lastEpisodeIndex 5
                                    // with a failure at index 3 stays on 3.
                                    AppLogger.info("穿山甲短剧", " --------下一集：" + nextIndex + ", 上一集:" + lastEpisodeIndex);
                                    if (nextIndex > lastEpisodeIndex) {
                                        dramaWidget.setCurrentDramaIndex(nextIndex);
                                    } else {
                                        dramaWidget.setCurrentDramaIndex(index);
                                    }
                                }

                            }, new ShortVideoAdDrawView.DrawAdListener() {
                                @Override
                                public void onCanSkip(boolean can) {
                                    // Feeds dispatchTouchEvent: false blocks swipes until the ad
                                    // allows skipping or the next play callback resets it.
                                    canSkipAd = can;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }

                    }
                }).listener(new DramaEventListener())
                .adListener(new AdEventListener());
        // Intent extras override the record: a positive duration replaces the resume position and
        // a positive episodeIndex replaces the starting episode. A value of 0 or an absent extra
        // leaves the record as loaded.
        int time = getIntent().getIntExtra("duration", -1);
        if (time > 0) {
            playRecord.setPlayDuration(getIntent().getIntExtra("duration", 0));
        }
        int index = getIntent().getIntExtra("episodeIndex", -1);
        if (index > 0) {
            playRecord.setEpisodeIndex(getIntent().getIntExtra("episodeIndex", 1));
        }

        // The widget starts at the record's episode and position, with the from-gid and entry type
        // set by startActivity.
        DJXWidgetDramaDetailParams params = DJXWidgetDramaDetailParams.obtain(thirdPlayId, playRecord.getEpisodeIndex(), config)
                .currentDuration(playRecord.getPlayDuration())
                .fromGid(fromGid)
                .from(enterFrom);

        dramaWidget = DJXSdk.factory().createDramaDetail(params);
        // Without a widget or fragment the drama cannot be shown, so the screen closes with an
        // error toast and a log entry.
        if (dramaWidget == null || dramaWidget.getFragment() == null) {
            finish();
            ToastUtil.showLong(this, "无法访问该影视资源,可能已被下架,code=10002");
            AppLogger.debug("穿山甲短剧", "穿山甲内容为空, video = " + playRecord.toString() + " , " + thirdPlayId);
            return;
        }
        // commitNowAllowingStateLoss attaches the fragment synchronously and does not throw if the
        // activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, dramaWidget.getFragment()).commitNowAllowingStateLoss();
    }


    /**
     * 短剧解锁监听
     */
    public class DramaUnlockListener implements IDJXDramaUnlockListener {
        /**
         * The SDK drives unlocking through this listener: unlockFlowStart confirms an ad unlock of
         * unlockEpisodeCount episodes, showCustomAd loads the reward ad itself, and unlockFlowEnd
         * reports the outcome. The countdown manager gates the first two.
         */
        public final CSJShortVideoDetailActivity activity = CSJShortVideoDetailActivity.this;
        public boolean unlockEnabled = true;
        /**
         * Set when the SDK ends a flow with USER_CANCEL, and cleared at the start of each custom
         * ad load.
         */
        public boolean userCancelled = false;

        /**
         * 获取当前网络类型
         *
         * @return 网络类型：WIFI、MOBILE、OTHER、UNKNOWN
         */
        public final String getNetworkType() {
            try {
                // Classifies the active network through NetworkInfo: a connected Wi-Fi or mobile
                // network by its type, any other connected type as OTHER, and no network, a
                // disconnected one or an exception as UNKNOWN.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        int type = networkInfo.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            return "WIFI";
                        } else if (type == ConnectivityManager.TYPE_MOBILE) {
                            return "MOBILE";
                        } else {
                            return "OTHER";
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.error("穿山甲短剧", "获取网络类型失败", e);
            }
            return "UNKNOWN";
        }

        /**
         * 检查网络是否可用
         *
         * @return true-网络可用，false-网络不可用
         */
        public final boolean isNetworkAvailable() {
            // Any exception from the system service reaches the caller. Inside
            // reportUnlockFailure, that method's own try catches it.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
            return false;
        }

        /**
         * 显示网络请求失败提示
         */
        public final void showNetworkError() {
            ToastUtil.show(mContext, "网络请求失败，请检查网络连接后重试");
        }

        /**
         * 上报解锁失败信息到 Bugly
         */
        public final void reportUnlockFailure(DJXDrama drama, UnlockErrorStatus status, Map extraInfo) {
            try {
                // Builds one text log plus Bugly user data for each failure. Verify failures and
                // ad-not-shown add cause lists with network, device, user and time data, while
                // request errors add only causes and the network type. The whole body sits in a
                // try, so a null drama or a reporting error is caught and logged rather than
                // reaching the SDK callback.
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("短剧解锁失败\n");
                logBuilder.append("短剧ID: ").append(drama.id).append("\n");
                logBuilder.append("短剧名称: ").append(drama.title != null ? drama.title : "未知").append("\n");
                logBuilder.append("错误状态: ").append(status != null ? status.toString() : "未知").append("\n");

                // 针对 DEV_RETURN_VERIFY_FAILED 添加详细说明
                if (status == UnlockErrorStatus.DEV_RETURN_VERIFY_FAILED) {
                    logBuilder.append("错误说明: 奖励验证失败，可能原因：\n");
                    logBuilder.append("1. 用户未完成有效观看（中途退出/跳过）\n");
                    logBuilder.append("2. 广告播放异常\n");
                    logBuilder.append("3. 奖励验证回调时序问题\n");
                    logBuilder.append("4. onRewardArrived 返回 false（奖励无效）\n");
                    logBuilder.append("5. 用户跳过广告时奖励未到达（onSkippedVideo）\n");

                    // 添加网络信息
                    String networkType = getNetworkType();
                    boolean networkAvailable = isNetworkAvailable();
                    logBuilder.append("网络类型: ").append(networkType).append("\n");
                    logBuilder.append("网络可用: ").append(networkAvailable).append("\n");
                    CrashReport.putUserData(null, "network_type", networkType);
                    CrashReport.putUserData(null, "network_available", String.valueOf(networkAvailable));

                    // 添加设备信息
                    String deviceModel = android.os.Build.MODEL;
                    String androidVersion = android.os.Build.VERSION.RELEASE;
                    int sdkVersion = android.os.Build.VERSION.SDK_INT;
                    logBuilder.append("设备型号: ").append(deviceModel).append("\n");
                    logBuilder.append("系统版本: ").append(androidVersion).append("\n");
                    logBuilder.append("SDK版本: ").append(sdkVersion).append("\n");
                    CrashReport.putUserData(null, "device_model", deviceModel);
                    CrashReport.putUserData(null, "os_version", androidVersion);
                    CrashReport.putUserData(null, "sdk_version", String.valueOf(sdkVersion));

                    // 添加用户信息
                    try {
                        UserInfoBean userInfo = UserDataManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            String userId = String.valueOf(userInfo.id);
                            logBuilder.append("用户ID: ").append(userId).append("\n");
                            CrashReport.putUserData(null, "user_id", userId);
                        }
                    } catch (Exception ignored) {
                    }

                    // 添加时间戳
                    long timestamp = System.currentTimeMillis();
                    logBuilder.append("错误时间: ").append(timestamp).append("\n");
                    CrashReport.putUserData(null, "error_timestamp", String.valueOf(timestamp));
                    CrashReport.putUserData(null, "verify_fail_type", "DEV_RETURN_VERIFY_FAILED");
                    String errorDetail = "奖励验证失败，可能原因：1.用户未完成有效观看 2.广告播放异常 3.奖励验证回调时序问题 4.onRewardArrived返回false 5.用户跳过广告时奖励未到达";
                    CrashReport.putUserData(null, "error_detail", errorDetail);

                    // 添加触发场景
                    if (extraInfo != null && extraInfo.containsKey("trigger_scenario")) {
                        String scenario = String.valueOf(extraInfo.get("trigger_scenario"));
                        logBuilder.append("触发场景: ").append(scenario).append("\n");
                        CrashReport.putUserData(null, "trigger_scenario", scenario);
                    } else {
                        logBuilder.append("触发场景: 可能来自 onSkippedVideo 或 onAdClose\n");
                        CrashReport.putUserData(null, "trigger_scenario", "onSkippedVideo_or_onAdClose");
                    }
                }
                if (status == UnlockErrorStatus.ERROR_REQUEST_ERROR) {
                    logBuilder.append("错误说明: API 请求失败，可能原因：\n");
                    logBuilder.append("1. 网络连接异常（无网络、信号弱、超时）\n");
                    logBuilder.append("2. 服务器错误（服务不可用、负载过高）\n");
                    logBuilder.append("3. 请求参数错误\n");
                    logBuilder.append("4. DNS 解析失败\n");
                    logBuilder.append("5. SSL/TLS 握手失败\n");

                    // 添加网络信息
                    String networkType = getNetworkType();
                    logBuilder.append("网络类型: ").append(networkType).append("\n");
                    CrashReport.putUserData(null, "network_type", networkType);
                }
                if (status == UnlockErrorStatus.ERROR_AD_NOT_SHOWN) {
                    logBuilder.append("错误说明: 广告未显示，可能原因：\n");
                    logBuilder.append("1. 广告视频播放出错（onVideoError 被调用）\n");
                    logBuilder.append("2. 广告加载失败（广告请求失败、填充失败）\n");
                    logBuilder.append("3. 广告渲染失败（视频解码失败、渲染异常）\n");
                    logBuilder.append("4. 网络问题导致广告无法加载\n");
                    logBuilder.append("5. SDK 内部错误\n");
                    logBuilder.append("6. 广告素材损坏或格式不支持\n");

                    // 添加网络信息
                    String networkType = getNetworkType();
                    boolean networkAvailable = isNetworkAvailable();
                    logBuilder.append("网络类型: ").append(networkType).append("\n");
                    logBuilder.append("网络可用: ").append(networkAvailable).append("\n");
                    CrashReport.putUserData(null, "network_type", networkType);
                    CrashReport.putUserData(null, "network_available", String.valueOf(networkAvailable));

                    // 添加设备信息
                    String deviceModel = android.os.Build.MODEL;
                    String androidVersion = android.os.Build.VERSION.RELEASE;
                    int sdkVersion = android.os.Build.VERSION.SDK_INT;
                    logBuilder.append("设备型号: ").append(deviceModel).append("\n");
                    logBuilder.append("系统版本: ").append(androidVersion).append("\n");
                    logBuilder.append("SDK版本: ").append(sdkVersion).append("\n");
                    CrashReport.putUserData(null, "device_model", deviceModel);
                    CrashReport.putUserData(null, "os_version", androidVersion);
                    CrashReport.putUserData(null, "sdk_version", String.valueOf(sdkVersion));

                    // 添加用户信息
                    try {
                        UserInfoBean userInfo = UserDataManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            String userId = String.valueOf(userInfo.id);
                            logBuilder.append("用户ID: ").append(userId).append("\n");
                            CrashReport.putUserData(null, "user_id", userId);
                        }
                    } catch (Exception ignored) {
                    }

                    // 添加时间戳
                    long timestamp = System.currentTimeMillis();
                    logBuilder.append("错误时间: ").append(timestamp).append("\n");
                    CrashReport.putUserData(null, "error_timestamp", String.valueOf(timestamp));
                    CrashReport.putUserData(null, "ad_not_shown_type", "ERROR_AD_NOT_SHOWN");
                    String adErrorDetail = "广告未显示，可能原因：1.广告视频播放出错 2.广告加载失败 3.广告渲染失败 4.网络问题 5.SDK内部错误 6.广告素材损坏";
                    CrashReport.putUserData(null, "error_detail", adErrorDetail);
                }

                // A non-empty extra map is appended whatever the status.
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    logBuilder.append("额外信息: ").append(extraInfo.toString()).append("\n");
                }

                // 使用 BuglyLog 记录日志
                BuglyLog.e("穿山甲短剧", logBuilder.toString());

                // 使用 CrashReport 上报自定义数据
                CrashReport.putUserData(null, "unlock_drama_id", String.valueOf(drama.id));
                CrashReport.putUserData(null, "unlock_drama_name", drama.title != null ? drama.title : "未知");
                CrashReport.putUserData(null, "unlock_error_status", status != null ? status.toString() : "未知");

                // 添加验证失败类型标记，方便统计
                if (status == UnlockErrorStatus.DEV_RETURN_VERIFY_FAILED) {
                    CrashReport.putUserData(null, "verify_fail_type", "DEV_RETURN_VERIFY_FAILED");
                }
                // 添加请求错误类型标记，方便统计
                if (status == UnlockErrorStatus.ERROR_REQUEST_ERROR) {
                    CrashReport.putUserData(null, "request_error_type", "ERROR_REQUEST_ERROR");
                }
                // 添加广告未显示类型标记，方便统计
                if (status == UnlockErrorStatus.ERROR_AD_NOT_SHOWN) {
                    CrashReport.putUserData(null, "ad_not_shown_type", "ERROR_AD_NOT_SHOWN");
                }

                // 如果有额外信息，也上报
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    CrashReport.putUserData(null, "unlock_error_extra", extraInfo.toString());
                }

                // 上报异常
                CrashReport.postCatchedException(new Exception("短剧解锁失败: dramaId=" + drama.id + ", status=" + status));

                AppLogger.debug("穿山甲短剧", "已上报解锁失败到 Bugly: " + logBuilder.toString());
            } catch (Exception e) {
                AppLogger.error("穿山甲短剧", "上报解锁失败到 Bugly 时出错", e);
            }
        }

        /**
         * 解锁流程结束时的回调
         *
         * @param drama    当前解锁的短剧信息
         * @param error    会返回对应的状态码
         * @param extraMap
         */
        @Override
        public void unlockFlowEnd(DJXDrama drama, IDJXDramaUnlockListener.UnlockErrorStatus error, Map extraMap) {
            // A request error gets a toast through runOnUiThread, because a toast must run on the
            // main thread. Every non-null status except user cancel and user skip is reported.
            AppLogger.info("穿山甲短剧", "unlockFlowEnd:  , " + error);
            if (error == UnlockErrorStatus.ERROR_REQUEST_ERROR) {
                // 主线程显示网络请求失败提示
                runOnUiThread(this::showNetworkError);
            }

            // 解锁失败时上报到 Bugly（用户取消和跳过广告除外）
            if (error != null && error != UnlockErrorStatus.USER_CANCEL && error != UnlockErrorStatus.USER_SKIP_AD) {
                reportUnlockFailure(drama, error, extraMap);
            }

            if (error == UnlockErrorStatus.USER_CANCEL) {
                userCancelled = true;
            }
            if (!unlockCountdown.canRequest()) return;
        }

        /**
         * 解锁流程开始时的回调
         *
         * @param confirmCallback 解锁回调
         * @param drama           需要解锁的短剧信息
         */
        @Override
        public void unlockFlowStart(DJXDrama drama, IDJXDramaUnlockListener.UnlockCallback confirmCallback, Map extraMap) {
            // When the countdown blocks, this returns without calling onConfirm. When offline, it
            // shows a toast and returns. In both cases this call gives the SDK no confirmation;
            // otherwise it confirms an ad unlock of unlockEpisodeCount episodes for this drama.
            if (!unlockCountdown.canRequest()) return;

            // 检查网络连接
            if (!isNetworkAvailable()) {
                ToastUtil.show(mContext, "网络连接异常，请检查网络设置");
                return;
            }

            DJXDramaUnlockInfo unlockInfo = new DJXDramaUnlockInfo(
                    drama.id,
                    unlockEpisodeCount,
                    DJXDramaUnlockMethod.METHOD_AD,
                    false,
                    "",
                    !unlockCountdown.canRequest(),
                    DJXUnlockModeType.UNLOCKTYPE_DEFAULT);
            AppLogger.info("穿山甲短剧", "unlockFlowStart: " + drama);
            // 给用户解锁
            confirmCallback.onConfirm(unlockInfo);
        }

        @Override
        public void showCustomAd(DJXDrama drama, IDJXDramaUnlockListener.CustomAdCallback adCallback) {
            // Blocked by the countdown, so no reward ad is loaded. Otherwise the cancel and
            // reward-arrived flags are reset before each new load, so state from a previous ad does not
            // leak into this one.
            if (!unlockCountdown.canRequest()) return;

            LoadingDialog.show(CSJShortVideoDetailActivity.this);
            userCancelled = false;
            rewardArrived = false;
            // The reward ad unit comes from the stored reward-ad config. The request also carries
            // the user id, empty when no user info is cached, and the device IP in the mediation
            // extra.
            final String adId = AdConfigKeys.getAdId(AdConfigKeys.GROUP_AD, AdConfigKeys.KEY_REWARD_VIDEO, PrefsReader.getRewardAdConfig(mSetting));
            System.err.println(" -------------激励视频广告位：" + adId);
            String userId = UserDataManager.getInstance().getUserInfo() != null ? ("" + UserDataManager.getInstance().getUserInfo().id) : "";
            JSONObject extraData = new JSONObject();
            extraData.put("request_ip", IpUtil.getIp());
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setUserID(userId)
                    .setMediationAdSlot(new MediationAdSlot.Builder()
                            .setExtraObject("gromoreExtra", extraData.toJSONString()).build())
                    .build();
            // Loading is asynchronous: this returns with the loading dialog still showing.
            // RewardVideoLoadListener handles the result and is given this listener, the ad unit
            // and the SDK's CustomAdCallback.
            TTAdSdk.getAdManager().createAdNative(CSJShortVideoDetailActivity.this).loadRewardVideoAd(slot, new RewardVideoLoadListener(this, adId, adCallback));
        }
    }

    /**
     * Receives playback events from the widget and keeps the activity's state in step. playing
     * drives the control fade timer, and the play, pause, page and duration callbacks feed
     * episodeIndex, groupId, videoDuration and playRecord.
     */
    public class DramaEventListener extends IDJXDramaListener {
        @Override
        public View createCustomView(ViewGroup group, Map map) {
            AppLogger.debug("穿山甲短剧", "createCustomView: " + map);
            return super.createCustomView(group, map);
        }

        @Override
        public void onDJXClose() {
            super.onDJXClose();
            AppLogger.debug("穿山甲短剧", "onDJXClose: ");
            playing = false;
            ReadRecordManager.getInstance(mContext).stop(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        }

        @Override
        public void onDJXPageChange(int offset, Map extra) {
            super.onDJXPageChange(offset, extra);
            // A page change hides the controls immediately. The first call only clears
            // recordPending. Later calls upsert the VideoRecord for the groupId and videoDuration
            // held at that moment, then take the new episode from the "index" extra when it is
            // present.
            playing = false;
            mViewBinding.playGroup.setVisibility(View.INVISIBLE);
            AppLogger.debug("穿山甲短剧", "onDJXPageChange: " + offset + ", map: " + extra);
            if (recordPending) {
                recordPending = false;
                return;
            }

            boolean isExist = false;
            List<VideoRecord> videoRecordList = LitePal.findAll(VideoRecord.class);
            for (VideoRecord records : videoRecordList) {
                if (records.getVideoId() == groupId) {
                    isExist = true;
                    VideoRecord videoRecord = new VideoRecord();
                    videoRecord.setVideoId(groupId);
                    videoRecord.setDuration(videoDuration);
                    AppLogger.debug("穿山甲短剧", "duration---" + videoDuration);
                    videoRecord.updateAll("videoId = ?", "" + groupId);
                }
            }
            if (!isExist) {
                VideoRecord videoRecord = new VideoRecord();
                videoRecord.setVideoId(groupId);
                videoRecord.setDuration(videoDuration);
                AppLogger.debug("穿山甲短剧", "duration---" + videoDuration);
                videoRecord.save();
            }

            if (extra.containsKey("index")) {
                episodeIndex = Integer.parseInt((extra.get("index")).toString());
            }

        }

        @Override
        public void onDJXRequestFail(int modulePosition, String positionName, Map extra) {
            super.onDJXRequestFail(modulePosition, positionName, extra);
            AppLogger.debug("穿山甲短剧", "onDJXRequestFail: " + modulePosition + ",msg " + positionName + ",map " + extra);
            // Clearing playing stops later touches from scheduling a hide, and the controls are
            // shown while the request fails.
            playing = false;
            startFadeIn();
        }

        @Override
        public void onDJXRequestStart(Map extra) {
            super.onDJXRequestStart(extra);
            AppLogger.debug("穿山甲短剧", "onDJXRequestStart: " + extra);
            // Same as a failure: while the SDK is requesting, the controls stay visible.
            playing = false;
            startFadeIn();
        }

        @Override
        public void onDJXRequestSuccess(List dramas) {
            super.onDJXRequestSuccess(dramas);
            AppLogger.debug("穿山甲短剧", "onDJXRequestSuccess: " + dramas);
        }

        @Override
        public void onDJXSeekTo(int seekToPosition, long seekToSEI) {
            super.onDJXSeekTo(seekToPosition, seekToSEI);
            AppLogger.debug("穿山甲短剧", "onDJXSeekTo: " + seekToPosition + ", time: " + seekToSEI);
        }

        @Override
        public void onDJXVideoCompletion(Map extra) {
            super.onDJXVideoCompletion(extra);
            AppLogger.debug("穿山甲短剧", "onDJXVideoCompletion: " + extra);
            // At completion the controls come back and stay until playback resumes.
            playing = false;
            startFadeIn();
        }

        @Override
        public void onDJXVideoContinue(Map extra) {
            super.onDJXVideoContinue(extra);
            // Resuming restarts the reading timer, clears the shared paused flag in AppUtil and
            // schedules the controls to hide.
            ReadRecordManager.getInstance(mContext).start(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
            AppLogger.debug("穿山甲短剧", "onDJXVideoContinue: " + extra);
            playing = true;
            AppUtil.videoPaused = false;
            startFadeOut();
        }

        @Override
        public void onDJXVideoOver(Map extra) {
            super.onDJXVideoOver(extra);
            AppLogger.debug("穿山甲短剧", "onDJXVideoOver: " + extra);

            // Remembers the finished episode for the draw-ad error rule in getDetailAdDrawView.
            playing = false;
            lastEpisodeIndex = episodeIndex;
            AppLogger.info("穿山甲短剧", "设置上一集是:" + lastEpisodeIndex);
        }

        @Override
        public void onDJXVideoPause(Map extra) {
            super.onDJXVideoPause(extra);
            AppLogger.debug("穿山甲短剧", "onDJXVideoPause: " + extra);
            // A pause shows the controls, sets the shared paused flag, stops the reading timer and
            // uploads history through the 3 s throttle.
            playing = false;
            AppUtil.videoPaused = true;
            startFadeIn();
            ReadRecordManager.getInstance(mContext).stop(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
            recordHistoryThrottled();
        }

        @Override
        public void onDJXVideoPlay(Map extra) {
            super.onDJXVideoPlay(extra);
            // Runs on each episode start. It re-enables swiping and reads group_id and drama_id
            // from the extras, and from here on movieId holds the SDK drama id. The index, total,
            // cover_image, status and video_duration extras are dereferenced or parsed directly,
            // so a missing or non-numeric one throws.
            playing = true;
            canSkipAd = true;
            HomeActivity.prepareApp(mContext);
            String res = String.valueOf(extra.get("group_id"));
            String drama = String.valueOf(extra.get("drama_id"));
            dramaId = Integer.parseInt(drama);
            groupId = Integer.parseInt(res);
            movieId = Integer.parseInt(drama);
            // Restores videoDuration from the VideoRecord saved for this groupId. With several
            // matches the last one wins; with none the previous value remains.
            List<VideoRecord> videoRecordList = LitePal.findAll(VideoRecord.class);
            for (VideoRecord video : videoRecordList) {
                if (video.getVideoId() == groupId) {
                    videoDuration = (int) video.getDuration();
                    AppLogger.debug("穿山甲短剧", "play---" + videoDuration);
                }
            }
            // The stored speed code (default 1, which maps to 1.0) is converted by getSpeedRatio
            // and applied to the whole drama on every play.
            float speedRatio = (Integer) PrefsUtil.get(mContext, "speedRatio", 1);
            float realRatio = getSpeedRatio((int) speedRatio);
            dramaWidget.setSpeedPlay(realRatio, DJXPlaySpeedScope.DJX_VIDEO_SPEED_SCOPE_DRAMA);// 设置播放倍速

            AppLogger.debug("穿山甲短剧", "group_id===" + groupId + "  , map  = " + extra);
            String index = (extra.get("index")).toString();
            // playRecord takes the new episode and the drama id as its third-party play id, so the
            // next local save and upload follow the episode now playing.
            episodeIndex = Integer.parseInt(index);
            playRecord.setEpisodeIndex(episodeIndex);
            playRecord.setThirdPlayId(movieId);
            totalEpisodes = (extra.get("total")).toString();
            String title = String.valueOf(extra.get("title"));
            String type = String.valueOf(extra.get("type"));
            String desc = String.valueOf(extra.get("desc"));

            mViewBinding.tvTitle.setText(title);
            mViewBinding.totleNum.setText(totalEpisodes + "集");
            mViewBinding.type.setText(type);
            mViewBinding.tvSpeed.setText("x" + realRatio);
            mViewBinding.tvDesc.setContent("第" + episodeIndex + "集" + " | " + (TextUtils.isEmpty(desc) ? "" : desc), false, null);

            mViewBinding.tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    mViewBinding.tvMore.callOnClick();
                }
            });
            mViewBinding.tvTitle.setVisibility(View.VISIBLE);

            playRecord.setTitle(title);
            playRecord.setTotalEpisode(Integer.parseInt(totalEpisodes));
            playRecord.setDesc(desc);
            playRecord.setCover((extra.get("cover_image")).toString());
            playRecord.setStatus(Integer.parseInt(extra.get("status").toString()));
            playRecord.setVideoDuration(Integer.parseInt(extra.get("video_duration").toString()));
            playRecord.setType((extra.get("type")).toString());


            // Rebuilds one zero-based CountBean per episode, with the playing episode selected.
            // Example: total "12" and index "3" give 12 rows titled 第1集 to 第12集, with row 2
            // selected.
            episodes.clear();
            for (int i = 0; i < Integer.parseInt(totalEpisodes); i++) {
                CountBean countBean = new CountBean();
                countBean.setIndex(i);
                countBean.setTitle("第" + (i + 1) + "集");
                if (i == (Integer.parseInt(index) - 1)) {
                    countBean.setSelect(true);
                } else {
                    countBean.setSelect(false);
                }
                episodes.add(countBean);
            }
            getPraise();
            startFadeOut();
            AppLogger.debug("穿山甲短剧", "onDJXVideoPlay: " + extra);
            ReadRecordManager.getInstance(mContext).start(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
            // 查询对应的影视记录
            UserDataManager.getInstance().searchVideo(movieId, new UserDataManager.DataCallback<VideoSearch>() {
                @Override
                public void onResult(boolean success, VideoSearch data) {
                    AppLogger.debug("穿山甲短剧", "VideoBack: " + data);
                    playRecord.setMovieId(Integer.parseInt(data.getId()));
                    recordHistoryThrottled();
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }

        @Override
        public void onDramaGalleryClick(Map extra) {
            super.onDramaGalleryClick(extra);
            AppLogger.debug("穿山甲短剧", "onDramaGalleryClick: " + extra);
        }

        @Override
        public void onDramaGalleryShow(Map extra) {
            super.onDramaGalleryShow(extra);
            AppLogger.debug("穿山甲短剧", "onDramaGalleryShow: " + extra);
        }

        @Override
        public void onDramaSwitch(Map extra) {
            super.onDramaSwitch(extra);
            AppLogger.debug("穿山甲短剧", "onDramaSwitch: " + extra);
            playing = false;
        }

        @Override
        public void onDurationChange(long videoDuration) {
            // The reported value becomes the record's playDuration, cast to int. saveHistory
            // uploads it, and initDramaItems passes it as currentDuration when the drama is opened
            // again.
            super.onDurationChange(videoDuration);
            CSJShortVideoDetailActivity.this.videoDuration = videoDuration;
            playRecord.setPlayDuration((int) videoDuration);
        }

        @Override
        public void onRewardDialogShow(Map extra) {
            super.onRewardDialogShow(extra);
            AppLogger.debug("穿山甲短剧", "onRewardDialogShow: " + extra);
        }

        @Override
        public void onUnlockDialogAction(String type, Map extra) {
            super.onUnlockDialogAction(type, extra);
            AppLogger.debug("穿山甲短剧", "onUnlockDialogAction: " + type + ",map " + extra);
        }
    }


    /**
     * Logs each ad event from the widget without changing any state.
     */
    public class AdEventListener extends IDJXAdListener {

        @Override
        public void onDJXAdClicked(Map params) {
            super.onDJXAdClicked(params);
            AppLogger.info("穿山甲短剧", "onDJXAdClicked: " + params);
        }

        @Override
        public void onDJXAdFillFail(Map params) {
            super.onDJXAdFillFail(params);
            AppLogger.info("穿山甲短剧", "onDJXAdFillFail: " + params);
        }

        @Override
        public void onDJXAdPlayComplete(Map params) {
            super.onDJXAdPlayComplete(params);
            AppLogger.info("穿山甲短剧", "onDJXAdPlayComplete: " + params);
        }

        @Override
        public void onDJXAdPlayContinue(Map params) {
            super.onDJXAdPlayContinue(params);
            AppLogger.info("穿山甲短剧", "onDJXAdPlayContinue: " + params);
        }

        @Override
        public void onDJXAdPlayPause(Map params) {
            super.onDJXAdPlayPause(params);
            AppLogger.info("穿山甲短剧", "onDJXAdPlayPause: " + params);
        }

        @Override
        public void onDJXAdPlayStart(Map params) {
            super.onDJXAdPlayStart(params);
            AppLogger.info("穿山甲短剧", "onDJXAdPlayStart: " + params);
        }

        @Override
        public void onDJXAdRequest(Map params) {
            super.onDJXAdRequest(params);
            AppLogger.info("穿山甲短剧", "onDJXAdRequest: " + params);
        }

        @Override
        public void onDJXAdRequestFail(int errorCode, String errorMsg, Map params) {
            super.onDJXAdRequestFail(errorCode, errorMsg, params);
            AppLogger.info("穿山甲短剧", "onDJXAdRequestFail: " + errorCode + ",msg " + errorMsg + ",map " + params);
        }

        @Override
        public void onDJXAdRequestSuccess(Map params) {
            super.onDJXAdRequestSuccess(params);
            AppLogger.info("穿山甲短剧", "onDJXAdRequestSuccess: " + params);
        }

        @Override
        public void onDJXAdShow(Map params) {
            super.onDJXAdShow(params);
            AppLogger.info("穿山甲短剧", "onDJXAdShow: " + params);
        }

        @Override
        public void onRewardVerify(Map params) {
            super.onRewardVerify(params);
            AppLogger.info("穿山甲短剧", "onRewardVerify: " + params);
        }

        @Override
        public void onSkippedVideo(Map params) {
            super.onSkippedVideo(params);
            AppLogger.info("穿山甲短剧", "onSkippedVideo: " + params);
        }
    }

}
