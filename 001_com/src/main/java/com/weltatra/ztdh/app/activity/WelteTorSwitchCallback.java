/*
 * Handles navigation requests from the SDK home page by their result string. "shortVideo" and
 * "novel" open tab 1 and tell RecommendFragment which section to show, "video" opens tab 0 and
 * HomeFragment's tab, "my" opens the last tab, and "invite" loads platform info for the share
 * dialog. Any other string does nothing.
 */
package com.weltatra.ztdh.app.activity;

import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.fragment.HomeFragment;
import com.weltatra.ztdh.app.fragment.recommend.RecommendFragment;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import logging.AppLogger;

class WelteTorSwitchCallback extends WelteTorSdkCallback<String> {
    public final WelteTorFragmentCallback parent;

    public WelteTorSwitchCallback(WelteTorFragmentCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(String result, Integer code, String message) {
        super.onSuccess(result, code, message);
        AppLogger.debug(HomeActivity.getLogTag(parent.homeActivity), "监听页面跳转:" + result);
        if ("shortVideo".equals(result)) {
            parent.homeActivity.selectTab(1);
            parent.homeActivity.tabViews[1].setSelectStatus(true);
            // The cast runs only if selectTab actually switched to the recommend page; when
            // selectTab returns early, currentFragment keeps its earlier value.
            if (parent.homeActivity.currentFragment instanceof RecommendFragment) {
                ((RecommendFragment) parent.homeActivity.currentFragment).showShortVideo();
            }
        } else if ("video".equals(result)) {
            parent.homeActivity.selectTab(0);
            parent.homeActivity.tabViews[0].setSelectStatus(true);
            if (parent.homeActivity.currentFragment instanceof HomeFragment) {
                ((HomeFragment) parent.homeActivity.currentFragment).selectTabWhenReady();
            }
            //选中我的
        } else if ("my".equals(result)) {
            // The last index comes from fragments, for example 4 for five entries; tabViews has
            // the same five slots in SDK mode, so the same index is valid there.
            parent.homeActivity.selectTab(parent.homeActivity.fragments.length - 1);
            parent.homeActivity.tabViews[parent.homeActivity.fragments.length - 1].setSelectStatus(true);
            // 选中小说
        } else if ("novel".equals(result)) {
            parent.homeActivity.selectTab(1);
            AppLogger.debug(HomeActivity.getLogTag(parent.homeActivity), "选择小说，当前fragment = " + parent.homeActivity.currentFragment);
            if (parent.homeActivity.currentFragment instanceof RecommendFragment) {
                AppLogger.debug(HomeActivity.getLogTag(parent.homeActivity), "是小说所在的fragment，跳过去");
                ((RecommendFragment) parent.homeActivity.currentFragment).showNovel();
            }
            parent.homeActivity.tabViews[1].setSelectStatus(true);
        } else if ("invite".equals(result)) {
            // Passes false to loadPlatformInfo; ShareInfoCallback opens the share dialog with the
            // result.
            UserDataManager.getInstance().loadPlatformInfo(new ShareInfoCallback(this), false);
        }
    }
}
