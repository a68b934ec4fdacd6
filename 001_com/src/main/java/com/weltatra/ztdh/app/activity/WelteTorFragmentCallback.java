/*
 * Drives SDK-mode setup started by initLocalHomeFragment. On success, it stores the SDK home page,
 * registers a WelteTorSwitchCallback for navigation requests from that page and requests the mall
 * page, whose MallHomeCallback then calls setupFragments. On error, it calls setupFragments
 * directly. setupFragments builds the five-slot fragments array, resets to tab 0 when told to, and
 * then notifies the caller's listener.
 */
package com.weltatra.ztdh.app.activity;

import androidx.fragment.app.Fragment;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.OnValueSelectListener;
import com.weltatra.ztdh.app.fragment.HomeFragment;
import com.weltatra.ztdh.app.fragment.MineFragment;
import com.weltatra.ztdh.app.fragment.csjdy.CSJDPVideoFragment;
import com.weltatra.ztdh.app.fragment.recommend.RecommendFragment;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import logging.AppLogger;

import account.VipStatusManager;

class WelteTorFragmentCallback extends WelteTorSdkCallback<Fragment> {
    public final HomeActivity homeActivity;
    public final OnValueSelectListener<Boolean> callback;

    public WelteTorFragmentCallback(HomeActivity activity, OnValueSelectListener<Boolean> callback) {
        this.homeActivity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Fragment result, Integer code, String message) {
        onWeltetorLoaded(result, code, message);
    }

    public void onWeltetorLoaded(Fragment result, Integer code, String message) {
        super.onSuccess(result, code, message);
        homeActivity.weltetorFragment = result;
        // The switch callback lets the SDK page ask the activity to change tabs or open sharing.
        WelteTorSDKManager.getInstance().registerSwitchView(homeActivity.weltetorFragment, new WelteTorSwitchCallback(this));
        loadMallHome();
    }

    public final void loadMallHome() {
        WelteTorSDKManager.getInstance().getFragment(WelteTorViewType.MALL_HOME, new MallHomeCallback(this));
    }

    public final void setupFragments(boolean isFragmentsNull) {
        // Creates new instances on every call; the previous ones are no longer referenced from
        // fragments.
        homeActivity.recommendFragment = new RecommendFragment();
        homeActivity.homeFragment = new HomeFragment();
        homeActivity.videoFragment = new CSJDPVideoFragment();

        AppLogger.debug("initFragment: ", "weltetorFragment = " + homeActivity.weltetorFragment + " , weltetorMallHomeFragment = " + homeActivity.weltetorMallHomeFragment);
        // The order must match tabViews: 0 home, 1 recommend, 2 SDK home, 3 mall, 4 mine. Slots 2
        // and 3 hold null when their requests failed, and selectTab handles that by running setup
        // again.
        homeActivity.fragments = new Fragment[]{
                homeActivity.homeFragment,
                homeActivity.recommendFragment,
                homeActivity.weltetorFragment,
                homeActivity.weltetorMallHomeFragment,
                new MineFragment()
        };

        // Only a first setup or a failed one resets the container to the home page and highlights
        // tab 0; otherwise the shown page and highlight stay as they are.
        if (isFragmentsNull) {
            homeActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homeTabContainer, homeActivity.fragments[0])
                    .commitAllowingStateLoss();
            homeActivity.currentFragment = homeActivity.homeFragment;
            homeActivity.tabViews[0].setSelectStatus(true);
        }

        // Signals readiness with TRUE and 0; FragmentReadyCallback and the retry listeners in
        // selectTab ignore both values.
        if (callback != null) callback.onValueSelected(Boolean.TRUE, 0);
    }

    @Override
    public void onError(Integer code, String message) {
        super.onError(code, message);
        System.out.println("c11ode = " + code + ", message = " + message + "  , " + VipStatusManager.getInstance().isLoggedIn());
        AppLogger.flush();

        // Every error code, including -200 in both login states, ends in setupFragments(true), so
        // the view falls back to home with the SDK slots as they were.
        if (code == -200) {
            if (VipStatusManager.getInstance().isLoggedIn()) {
                setupFragments(true);
            } else {
                setupFragments(true);
            }
        } else {
            setupFragments(true);
        }
    }
}
