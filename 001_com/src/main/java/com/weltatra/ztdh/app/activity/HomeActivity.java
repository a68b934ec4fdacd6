/*
 * Hosts the main bottom-tab screen and links it to the external SDK that supplies the center and
 * mall pages. initView builds the tabs and loads the welfare config, whose callback starts the
 * first fragment setup through initLocalHomeFragment. It also registers a global SDK listener for
 * ads, logout and user info, and keeps the SDK login in step with user-type changes from
 * UserDataManager's LiveData. Tab clicks, event-bus messages and SDK switch requests all end in
 * selectTab, which hides currentFragment and shows or adds an entry of fragments; callback classes
 * rebuild that array asynchronously, so selectTab re-runs setup and retries when entries are
 * missing. Reward-ad requests pass through a countdown that refuses requests after ad errors.
 */
package com.weltatra.ztdh.app.activity;

import tools.ReadRecordManager;
import tools.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import countdown.AdCountdownManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.login.LoginCenterActivity;
import com.weltatra.ztdh.app.activity.setting.YoungActivity;
import com.weltatra.ztdh.app.app.AppConstants;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.base.OnValueSelectListener;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.databinding.AcHomeBinding;
import com.weltatra.ztdh.app.fragment.HomeFragment;
import com.weltatra.ztdh.app.fragment.MineFragment;
import com.weltatra.ztdh.app.fragment.MoneyFragment;
import com.weltatra.ztdh.app.fragment.csjdy.CSJDPVideoFragment;
import com.weltatra.ztdh.app.fragment.csjnov.CSJNovVideoFragment2;
import com.weltatra.ztdh.app.fragment.recommend.RecommendFragment;
import com.weltatra.ztdh.app.util.DialogManager;
import com.weltatra.ztdh.app.view.HomeTabItemView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.CheckTypeBack;
import com.weltetor.app.common.net.bean.SwitchConfig;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.common.bean.WelteTorAdTypeBean;
import com.weltetor.sdk.interfaces.OnAdControlCallback;
import com.weltetor.sdk.interfaces.OnUserInfoCallback;
import com.weltetor.sdk.interfaces.WelteTorAdControl;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import app.ads.AdManager;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.Subscriber;

import prefs.PrefsReader;

import logging.AppLogger;
import logging.UserStateNotifier;

import account.VipStatusManager;
import account.XiaoJuLoginHelper;

public class HomeActivity extends BaseActivity<AcHomeBinding> {
    public BaseFragment novelFragment;
    public Fragment weltetorFragment;                                    //小桔SDK的fragment
    public Fragment weltetorMallHomeFragment;                            //小桔SDK商城的首页
    public HomeFragment homeFragment;
    public RecommendFragment recommendFragment;                        //推荐fragment
    public CSJDPVideoFragment videoFragment;
    /**
     * Indexed by tab position. With the SDK on, it holds home, recommend, SDK home, SDK mall and
     * mine (0 to 4), and slots 2 and 3 may be null. Otherwise it holds video, recommend, money and
     * mine. It stays null until the first setup finishes, which selectTab checks.
     */
    public Fragment[] fragments;

    /**
     * The page that selectTab hides before it shows the next one; it is set whenever the container
     * content is replaced or a tab is shown.
     */
    public Fragment currentFragment;

    /**
     * Five entries that line up with the fragment indexes; entry 2 is an unattached placeholder
     * for the center image, which has its own click handler.
     */
    public HomeTabItemView[] tabViews;
    /**
     * Id of the last category named 短剧 returned by checkTypeList, also persisted through
     * PrefsReader.
     */
    public String selectedTypeId;

    /**
     * True between onResume and onPause; when it is false, the event-bus handlers relaunch the
     * activity with an intent instead of switching tabs.
     */
    public boolean resumed = false;
    /**
     * Last user type seen by the LiveData observer; -1 makes the first emission count as a change
     * unless its type is also -1.
     */
    public int userType = -1;

