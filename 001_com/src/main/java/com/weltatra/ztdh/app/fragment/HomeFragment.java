/*
 * Runs the home screen as a two-page ViewPager. Page 0 is a swipeable short-drama feed supplied by
 * a DJXSdk draw widget, and page 1 is a CSJDPVideoFragment. Over page 0 sits an overlay,
 * playGroup, holding title, episode text and like, collect and share buttons. When the feed starts
 * an item, DrawEventListener.onDJXVideoPlay copies that item's fields into this fragment and fills
 * the overlay. It then calls requestVideoDetail, whose handler fetches praise counts and the
 * introduce text (or calls requestDramaDetail when the returned id is 0). The widget is built in
 * onViewCreated if the SDK has started, otherwise when a started VideoPlayEvent arrives on the
 * EventBus.
 */
package com.weltatra.ztdh.app.fragment;

import ad.AppUtil;
import ad.DebouncedClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;
import com.google.gson.Gson;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.search.SearchActivity;
import com.weltatra.ztdh.app.app.App;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.base.ErrorManager;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.database.VideoRecord;
import com.weltatra.ztdh.app.databinding.FragmentNewHomeBinding;
import com.weltatra.ztdh.app.fragment.csjdy.CSJDPVideoFragment;
import com.weltatra.ztdh.app.util.DialogManager;
import com.weltatra.ztdh.app.util.ShareHelper;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.CollectRequestBean;
import com.weltetor.app.common.net.bean.DetailBodyBean;
import com.weltetor.app.common.net.bean.IntroduceBodyBean;
import com.weltetor.app.common.net.bean.KeyBean;
import com.weltetor.app.common.net.bean.PlatFormBack;
import com.weltetor.app.common.net.bean.PraiseBack;
import com.weltetor.app.common.net.bean.PraiseRequestBean;
import com.weltetor.app.common.net.bean.VideoDetailBack;
import com.weltetor.app.common.net.bean.VideoIntroduceBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.litepal.LitePal;

import jc.BaseEvent;
import jc.EventBus;
import jc.EventSubscriber;
import kc.VideoPlayEvent;
import dialog.LoadingDialog;
import logging.AppLogger;
import rd.AutoDisposeConverter;
import tools.ToastUtil;

public class HomeFragment extends BaseFragment<FragmentNewHomeBinding> {

    /**
     * Created by initDrawWidget and replaced on each rebuild. Its fragment becomes page 0, and its
     * seekTo rewinds a finished feed item.
     */
    public IDJXWidget drawWidget;
    /**
     * Stays null until the widget returns a fragment. Every lifecycle forward checks it first, so
     * early callbacks are skipped rather than sent to a missing fragment.
     */
    public Fragment drawFragment;
    /**
     * Page 1 of the pager. A new instance is made on every initDrawWidget call, including retries
     * and rebuilds.
     */
    public CSJDPVideoFragment videoFragment;
    /**
     * Passed as the count argument to DJXDramaDetailConfig.obtain together with the MODE_SPECIFIC
     * unlock mode.
     */
    public int freeSet=20;
    public int pageCount=10;

    /**
     * Last value reported to DrawEventListener.onDurationChange. It is stored in VideoRecord on
     * page change and handed to the player by the tvMore click, where Math.toIntExact throws
     * ArithmeticException if it exceeds the int range.
     */
    public long duration;
    /**
     * Server detail for the item now playing. onDJXVideoPlay sets it to null and a detail response
     * fills it again. The collect, like, share, more and completion handlers all return early
     * while it is null.
     */
    public VideoDetailBack videoDetail;
    public PraiseBack praiseBack;
    /**
     * Mirrors server state, from the praise-status response or a confirmed toggle. The click
     * handlers send the opposite action: 1 while false, 0 while true.
     */
    public boolean collected=false;
    public boolean praised;

    /**
     * Holds the latest detail request so that a new play can dispose it before its response
     * overwrites videoDetail.
     */
    public Disposable detailDisposable;
    public String dramaType;

    public int episodeIndex;
    public String dramaDesc;
    public VideoIntroduceBack introduceBack;
    /**
     * Stays 0 until the first onDJXVideoPlay parses drama_id. onResume uses 0 to mean nothing has
     * played yet and skips its refresh.
     */
    public int dramaId;
    /**
     * Key for VideoRecord rows. It is parsed from group_id in onDJXVideoPlay and read in
     * onDJXPageChange.
     */
    public int  groupId;
    public  String coverImage;
    public String dramaTitle;
    public Animation showAnimation;
    public Animation hideAnimation;
    /**
     * scheduleAutoHide does nothing while this is false, which is the default.
     */
    public boolean autoHideEnabled;
    /**
     * One shared Runnable instance, so removeCallbacks in cancelAutoHide cancels exactly the task
     * that postDelayed queued.
     */
    public final Runnable hideControlsTask = this::hidePlayGroup;
    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    public PlayEventSubscriber eventSubscriber = new PlayEventSubscriber();
    /**
     * Set when selectTabWhenReady runs before the pager has an adapter. initTabs replays the
     * selection, and selectShortVideoTab clears the flag.
     */
    public boolean pendingTabSelect;
    /**
     * Counts attempts at getting a fragment from the widget. retryDrawInit raises it and a started
     * VideoPlayEvent resets it to 0.
     */
    public int retryCount;
    /**
     * First entry of the list that DJXSdk.service().requestDrama returns for the drama id now
     * playing.
     */
    public DJXDrama drama;
    public Activity activity;