    // 退出时间戳
    public long lastBackPressTime = 0;

    /**
     * Throttles reward-ad requests: showRewardAd checks it first, an ad error starts it and a
     * shown ad resets its count.
     */
    public AdCountdownManager timerManager;

    // 使用 OnBackPressedCallback 处理返回键
    public OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // 判断时间间隔
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                // 双击退出
                finish();
            } else {
                // 弹出提示
                ToastUtil.show(HomeActivity.this, "再按一次退出应用");
                // Records the first press. A second press within 2000 ms finishes the activity: a
                // first press at 10000 ms and a second at 11500 ms gives 12000 > 11500, so it
                // exits, while a second press at 12500 ms only shows the toast again and re-arms.
                lastBackPressTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Exposes the inherited TAG so the callback classes in this package can use it in their log
     * lines.
     */
    static String getLogTag(HomeActivity activity) {
        return activity.TAG;
    }

    /**
     * Error handler for the category request; it only prints the stack trace.
     */
    public static void logError(Throwable e) {
        e.printStackTrace();

    }

    @Override
    public void initView() {
        prepareApp(mContext);
        // A non-empty saved pass under YoungActivity.KEY_PASS opens YoungActivity and finishes
        // this activity; finish() does not return from the method, so the setup below still runs.
        if (!TextUtils.isEmpty(MMKV.defaultMMKV().getString(YoungActivity.KEY_PASS, ""))) {
            startActivity(new Intent(this, YoungActivity.class));
            finish();
        }

        // 初始化广告倒计时管理器
        timerManager = new AdCountdownManager();
        // Three countdown items numbered 1 to 3, with 30, 60 and 300 seconds and the same message;
        // AdCountdownManager decides which one applies.
        List<AdCountdownManager.CountdownItem> countdownItems = new ArrayList<>();
        countdownItems.add(new AdCountdownManager.CountdownItem(1, 30L, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));
        countdownItems.add(new AdCountdownManager.CountdownItem(2, 60L, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));
        countdownItems.add(new AdCountdownManager.CountdownItem(3, 300L, "权重不足或拉取广告过于频繁，请去提高权重，休息一会儿吧~"));
        timerManager.setCountdownItems(countdownItems);
        timerManager.setOnTimerStateListener(new AdCountdownManager.CountdownListener() {
            @Override
            public void onCountdownFinish() {

            }

            @Override
            public void onBlocked(AdCountdownManager.CountdownItem item, long remainingTime) {
                // Called when a request is refused; the dialog shows the item's message followed
                // by the remaining seconds, for example "(45s)".
                DialogManager.showMessageDialog(mContext, "广告加载失败", item.getMessage() + "\n(" + remainingTime + "s)");
            }
        });

        // Added with this activity as lifecycle owner, so the dispatcher drops it on destroy;
        // onDestroy also removes it explicitly.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // The tabs must exist before loadWelfareConfig runs, because its callbacks call
        // initDefaultFragment, and those paths mark entries of tabViews as selected.
        initTabs();
        loadWelfareConfig();
        // 注册为全局监听广告、注销等信息
        WelteTorSDKManager.getInstance().registerSdkListener(new WelteTorAdControl() {
            public Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onAdLoad(Integer adType, OnAdControlCallback callback) {
                // Reward-video requests go through showRewardAd and its countdown. Any other ad
                // type is answered with a reward and a close after 3000 ms on the main thread,
                // without showing an ad.
                if (adType == WelteTorAdTypeBean.AD_TYPE_REWARD_VIDEO) {
                    showRewardAd(callback);
                } else {
                    // 3秒后直接发放奖励并关闭
                    handler.postDelayed(() -> {
                        sendRewardAndClose(callback);
                    }, 0, 3000);
                }
            }

            //SDK通知需要重新登录
            @Override
            public void onLogout() {
                AppLogger.print("SDK通知重新登录");
                // If the app still has a logged-in user, the SDK session is rebuilt from
                // loadUserInfo(null, false); guests are sent to the login screen instead.
                if (VipStatusManager.getInstance().isLoggedIn()) {
                    XiaoJuLoginHelper.login(UserDataManager.getInstance().loadUserInfo(null, false), null);
                }else {
                    ToastUtil.show(mContext, "当前为游客,请先登录");
                    Intent intent = new Intent(mContext, LoginCenterActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void updateUserInfo(OnUserInfoCallback callback) {
                // Fetches user info with the refresh flag set and passes the converted SDK user to
                // the callback; onError is empty, so the SDK callback gets no answer when loading
                // fails.
                UserDataManager.getInstance().loadUserInfo(new UserDataManager.DataCallback<UserInfoBean>() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onResult(boolean isSuccess, UserInfoBean userInfoBean) {
                        callback.onUserInfo(XiaoJuLoginHelper.toSdkUserInfo(userInfoBean));
                    }
                }, true);
            }
        }, new WelteTorSdkCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, Integer code, String message) {
                super.onSuccess(result, code, message);
            }
        });

        // Bound to this activity's lifecycle. The body acts only when the user type changes, so
        // repeated emissions with the same type cause no new SDK login.
        UserDataManager.getInstance().getUserInfoLiveData().observe(this, new Observer<UserInfoBean>() {
            @Override
            public void onChanged(UserInfoBean userInfoBean) {
                // A null bean counts as type 0, which the checks below treat as a guest.
                int userTypeNew = userInfoBean != null ? userInfoBean.userType : 0;
                if (userType != userTypeNew) {
                    userType = userTypeNew;

                    // 用户类型变化时同步SDK登录状态
                    if (userInfoBean != null) {
                        AppLogger.debug(TAG, "用户数据变动:" + userInfoBean.nickName + ", " + userInfoBean.userType + " , " + userInfoBean.toString() + " , sdk状态:" + XiaoJuLoginHelper.isLoggedIn());
                        UserStateNotifier.notifyChanged(mContext);
                        // For a guest (type 0), any open SDK session is closed, so the SDK does
                        // not keep a session the app no longer has.
                        if (userType == 0 && XiaoJuLoginHelper.isLoggedIn()) {
                            AppLogger.debug(TAG, "SDK不登录，是游客");
                            XiaoJuLoginHelper.logout();
                        } else if (userType != 0) {
                            // 统计用户登陆（参数为用户的唯一 ID）
                            MobclickAgent.onProfileSignIn(userInfoBean.id + "");
                            AppLogger.debug(TAG, "SDK准备登录");
                            // For a non-guest type, a successful SDK login requests the SDK pages
                            // again through initDefaultFragment and stores the SDK uid as an
                            // analytics profile value.
                            XiaoJuLoginHelper.login(userInfoBean, new WelteTorSdkCallback<String>() {
                                @Override
                                public void onSuccess(String result, Integer code, String message) {
                                    super.onSuccess(result, code, message);
                                    //重新加载fragment
                                    AppLogger.debug(TAG, "SDK登录成功，重新设置Fragment");
                                    initDefaultFragment();
                                    //设置全局键值对
                                    MobclickAgent.userProfile("xj_sdk_uid", result);
                                }

                                @Override
                                public void onError(Integer errorCode, String message) {
                                    super.onError(errorCode, message);
                                    AppLogger.error(TAG, "SDK登录失败:" + message + ",code = " + errorCode);
                                }
                            });
                        }

                    } else {
                        // With no user at all, an open SDK session is closed.
                        if (XiaoJuLoginHelper.isLoggedIn()) {
                            AppLogger.debug(TAG, "用户数据变动：用户为空");
                            XiaoJuLoginHelper.logout();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void bodyMethod() {
        // 加载配置，设置福利图标
        UserDataManager.getInstance().loadSwitchConfig(new UserDataManager.DataCallback<SwitchConfig>() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onResult(boolean isSuccess, SwitchConfig config) {
                onConfigResult(isSuccess, config);
            }

            public void onConfigResult(boolean isSuccess, SwitchConfig config) {
                // Loads the remote welfare image into the center button as a circle; the bundled
                // tab icon shows while loading and when loading fails.
                Glide.with(mContext)
                        .load(config.welfareImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.ic_home_tab_fl)
                        .error(R.drawable.ic_home_tab_fl)
                        .transform(new CircleCrop())
                        .into(mViewBinding.ivCenter);
            }
        }, false);

        // Posted to the decor view, so the startup dialog and data requests run on the main thread
        // after the current setup has finished.
        getWindow().getDecorView().post(() -> loadStartupData());
    }

    @Override
    public void initHeadView(Bundle savedInstanceState) {
    }

    private void getType() {
        // Uses subscribeOn(io) with no observeOn, so handleCheckTypeResponse and logError both run
        // on an IO thread, not the main thread.
        getApiService().checkTypeList()
                .subscribeOn(Schedulers.io()) // 指定在IO线程执行
                .subscribe(
                        baseResponse -> handleCheckTypeResponse(baseResponse), // onSuccess
                        throwable -> logError(throwable) // onError
                ).isDisposed();
    }

    public static void prepareApp(Context context) {

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets HomeFragment's auto-hide timer while that fragment is visible; the
        // event itself is still dispatched normally.
        if (this.homeFragment != null && !this.homeFragment.isHidden()) {
            this.homeFragment.scheduleAutoHide();
        }
        return super.dispatchTouchEvent(ev);
    }

    //如果是从其他地方来的，那么这里处理
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A type of "fuli" opens the center welfare page, and any other non-empty type opens the
        // recommend tab with that type. The 600 ms delay gives onResume time to set resumed, which
        // both handlers check.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("fuli")) {
                    getWindow().getDecorView().postDelayed(() -> {
                        onFuliClick(type);
                    }, 600);
                } else {
                    getWindow().getDecorView().postDelayed(() -> {
                        onChooseClick(type);
                    }, 600);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    //分页器点击了
    public final void onTabClick(HomeTabItemView item, View view) {
        // Tags are the tab positions set in initTabs: 0, 1, 3 or 4.
        int index = (int) item.getTag();
        ReadRecordManager.getInstance(mContext).saveRecord();
        // Tapping the mall tab while no mall page exists sends a guest to login and makes a
        // logged-in user start a new fragment setup; either way, the tap selects nothing.
        if (this.weltetorMallHomeFragment == null && index == 3 ) {
            if (!VipStatusManager.getInstance().isLoggedIn()) {
                ToastUtil.show(mContext, "当前为游客,请先登录");
                Intent intent = new Intent(mContext, LoginCenterActivity.class);
                startActivity(intent);
            } else if (VipStatusManager.getInstance().isLoggedIn()) {
                initDefaultFragment();
            }
            return;
        }
        // Turns the double-press exit back on after onCenterClick turned it off.
        backPressedCallback.setEnabled(true);
        if (item.getSelectStatus()) {
            //如果已经被选中了，直接返回
            return;
        }
        int pressIndex = (int) item.getTag();
        item.setSelectStatus(true);
        // Clears the other tab views first, then switches the shown fragment.
        updateTabSelection(pressIndex);
        selectTab(pressIndex);
    }

    //中间tab点击了
    public final void onCenterClick(View view) {
        ReadRecordManager.getInstance(mContext).saveRecord();
        // Back interception is off while the center page is chosen, so the double-press exit does
        // not apply there; selectTab sets it again on the next switch.
        backPressedCallback.setEnabled(false);
        // Without the SDK home page, a logged-in user triggers setup with FragmentReadyCallback,
        // which shows fragments[2] directly; a guest is sent to login.
        if (this.weltetorFragment == null) {
            //判断是否已登录
            if (VipStatusManager.getInstance().isLoggedIn()) {
                initLocalHomeFragment(new FragmentReadyCallback(this));
            } else {
                ToastUtil.show(mContext, "当前为游客,请先登录");
                Intent intent = new Intent(mContext, LoginCenterActivity.class);
                startActivity(intent);
            }
        } else {
            // Deselects every real tab view and leaves the center placeholder at index 2 alone.
            for (int i = 0; i < this.tabViews.length; i++) {
                if (i != 2) {
                    this.tabViews[i].setSelectStatus(false);
                }

            }
            selectTab(2);
        }
    }

    //取消其他tab的选中状态
    public final void updateTabSelection(int selectIndex) {
        // Index 2 is skipped because that view is the center placeholder.
        for (int i = 0; i < this.tabViews.length; i++) {
            if (i != 2 && i != selectIndex) {
                this.tabViews[i].setSelectStatus(false);
            }
        }
    }

    //选择tab
    public final void selectTab(int position) {
        //分页器选择了这里
        if (this.fragments == null) {
            // Nothing is set up yet, so setup runs first and its callback calls selectTab again
            // with the same position.
            initLocalHomeFragment(new OnValueSelectListener<Boolean>() {
                @Override
                public void onValueSelected(Boolean isLoadNewFragment, int addCount) {
                    onResult(isLoadNewFragment, addCount);
                }

                public void onResult(Boolean isLoadNewFragment, int addCount) {
                    selectTab(position);
                }
            });
            return;
        }
        int pressIndex = position;
        // The SDK pages at 2 and 3 need the SDK session (XiaoJuLoginHelper), not only the app
        // login.
        if ((pressIndex == 2 || pressIndex == 3) && !XiaoJuLoginHelper.isLoggedIn()) {
            ToastUtil.show(this, "当前为游客,请先登录");
            Intent intent = new Intent(this, LoginCenterActivity.class);
            startActivity(intent);
            return;
        }
        // Clamps to the last entry: with the four local fragments, a tap on tab 4 becomes 3, the
        // mine page.
        if (pressIndex >= this.fragments.length) {
            pressIndex = this.fragments.length - 1;
        }

        // hide needs the currentFragment left by an earlier setup; the transaction is committed
        // only on the paths that reach commit below.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.currentFragment);
        AppLogger.debug("changeFragment", pressIndex + "," + this.fragments.length);
        Fragment targetFragment = this.fragments[pressIndex];
        AppLogger.debug("changeFragment", "pressIndex = " + pressIndex + " , " + targetFragment);

        // An SDK slot is empty, for example because the mall request failed, so setup runs again
        // and its callback retries this position.
        if ((pressIndex == 2 || pressIndex == 3) && targetFragment == null) {
            int pressIndex1 = pressIndex;
            initLocalHomeFragment(new OnValueSelectListener<Boolean>() {
                @Override
                public void onValueSelected(Boolean isLoadNewFragment, int addCount) {
                    onResult(isLoadNewFragment, addCount);
                }

                public void onResult(Boolean isLoadNewFragment, int addCount) {
                    selectTab(pressIndex1);
                }
            });
            return;
        }

        // Any other missing entry ends with a toast and no change to the shown page.
        if (targetFragment == null) {
            ToastUtil.show(this.mContext, "服务器开小差了,请稍后重试");
            return;
        } else if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.homeTabContainer, targetFragment);
        }

        transaction.commit();
        currentFragment = targetFragment;
        // 返回键拦截跟随显示的页面：只在中间福利页关闭
        backPressedCallback.setEnabled(pressIndex != 2);
    }

    /**
     * 接受refresh_sdk_success通知，重新设置Fragment
     */
    @Subscriber(tag = "refresh_sdk_success")
    private void xjsdkLoginSuccess(String payload) {
        System.err.println("更新布局");
        // Waits 500 ms, then builds the fragments only if the SDK home page is still missing.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ensureDefaultFragment();
        }, 500); // 延迟500毫秒后执行
    }

    public final void ensureDefaultFragment() {
        if (weltetorFragment == null) {
            initDefaultFragment();
        }
    }

    /**
     * 接受goto_collect，去往收藏界面
     */
    @Subscriber(tag = "goto_collect")
    private void gotoCollect(int index) {
        // The int from the event is passed on as the extra "type".
        Intent intent = new Intent(this, CollectActivity.class);
        intent.putExtra("type", index);
        startActivity(intent);

    }

    /**
     * 标识符表明APP需要选中第二个tab并且加载数据
     * 《 这里是广播跳转，需要延迟 》
     */
    @Subscriber(tag = "watch_task")
    private void onChooseClick(String type) {
        // If the activity is not in the foreground, it relaunches itself with the type, so
        // onNewIntent repeats the request once the intent arrives there; otherwise it selects tab
        // 1 and passes the type to RecommendFragment.
        if (!this.resumed) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            this.tabViews[1].setSelectStatus(true);
            updateTabSelection(1);
            selectTab(1);
            this.recommendFragment.selectType(type);
        }

    }

    /**
     * 标识符表明APP需要选中第三个fragment
     * 《 这里是广播跳转，需要延迟 》
     */
    @Subscriber(tag = "fuli_task")
    private void onFuliClick(String type) {
        // Same relaunch pattern as onChooseClick but always with "fuli"; in the foreground it
        // shows the center page at index 2.
        if (!this.resumed) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("type", "fuli");
            startActivity(intent);
        } else {
            updateTabSelection(2);
            selectTab(2);
        }
    }

    public final void initTabs() {
        // Index 2 is a new unattached view so that tabViews lines up with the fragments array;
        // clicks for the center go to ivCenter instead.
        this.tabViews = new HomeTabItemView[]{this.mViewBinding.tab1, this.mViewBinding.tab2, new HomeTabItemView(this.mContext), this.mViewBinding.tab3, this.mViewBinding.tab4};
        ContextCompat.getColor(this.mContext, R.color.main_important_color);
        ContextCompat.getColor(this.mContext, R.color.main_text_detail_color_night);
        // Selected and unselected text colors, applied to every real tab view.
        int selectColor = Color.parseColor("#FE2C49");
        int unSelectColor = Color.parseColor("#8A8A8A");

        for (int i = 0; i < this.tabViews.length; i++) {
            if (i == 2) {
                this.mViewBinding.ivCenter.setOnClickListener((View v) -> {
                    onCenterClick(v);
                });
            } else {
                HomeTabItemView item = this.tabViews[i];
                item.setTextColor(selectColor, unSelectColor);
                // The tag is the position, which onTabClick reads back as the fragment index.
                item.setTag(i);
                item.setOnClickListener((View v) -> {
                    onTabClick(item, v);
                });
            }
        }

    }

    //加载福利配置信息
    public final void loadWelfareConfig() {
        // Both the error path and the result path call initDefaultFragment, so the first setup
        // happens whether or not the config loads; a result also shows or hides flFl according to
        // welfareEnabled.
        UserDataManager.getInstance().loadSwitchConfig(new UserDataManager.DataCallback<SwitchConfig>() {
            @Override
            public void onError(Exception e) {
                initDefaultFragment();
            }

            @Override
            public void onResult(boolean isSuccess, SwitchConfig config) {
                onConfigResult(isSuccess, config);
            }

            public void onConfigResult(boolean isSuccess, SwitchConfig config) {
                initDefaultFragment();
                if (config.welfareEnabled) {
                    mViewBinding.flFl.setVisibility(View.VISIBLE);
                } else {
                    mViewBinding.flFl.setVisibility(View.GONE);
                }
            }
        }, false);
    }

    //初始化默认的fragment
    public final void initDefaultFragment() {
        // Passes a null listener, so the caller does not wait for the fragments.
        initLocalHomeFragment(null);
    }

    private void initLocalHomeFragment(final OnValueSelectListener<Boolean> callback) {
        // With the SDK off, four local pages are built synchronously, index 1 is shown and tab 1
        // is selected; this branch does not invoke the callback. With the SDK on, the home page is
        // requested and WelteTorFragmentCallback continues the chain: switch registration, then
        // the mall page, then setupFragments, which invokes the callback.
        if (!AppConstants.welteTorEnabled) {
            this.recommendFragment = new RecommendFragment();
            this.novelFragment = new CSJNovVideoFragment2();

            this.fragments = new Fragment[]{this.videoFragment = new CSJDPVideoFragment(), this.recommendFragment, new MoneyFragment(), new MineFragment()};
            // replace removes whatever the container holds, so earlier pages are not left
            // underneath the new set.
            getSupportFragmentManager().beginTransaction().replace(R.id.homeTabContainer, this.fragments[1]).commit();

            this.currentFragment = this.recommendFragment;
            this.tabViews[1].setSelectStatus(true);
        } else {
            WelteTorSDKManager.getInstance().getFragment(WelteTorViewType.HOME, new WelteTorFragmentCallback(this, callback));
        }
    }

    // 为分页器加载数据
    public final void loadStartupData() {
        DialogManager.getInstance().showStartupDialog(this);

        //获取分类
        getType();
        UserDataManager.getInstance().refreshLoginInfo(null, true);
        UserDataManager.getInstance().loadHomeConfig("", null, true);
        UserDataManager.getInstance().loadPlatformInfo(null, true);
        UserDataManager.getInstance().loadBaseInfo();
    }

    public final void handleCheckTypeResponse(BaseResponse<List<CheckTypeBack>> checkTypeBackBaseResponse) {
        // A failed response goes to the error manager and leaves selectedTypeId unchanged.
        if (!this.mErrorManager.isSuccess(checkTypeBackBaseResponse)) {
            this.mErrorManager.handleError(checkTypeBackBaseResponse);
            return;
        }

        AppLogger.error(this.TAG, checkTypeBackBaseResponse.getData().toString());
        // Every entry is scanned, so when names repeat the last 短剧 wins; if none matches, nothing
        // is saved.
        Iterator<CheckTypeBack> iterator = checkTypeBackBaseResponse.getData().iterator();
        while (iterator.hasNext()) {
            CheckTypeBack type = iterator.next();
            if (type.name.equals("短剧")) {
                this.selectedTypeId = type.id;
                PrefsReader.saveTypeId(this.mSetting, this.selectedTypeId);
            }
        }
    }

    public final void showRewardAd(OnAdControlCallback callback) {
        // 检查是否在倒计时阶段
        if (timerManager != null && !timerManager.canRequest()) {
            AppLogger.error(TAG, "广告请求被阻止：正在倒计时中，剩余时间：" + timerManager.getRemainingSeconds() + "秒");
            callback.onAdError(-1, "广告请求被阻止：正在倒计时中");
            return;
        }

        AppLogger.info(TAG, "开始加载激励视频广告");

        // 使用 AdManager 加载激励视频广告
        AdManager.getInstance().showRewardAd(this, new OnAdControlCallback() {
            @Override
            public void onAdShow() {
                AppLogger.info(TAG, "广告展示成功");
                callback.onAdShow();
                // 广告展示成功，重置倒计时计数器
                if (timerManager != null) {
                    timerManager.resetCount();
                    AppLogger.info(TAG, "广告展示成功，重置倒计时计数器");
                }
            }


            @Override
            public void onAdReward(String campaignId, String extras) {
                AppLogger.info(TAG, "广告奖励发放成功: " + campaignId + ", " + extras);
                callback.onAdReward(campaignId, extras);
            }

            @Override
            public void onAdError(int errorCode, String errorMessage) {
                // 判断错误类型
                String errorType = "未知错误";
                // Classification examples: code -1 with "onVideoError" in the message is a
                // playback error, code 3 is a load failure, and 0 or any other negative code stays
                // unknown.
                if (errorCode == -1 && errorMessage != null && errorMessage.contains("onVideoError")) {
                    errorType = "广告视频播放错误";
                } else if (errorCode > 0) {
                    errorType = "广告加载失败";
                }
                
                // 输出错误日志
                String logMessage = "HomeActivity 广告错误 - 错误类型: " + errorType
                        + ", 错误码: " + errorCode
                        + ", 错误信息: " + (errorMessage != null ? errorMessage : "未知错误");
                AppLogger.error(TAG, logMessage);
                
                // 上报错误到 Bugly
                try {
                    // The reporting is wrapped so that a failure inside Bugly cannot stop the
                    // forwarding and countdown below.
                    BuglyLog.e(TAG, logMessage);
                    
                    // 使用 CrashReport.putUserData 上报错误信息
                    CrashReport.putUserData(null, "ad_error_code", String.valueOf(errorCode));
                    CrashReport.putUserData(null, "ad_error_msg", errorMessage != null ? errorMessage : "未知错误");
                    CrashReport.putUserData(null, "ad_error_location", "HomeActivity.showRewardAd." + "onAdError");
                    CrashReport.putUserData(null, "ad_error_type", errorType);
                    
                    // 如果是视频错误，补充更详细的说明
                    if (errorCode == -1 && errorMessage != null && errorMessage.contains("onVideoError")) {
                        CrashReport.putUserData(null, "ad_error_detail", "广告视频播放过程中出错，可能原因：1.视频解码失败 2.网络中断 3.视频文件损坏 4.设备性能不足");
                    }
                    
                    // Posted as a caught exception so it shows up in Bugly without a crash,
                    // together with the user-data keys set above.
                    Exception customException = new Exception("广告错误: type=" + errorType + ", code=" + errorCode + ", msg=" + errorMessage);
                    CrashReport.postCatchedException(customException);
                    
                } catch (Exception e) {
                    // 上报过程中出错不应影响主流程
                    AppLogger.error(TAG, "上报广告错误到 Bugly 时出错", e);
                }
                
                // Forwards the error first and then starts the countdown, so the canRequest check
                // refuses the next request made during the countdown.
                callback.onAdError(errorCode, errorMessage);
                if (timerManager != null) {
                    timerManager.startCountdown();
                    AppLogger.info(TAG, "广告错误，启动倒计时惩罚机制");
                }
            }

            @Override
            public void onAdClose() {
                AppLogger.info(TAG, "广告关闭");
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything the superclass saved, including fragment manager state, so a recreated
        // activity builds its pages from scratch.
        outState.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the SDK only once its home page exists.
        if (weltetorFragment != null) {
            System.out.println("APP触发权限回调");
            WelteTorSDKManager.getInstance().onSdkRequestPermissionsResult(weltetorFragment, requestCode, permissions, grantResults);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weltetorFragment != null) {
            WelteTorSDKManager.getInstance().onSdkActivityResult(weltetorFragment, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backPressedCallback.remove();
    }

    /**
     * Public entry points to the private event handlers, for callers outside the event bus.
     */
    public final void dispatchFuliTask(String type) {
        this.onFuliClick(type);

    }

    public final void dispatchWatchTask(String type) {
        this.onChooseClick(type);
    }

    /**
     * Reports a reward with fixed values and then a close, in the same order a real ad callback
     * sends them.
     */
    private static void sendRewardAndClose(OnAdControlCallback onAdControlCallback) {

        // 发放奖励
        onAdControlCallback.onAdReward("1231", "11.4");
        // 关闭广告
        onAdControlCallback.onAdClose();

    }

}