    @Override
    public void loadData() {
    }

    /**
     * Moves the pager to page 1, whose onPageSelected swaps the child fragments, then clears the
     * pending flag.
     */
    public final void selectShortVideoTab() {
        mViewBinding.viewPager.setCurrentItem(1);
        pendingTabSelect = false;
    }

    /**
     * Returns early until initView has built the animations. The fade starts only when the overlay
     * is not already visible, so repeated SDK callbacks do not restart it.
     */
    public void showPlayGroup() {
        if (mViewBinding == null || mViewBinding.playGroup == null || showAnimation == null) {
            return;
        }
        if (mViewBinding.playGroup.getVisibility() != View.VISIBLE) {
            mViewBinding.playGroup.setVisibility(View.VISIBLE);
            mViewBinding.playGroup.startAnimation(showAnimation);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the overlay keeps its layout space and showPlayGroup can
     * fade it back without a relayout.
     */
    private void hidePlayGroup() {
        if (mViewBinding == null || mViewBinding.playGroup == null || hideAnimation == null) {
            return;
        }
        if (mViewBinding.playGroup.getVisibility() == View.VISIBLE) {
            mViewBinding.playGroup.setVisibility(View.INVISIBLE);
            mViewBinding.playGroup.startAnimation(hideAnimation);
        }
    }

    /**
     * Cancelling first keeps at most one pending hide. Each play or continue therefore restarts
     * the 4000 ms countdown instead of stacking hides.
     */
    public void scheduleAutoHide() {
        if (!autoHideEnabled) {
            return;
        }
        cancelAutoHide();
        if (mViewBinding == null || mViewBinding.playGroup == null) {
            return;
        }
        // The delay is in milliseconds, so the overlay fades out 4 seconds after the last schedule
        // unless cancelAutoHide runs first.
        mViewBinding.playGroup.postDelayed(hideControlsTask, 4000);
    }

    public void cancelAutoHide() {
        if (mViewBinding == null || mViewBinding.playGroup == null) {
            return;
        }
        mViewBinding.playGroup.removeCallbacks(hideControlsTask);
    }

    /**
     * Builds 300 ms alpha fades for the overlay and wires the search, collect, like and share
     * buttons. The toggles rely on collected and praised, which are filled once detail and praise
     * status arrive.
     */
    @Override
    public void initView() {
        showAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.setDuration(300);
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(300);
        mViewBinding.ivSearch.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        mViewBinding.rlCollect.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The icon and flag change only after the server accepts, in onCollectResult.
                // Repeated taps while the request is pending therefore send the same action again.
                if (collected) {
                    collectVideo(0);
                } else {
                    collectVideo(1);
                }
            }
        });
        mViewBinding.rlZan.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (praised) {
                    praiseVideo(0);
                } else {
                    praiseVideo(1);
                }
            }
        });
        mViewBinding.rlForward.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The share URL comes from platform info, and the title, cover and id come from
                // fields set in onDJXVideoPlay. A failure in loading platform info only shows a
                // toast.
                UserDataManager.getInstance().loadPlatformInfo(new UserDataManager. DataCallback(){
                    @Override
                    public void onError(Exception e) {
                       ToastUtil.show(getActivity(),"信息获取失败！");
                    }
                    @Override
                    public void onResult(boolean isSuccess, Object data) {
                        PlatFormBack config = (PlatFormBack) data;
                        // Until the current item's detail has loaded there is nothing to share, so
                        // the dialog is skipped.
                        if(videoDetail==null){
                            return;
                        }
                        ShareHelper.ShareInfo contentInfo=new ShareHelper.ShareInfo();
                        contentInfo.url = config.shareUrl;
                        contentInfo.title = dramaTitle;
                        contentInfo.des = "边看短剧还能边赚钱，赶紧来~";
                        contentInfo.imgUrl = coverImage;
                        contentInfo.imgOnly = true;
                        contentInfo.typeId = "S1";
                        contentInfo.movieId = String.valueOf(dramaId);
                        DialogManager.getInstance().showShareDialog(getActivity(),contentInfo);
                    }
                }, false);
            }
        });
    }

    /**
     * Builds the detail config and draw params and creates the widget. The SDK's own top info,
     * bottom info, more button and back button are hidden because this fragment's overlay replaces
     * them. The same AdEventListener type is attached to both the detail config and the draw
     * params.
     */
    private void initDrawWidget(){
        DJXDramaDetailConfig detailConfig = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, freeSet,new DramaUnlockListener())
                .hideTopInfo(true)
                .hideBottomInfo(true)
                .hideMore(true)
                .hideBack(true, null)
                .listener(new DramaEventListener())
                .adListener(new AdEventListener());

        DJXWidgetDrawParams params = DJXWidgetDrawParams.obtain()
                .adOffset(0)
                .drawContentType(1)
                .drawChannelType(1)
                .hideClose(true, null)
                .hideChannelName(true)
                .hideDramaEnter(true)
                .hideDramaInfo(true)
                .detailConfig(detailConfig)
                .listener(new DrawEventListener())
                .adListener(new AdEventListener());

        // When the widget has no fragment yet, App.notifyDramaSdkState is called and another
        // attempt is posted after 300 ms. retryDrawInit raises retryCount before each attempt, so
        // attempts with counts 0 through 3 each reschedule, giving at most four retries.
        drawWidget = DJXSdk.factory().createDraw(params);
        drawFragment = drawWidget.getFragment();
        videoFragment=new CSJDPVideoFragment();
        if (drawFragment == null && retryCount <= 3) {
            App.instance.notifyDramaSdkState();
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryDrawInit(), 300);
            return;
        }
        // Passes this fragment's current visibility hint so the feed starts in the same visible
        // state.
        drawFragment.setUserVisibleHint(getUserVisibleHint());
        initTabs();
        // Page 0 is the first page, so page 1's fragment is hidden from the start. commitNow
        // applies the hide before the method returns.
        getChildFragmentManager().beginTransaction().hide(videoFragment).commitNow();
    }

    /**
     * Fallback detail request, used when onVideoDetailResult got id 0. Its handler stores the
     * detail and requests the introduce text but does not request praise status, and errors are
     * only printed.
     */
    public void requestDramaDetail() {
        DetailBodyBean body= new DetailBodyBean();
        body.id=dramaId;
        body.typeId= "S1";
        body.source=1;
        // userId falls back to an empty string when getUserInfo() returns null.
        body.userId=UserDataManager.getInstance().getUserInfo()!=null ? UserDataManager.getInstance().getUserInfo().id+"":"";
        AppLogger.debug("短剧滑滑流", "request bean: " + body);
        detailDisposable = getApiService().videoDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onDramaDetailResult(response);
                }, HomeFragment::onDramaError);
    }
    /**
     * Main detail request, issued on each play and on resume. The typeId is fixed to "S1" and
     * source to 1. Its handler fans out to praise status and introduce, and a failure shows a
     * network toast.
     */
    private void requestVideoDetail() {
        DetailBodyBean body= new DetailBodyBean();
        body.id=dramaId;
        body.typeId= "S1";
        body.source=1;
        body.userId=UserDataManager.getInstance().getUserInfo()!=null ? UserDataManager.getInstance().getUserInfo().id+"":"";
        AppLogger.debug("短剧滑滑流", "request bean: " + body);
        detailDisposable = getApiService().videoDetail(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onVideoDetailResult(response);
                }, this::onDetailError);
    }
    /**
     * Sends a plain map rather than a signed body, with episodeIndex 0 so counts cover the whole
     * drama. typeId comes from the server detail, while the toggle requests hard-code "S1".
     */
    private void requestPraiseStatus() {
        if(videoDetail==null){
            return;
        }
        Map<String,Object> map=new HashMap<>();
        map.put("episodeIndex",0);
        map.put("movieId",dramaId);
        map.put("typeId",videoDetail.typeId);
        map.put("source",1);
        AppLogger.debug("短剧滑滑流",map.toString());
        getApiService().totalPraise(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPraiseStatusResult,HomeFragment::onPraiseStatusError);
    }

    /**
     * Caches the host activity as soon as the fragment attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated, so no VideoPlayEvent can rebuild the
        // widget after destruction.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lifecycle calls are forwarded to the draw fragment so its state follows this one; they
        // are skipped until the widget has given its fragment.
        if(drawFragment!=null) {
            drawWidget.getFragment().onHiddenChanged(hidden);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(drawFragment!=null) {
            drawWidget.getFragment().onPause();

        }
    }

    /**
     * Forwards resume to the feed. When returning to a visible screen after something has played,
     * it also reloads counts and detail, which picks up likes or collects made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(drawFragment!=null) {
        drawWidget.getFragment().onResume();

        }
        if(dramaId!=0 && isVisible()){
            requestPraiseStatus();
            requestVideoDetail();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Registering happens before the SDK check, so that when the SDK is not started yet a later
     * started VideoPlayEvent can still build the widget.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
        if (DJXSdk.isStartSuccess()) {
            initDrawWidget();
        }
    }

    /**
     * Binds the two pages and the MagicIndicator tabs. The adapter's fixed count of 2 matches the
     * two titles, and any position other than 0 returns videoFragment.
     */
    public final void initTabs(){

        FragmentPagerAdapter adapter= new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return drawFragment;
                }
                return videoFragment;

            }

            @Override
            public int getCount() {
                return 2;
            }
        };
        mViewBinding.viewPager.setAdapter(adapter);

        CommonNavigator commonNavigator=new CommonNavigator(getContext());
        String[] titles= new String[]{"推荐","短视频"};
        CommonNavigatorAdapter tabNavigatorAdapter=new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.WHITE);
                // 把 Indicator 的模式改为 MODE_EXACTLY 即可
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView titleView = new ClipPagerTitleView(context);
                titleView.setText(titles[index]);
                titleView.setTextSize(UIUtil.dip2px(context,18));
                titleView.setClipColor(Color.WHITE);
                titleView.setTextColor(Color.parseColor("#cccccc"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewBinding.viewPager.setCurrentItem(index);

                    }
                });
                return titleView;
            }
        };
        commonNavigator.setAdapter(tabNavigatorAdapter);
        // The navigator is not tied to the pager, so each pager callback is forwarded to
        // magicIndicator by hand to keep the line indicator in step.
        mViewBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mViewBinding.magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mViewBinding.magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                mViewBinding.magicIndicator.onPageSelected(position);
                // The overlay belongs to the drama feed, so it is shown on page 0 and made GONE on
                // page 1. The page being left gets onHiddenChanged(true) before the hide and show
                // transactions, and commitNow applies each one before the next.
                if(position==0){
                    videoFragment.onHiddenChanged(true);
                    mViewBinding.playGroup.setVisibility(View.VISIBLE);
                    getChildFragmentManager().beginTransaction().hide(videoFragment).commitNow();
                    getChildFragmentManager().beginTransaction().show(drawFragment).commitNow();

                }else{
                    mViewBinding.playGroup.setVisibility(View.GONE);
                    drawFragment.onHiddenChanged(true);
                    getChildFragmentManager().beginTransaction().hide(drawFragment).commitNow();
                    getChildFragmentManager().beginTransaction().show(videoFragment).commitNow();

                }
            }
        });

        mViewBinding.magicIndicator.setNavigator(commonNavigator);
        // An earlier selectTabWhenReady call arrived before the adapter existed, so the selection
        // is replayed now.
        if (pendingTabSelect) {
            selectTabWhenReady();
        }
    }

    /**
     * Raises the attempt count before rebuilding so the limit in initDrawWidget is eventually
     * reached.
     */
    public final void retryDrawInit() {
        retryCount++;
        initDrawWidget();
    }

    public static void onDramaError(Throwable throwable){
        throwable.printStackTrace();
    }

    /**
     * Success stores the detail and goes straight to requestIntroduce. Failure is passed to
     * ErrorManager.handleError.
     */
    public final void onDramaDetailResult(BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
                videoDetail=(VideoDetailBack)response.getData();
                requestIntroduce();
            } else {
            ErrorManager.handleError(response);
        }
    }

    /**
     * Praise status is requested before the id check, using dramaId and the returned typeId. A
     * returned id of 0 sends a second detail request through requestDramaDetail instead of loading
     * the introduce text.
     */
    public final void onVideoDetailResult(BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
            videoDetail=(VideoDetailBack)response.getData();
            requestPraiseStatus();
            if(videoDetail.id==0){
                requestDramaDetail();
            }else {
                requestIntroduce();
            }
            } else {
            ErrorManager.handleError(response);
        }
    }
    public final void onDetailError(Throwable throwable){
        throwable.printStackTrace();
        ToastUtil.show(mContext,"网络异常，请稍后再试");
    }

    private static void onPraiseStatusError(Throwable throwable){
        throwable.printStackTrace();
    }
    private  void onPraiseStatusResult(BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
            // Requires code 200 on top of the isSuccess check. Otherwise nothing on screen changes.
            if (response.getCode() == 200) {
                praiseBack = (PraiseBack)response.getData();
                praised=praiseBack.isPraise;
                mViewBinding.tvZanCount.setText(AppUtil.formatCount(praiseBack.total));
                mViewBinding.tvCollectCount.setText(AppUtil.formatCount(praiseBack.collectNum));
                mViewBinding.tvForwardCount.setText(AppUtil.formatCount(praiseBack.shareNum));

                if (praised) {
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan);
                } else {
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan_default);
                }
                collected = praiseBack.isCollect;
                if (collected) {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_collected);
                } else {
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_uncollect);
                }
            }
        }else{
            ErrorManager.handleError(response);
        }
    }
    /**
     * Uses the id and typeId from the server detail rather than dramaId. Unlike the other requests
     * here, it goes through AutoDisposeConverter.bind(this).
     */
    public void requestIntroduce() {
        IntroduceBodyBean body=new IntroduceBodyBean();
        body.id=videoDetail.id;
        body.typeId=videoDetail.typeId;

        getApiService().movieDesc(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDisposeConverter.bind(this))
                .subscribe(this::onIntroduceResult,this::onIntroduceError)
                .isDisposed();
    }
    /**
     * An empty or null filings value clears the text instead of leaving the previous item's text.
     * The loading dialog is dismissed on both branches.
     */
    public final void onIntroduceResult(BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
            introduceBack=(VideoIntroduceBack)response.getData();
            if(!TextUtils.isEmpty(introduceBack.filings)) {
                mViewBinding.beian.setText(introduceBack.filings);
            }else{
                mViewBinding.beian.setText("");
            }
            } else {
            ErrorManager.handleError(response);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Prints the error and shows the network toast.
     */
    public final void onIntroduceError(Throwable throwable){
        throwable.printStackTrace();
        ToastUtil.show(mContext,"网络异常，请稍后再试");

    }
    /**
     * Serialises the bean to JSON, encrypts it into KeyBean.key, and signs the timestamp with a
     * key-value string in alphabetical key order. With action 1 and id 57 the signed string is
     * "action1id57source0typeIdS1". The timestamp is in seconds: 12345678901 ms gives "12345678".
     */
    private void collectVideo(int action){
        if(videoDetail==null){
            return;
        }
        LoadingDialog.show(mContext);
        CollectRequestBean bean= new CollectRequestBean();
        bean.setAction(action);
        bean.setId(videoDetail.id);
        bean.setTypeId("S1");
        AppLogger.debug("短剧滑滑流",bean.toString());
        String text=new Gson().toJson(bean);
        String timestamp=""+ System.currentTimeMillis()/1000;
        String sign= AppUtil.sign(timestamp,"action"+bean.action+"id"+bean.id+"source"+0+"typeId"+bean.typeId);
        KeyBean keyBean=new KeyBean();
        keyBean.key=AppUtil.encrypt(text);
        getApiService().collectMovie(timestamp,sign, keyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onCollectResult(action,response);
                }, this::onCollectError);
    }

    /**
     * Built like collectVideo, but the signed string names the id movieId and includes
     * episodeIndex. For action 0 and id 57 it is "action0episodeIndex0movieId57source0typeIdS1".
     */
    private void praiseVideo(int action){
        if(videoDetail==null){
            return;
        }
        LoadingDialog.show(mContext);
        PraiseRequestBean bean= new PraiseRequestBean();
        bean.action=action;
        bean.id=videoDetail.id;

        bean.typeId="S1";
        bean.episodeIndex=0;
        String text=new Gson().toJson(bean);
        String timestamp=""+ System.currentTimeMillis()/1000;
        String sign= AppUtil.sign(timestamp,"action"+bean.action+"episodeIndex"+bean.episodeIndex+"movieId"+bean.id+"source"+0+"typeId"+bean.typeId);
        KeyBean keyBean=new KeyBean();
        keyBean.key=AppUtil.encrypt(text);
        getApiService().doPraise(timestamp,sign, keyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onPraiseResult(action,response);
                },HomeFragment::onPraiseError);
    }

    /**
     * The icon and flag are set from the action that was sent, not from response data. The
     * follow-up requestPraiseStatus then refreshes the counts and may reset both from the server.
     * The dialog is dismissed on every path.
     */
    public final void onCollectResult(int action,BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
        if(action==0){
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_uncollect);
            collected=false;
        } else{
                mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_collected);
                collected=true;
            }
            requestPraiseStatus();
        }else{
            ErrorManager.handleError(response);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Prints the error, shows the network toast and dismisses the loading dialog.
     */
    public final void onCollectError(Throwable throwable){
        throwable.printStackTrace();
        ToastUtil.show(mContext,"网络异常，请稍后再试");
        LoadingDialog.dismiss();
    }

    /**
     * As in onPraiseStatusResult, a response that passes isSuccess but lacks code 200 changes
     * nothing. The dialog is still dismissed.
     */
    public final void onPraiseResult(int action,BaseResponse response) {
        if(ErrorManager.isSuccess(response)) {
            if (response.getCode() == 200) {
                if (action == 0) {
                    praised = false;
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan_default);
                    ToastUtil.show(mContext, "取消点赞");
                } else {
                    praised = true;
                    mViewBinding.ivZan.setImageResource(R.drawable.icon_home_zan);
                    ToastUtil.show(mContext, "点赞成功");
                }
                requestPraiseStatus();
            }
        }else{
            ErrorManager.handleError(response);
        }
        LoadingDialog.dismiss();
    }

    /**
     * Static because it touches no instance state. It prints the error and dismisses the dialog.
     */
    public static void onPraiseError(Throwable throwable){
        throwable.printStackTrace();
        LoadingDialog.dismiss();
    }

    /**
     * Lets an external play-start signal rebuild the feed. This covers the case where
     * onViewCreated ran before the SDK had started.
     */
    public class PlayEventSubscriber implements EventSubscriber {
        @Override
        public void onEvent(BaseEvent event) {

            // Only a VideoPlayEvent with started set rebuilds the draw widget. Other events are ignored.
            if (event instanceof VideoPlayEvent) {
                VideoPlayEvent playEvent = (VideoPlayEvent) event;
                if (playEvent.started) {
                    // Resets the count so the rebuild gets the full set of fragment retries again.
                    retryCount = 0;
                    initDrawWidget();
                }
            }
        }
    }

    /**
     * Passed to DJXDramaDetailConfig.obtain. Its two flow callbacks only log the drama, and
     * showCustomAd has an empty body.
     */
    public class DramaUnlockListener implements IDJXDramaUnlockListener {

        @Override
        public void showCustomAd(DJXDrama drama, CustomAdCallback customAdCallback) {
        }

        @Override
        public void unlockFlowStart(DJXDrama drama, UnlockCallback unlockCallback, Map map) {
            AppLogger.verbose("短剧滑滑流", "unlockFlowStart: " + drama);
        }

        @Override
        public void unlockFlowEnd(DJXDrama drama, UnlockErrorStatus errorStatus, Map map) {
            AppLogger.verbose("短剧滑滑流", "unlockFlowEnd: " + drama);
        }
    }



    /**
     * Detail-page callbacks, mostly logging. Its onDurationChange only logs, so duration is
     * tracked solely by DrawEventListener.
     */
    public class DramaEventListener extends IDJXDramaListener {
        @Override
        public View createCustomView(ViewGroup container, Map map) {
            AppLogger.verbose("短剧滑滑流", "createCustomView: " + map);
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_item, null);
            TextView textView = view.findViewById(R.id.tv_title);
            // Expects the SDK map to carry a title entry. toString on a missing entry would throw
            // NullPointerException.
            textView.setText(map.get("title").toString());
            return view;
        }

        @Override
        public void onDurationChange(long duration) {
            super.onDurationChange(duration);
            AppLogger.verbose("短剧滑滑流", "onDurationChange: current" + duration);
        }

        @Override
        public void onDJXClose() {
            super.onDJXClose();
            AppLogger.verbose("短剧滑滑流", "onDJXClose: ");
        }

        @Override
        public void onDJXVideoCompletion(Map playInfo) {
            super.onDJXVideoCompletion(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoCompletion: " + playInfo);
        }

        @Override
        public void onDJXVideoPause(Map playInfo) {
            super.onDJXVideoPause(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoPause: " + playInfo);
        }

        @Override
        public void onDJXVideoContinue(Map playInfo) {
            super.onDJXVideoContinue(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoContinue: " + playInfo);
        }

        @Override
        public void onDJXVideoOver(Map playInfo) {
            super.onDJXVideoOver(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoOver: " + playInfo);
        }

        @Override
        public void onDJXVideoPlay(Map playInfo) {
            super.onDJXVideoPlay(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoPlay: " + playInfo);
        }

        @Override
        public void onDramaGalleryShow(Map playInfo) {
            super.onDramaGalleryShow(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDramaGalleryShow: " + playInfo);
        }

        @Override
        public void onDramaGalleryClick(Map playInfo) {
            super.onDramaGalleryClick(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDramaGalleryClick: " + playInfo);
        }

        @Override
        public void onDramaSwitch(Map playInfo) {
            super.onDramaSwitch(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDramaSwitch: " + playInfo);
        }

        @Override
        public void onRewardDialogShow(Map playInfo) {
            super.onRewardDialogShow(playInfo);
            AppLogger.verbose("短剧滑滑流", "onRewardDialogShow: " + playInfo);
        }

        @Override
        public void onUnlockDialogAction(String showType, Map playInfo) {
            super.onUnlockDialogAction(showType, playInfo);
            AppLogger.verbose("短剧滑滑流", "onUnlockDialogAction: " + showType + ",map " + playInfo);
        }

        @Override
        public void onDJXSeekTo(int direction, long progress) {
            super.onDJXSeekTo(direction, progress);
            AppLogger.verbose("短剧滑滑流", "onDJXSeekTo: " + direction + ", time: " + progress);
        }

        @Override
        public void onDJXRequestFail(int errorCode, String errorMsg, Map requestInfo) {
            super.onDJXRequestFail(errorCode, errorMsg, requestInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestFail: " + errorCode + ",msg " + errorMsg + ",map " + requestInfo);
        }

        @Override
        public void onDJXRequestSuccess(List dramaList) {
            super.onDJXRequestSuccess(dramaList);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestSuccess: " + dramaList);
        }

        @Override
        public void onDJXRequestStart(Map requestInfo) {
            super.onDJXRequestStart(requestInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestStart: " + requestInfo);
        }

        @Override
        public void onDJXPageChange(int drawPosition, Map playInfo) {
            super.onDJXPageChange(drawPosition, playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXPageChange: " + drawPosition + ", map: " + playInfo);
        }
    }

    /**
     * Attached to both the detail config and the draw params. Every callback calls super and logs.
     */
    public class AdEventListener extends IDJXAdListener {

        @Override
        public void onDJXAdRequest(Map map) {
            super.onDJXAdRequest(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdRequest: " + map);
        }

        @Override
        public void onDJXAdRequestFail(int errorCode, String errorMsg, Map requestInfo) {
            super.onDJXAdRequestFail(errorCode, errorMsg, requestInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXAdRequestFail: " + errorCode + ",msg " + errorMsg + ",map " + requestInfo);
        }

        @Override
        public void onDJXAdRequestSuccess(Map map) {
            super.onDJXAdRequestSuccess(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdRequestSuccess: " + map);
        }

        @Override
        public void onDJXAdShow(Map map) {
            super.onDJXAdShow(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdShow: " + map);
        }

        @Override
        public void onRewardVerify(Map map) {
            super.onRewardVerify(map);
            AppLogger.verbose("短剧滑滑流", "onRewardVerify: " + map);
        }

        @Override
        public void onSkippedVideo(Map map) {
            super.onSkippedVideo(map);
            AppLogger.verbose("短剧滑滑流", "onSkippedVideo: " + map);
        }

        @Override
        public void onDJXAdPlayComplete(Map map) {
            super.onDJXAdPlayComplete(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdPlayComplete: " + map);
        }

        @Override
        public void onDJXAdPlayStart(Map map) {
            super.onDJXAdPlayStart(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdPlayStart: " + map);
        }

        @Override
        public void onDJXAdPlayContinue(Map map) {
            super.onDJXAdPlayContinue(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdPlayContinue: " + map);
        }

        @Override
        public void onDJXAdPlayPause(Map map) {
            super.onDJXAdPlayPause(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdPlayPause: " + map);
        }

        @Override
        public void onDJXAdClicked(Map map) {
            super.onDJXAdClicked(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdClicked: " + map);
        }

        @Override
        public void onDJXAdFillFail(Map map) {
            super.onDJXAdFillFail(map);
            AppLogger.verbose("短剧滑滑流", "onDJXAdFillFail: " + map);
        }
    }

    /**
     * Feed callbacks that drive this fragment. They update the item fields on play, show the
     * overlay on request start or fail, pause and over, schedule auto-hide on continue, and
     * persist VideoRecord on page change.
     */
    public class DrawEventListener extends IDJXDrawListener {
        @Override
        public View createCustomView(ViewGroup container, Map map) {
            AppLogger.verbose("短剧滑滑流", "createCustomView: " + map);
            return super.createCustomView(container, map);
        }

        @Override
        public void onChannelTabChange(int channelId) {
            super.onChannelTabChange(channelId);
            AppLogger.verbose("短剧滑滑流", "onChannelTabChange: " + channelId);
        }

        @Override
        public void onDJXReportResult(boolean succeeded, Map map) {
            super.onDJXReportResult(succeeded, map);
            AppLogger.verbose("短剧滑滑流", "onDJXReportResult: " + succeeded + ",map " + map);
        }

        @Override
        public void onDJXClose() {
            super.onDJXClose();
        }

        /**
         * When a feed item finishes, the full player opens at the next episode. Feed index 3
         * becomes episodeIndex 4. The copy leaves videoDetail untouched, and duration -1 is passed
         * in place of a position.
         */
        @Override
        public void onDJXVideoCompletion(Map playInfo) {
            super.onDJXVideoCompletion(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoCompletion: " + playInfo);
            if(videoDetail==null){
                return;
            }
            VideoDetailBack tempDetail=videoDetail.copy();
            tempDetail.episodeIndex=(int)playInfo.get("index")+1;
            tempDetail.duration=-1;
            // Rewinds the feed item to the start before the player is opened.
            drawWidget.seekTo(0);
            AppUtil.openPlayer(mContext,tempDetail);
        }

        @Override
        public void onDJXRefreshFinish() {
            super.onDJXRefreshFinish();
            AppLogger.verbose("短剧滑滑流", "onDJXRefreshFinish: ");
        }

        /**
         * Saves a VideoRecord for groupId and duration, whatever values those fields hold when the
         * page changes; onDJXVideoPlay and onDurationChange set them. Every matching row triggers
         * updateAll on the same where clause. A new row is saved only when no row matches.
         */
        @Override
        public void onDJXPageChange(int drawPosition, Map videoInfo) {
            super.onDJXPageChange(drawPosition, videoInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXPageChange: " + drawPosition + ",map " + videoInfo);
            boolean exist=false;
            for (VideoRecord videoRecord:LitePal.findAll(VideoRecord.class)){
                if(videoRecord.getVideoId()==groupId){
                    exist=true;
                    VideoRecord record=new VideoRecord();
                    record.setVideoId(groupId);
                    record.setDuration(duration);
                    AppLogger.debug("短剧滑滑流","duration---"+duration);
                    record.updateAll("videoId = ?", groupId+"");
                }
            }
            if(!exist) {
                VideoRecord record = new VideoRecord();
                record.setVideoId(groupId);
                record.setDuration(duration);
                AppLogger.debug("短剧滑滑流","duration---"+duration);
                record.save();
            }
        }

        @Override
        public void onDJXSeekTo(int direction, long progress) {
            super.onDJXSeekTo(direction, progress);
            AppLogger.verbose("短剧滑滑流", "onDJXSeekTo: position " + direction + ",time " + progress);
        }

        @Override
        public void onDJXRequestFail(int errorCode, String errorMsg, Map requestInfo) {
            super.onDJXRequestFail(errorCode, errorMsg, requestInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestFail: " + errorCode + ",msg " + errorMsg + ",map " + requestInfo);
            showPlayGroup();
        }

        @Override
        public void onDJXRequestSuccess(List dramaList) {
            super.onDJXRequestSuccess(dramaList);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestSuccess: " + dramaList);
        }

        @Override
        public void onDJXRequestStart(Map requestInfo) {
            super.onDJXRequestStart(requestInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXRequestStart: " + requestInfo);
            showPlayGroup();
        }

        @Override
        public void onDJXVideoPause(Map playInfo) {
            super.onDJXVideoPause(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoPause: " + playInfo);
            showPlayGroup();
            markVideoPaused();
        }

        @Override
        public void onDJXVideoContinue(Map playInfo) {
            super.onDJXVideoContinue(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoContinue: " + playInfo);
            markVideoPlaying();
            scheduleAutoHide();
        }

        @Override
        public void onDJXVideoOver(Map playInfo) {
            super.onDJXVideoOver(playInfo);
            AppLogger.verbose("短剧滑滑流", "onDJXVideoOver: " + playInfo);
            showPlayGroup();
        }

        /**
         * Refreshes all per-item state for the item that just started. It parses ids and text from
         * playInfo, fills the overlay, fetches the DJXDrama, rebinds tvMore, then resets and
         * re-requests the server detail.
         */
        @Override
        public void onDJXVideoPlay(Map playInfo) {
            super.onDJXVideoPlay(playInfo);
            markVideoPlaying();
            AppLogger.verbose("短剧滑滑流", "onDJXVideoPlay: " + playInfo);
            // String.valueOf turns a missing key into "null", so drama_id and group_id must be
            // numeric or the parse calls below throw NumberFormatException.
            String drama_id=String.valueOf(playInfo.get("drama_id"));
            // This local shadows the groupId field, which is why the field is assigned through
            // HomeFragment.this below.
            String groupId=String.valueOf(playInfo.get("group_id"));
            episodeIndex=Integer.parseInt(playInfo.get("index").toString());
            dramaTitle=String.valueOf(playInfo.get("title"));
            String total=playInfo.get("total").toString();
            dramaType= String.valueOf(playInfo.get("type"));
            dramaDesc= String.valueOf(playInfo.get("desc"));
            coverImage= String.valueOf(playInfo.get("cover_image"));
            mViewBinding.beian.setText("");
            mViewBinding.tvTitle.setText(dramaTitle);
            mViewBinding.totleNum.setText(total+"集");
            mViewBinding.type.setText(dramaType);
            mViewBinding.tvDesc.setContent("第"+episodeIndex+"集"+" | "+dramaDesc,false,null);
            // Tapping the title acts as a tap on tvMore, which is rebound further down.
            mViewBinding.tvTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    mViewBinding.tvMore.callOnClick();
                }
            });
            mViewBinding.tvTitle.setVisibility(View.VISIBLE);
            mViewBinding.tvMore.setVisibility(View.VISIBLE);
            List<Long> ids=new ArrayList<>();
            ids.add(Long.parseLong(drama_id));
            // Fetches the SDK drama object for this id and keeps the first result in drama. Errors
            // are only logged.
            DJXSdk.service().requestDrama(ids, new IDJXService.IDJXCallback<List>() {
                @Override
                public void onSuccess(List list, DJXOthers djxOthers) {
                    AppLogger.debug("短剧滑滑流","list:"+list.size());
                    drama=(DJXDrama)list.get(0);
                }

                @Override
                public void onError(DJXError djxError) {
                    AppLogger.debug("短剧滑滑流","获取穿山甲短剧信息出错: "+djxError.code+", msg:"+djxError.msg);
                }
            });
        mViewBinding.tvMore.setVisibility(View.VISIBLE);
        // Rebound on every play so the click captures this playInfo. The player opens at this
        // item's feed index, with the last reported duration.
        mViewBinding.tvMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(videoDetail==null){
                    return;
                }
                videoDetail.duration= Math.toIntExact(duration);
                videoDetail.episodeIndex=(Integer) playInfo.get("index");
                AppUtil.openPlayer(mContext,videoDetail);
            }
        });
            dramaId=Integer.parseInt(drama_id);
            HomeFragment.this.groupId=Integer.parseInt(groupId);
            // Only logs the stored duration for the new groupId.
            for (VideoRecord videoRecord:LitePal.findAll(VideoRecord.class)){
                if(videoRecord.getVideoId()==HomeFragment.this.groupId){
                    AppLogger.debug("短剧滑滑流","play---"+(int)videoRecord.getDuration());
                }
            }
            // Disposing the earlier request stops a late response for the previous item from
            // refilling videoDetail after it is cleared.
            if (detailDisposable != null) {
                detailDisposable.dispose();
            }
            // Cleared so the toggles, share and more clicks do nothing until the new item's detail
            // arrives.
            videoDetail=null;
            requestVideoDetail();
            scheduleAutoHide();
        }

       /**
        * Qualified with HomeFragment.this because the parameter shadows the field.
        */
       @Override
       public void onDurationChange(long duration) {
           super.onDurationChange(duration);
           HomeFragment.this .duration=duration;
       }
    }

    /**
     * Forwards the visibility hint to the feed fragment once it exists. Before that,
     * initDrawWidget copies the current hint across when the fragment is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(drawFragment!=null) {
        drawWidget.getFragment().setUserVisibleHint(isVisibleToUser);

        }
    }

    /**
     * Until videoFragment and the adapter exist, only the flag is set and initTabs performs the
     * selection later. Otherwise the switch is posted to run after the pager's pending work.
     */
    public void selectTabWhenReady() {
        if (videoFragment == null || mViewBinding.viewPager.getAdapter() == null) {
            pendingTabSelect = true;
            return;
        }
        mViewBinding.viewPager.post(this::selectShortVideoTab);
    }
}
