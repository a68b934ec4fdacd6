package com.weltatra.ztdh.app.activity;

import tools.ToastUtil;

import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.util.DialogManager;
import com.weltatra.ztdh.app.util.ShareHelper;
import com.weltetor.app.common.net.bean.PlatFormBack;

/**
 * On a successful load, turns the platform info into a share card with the returned link and image
 * plus fixed title and description, and opens the share dialog on the home activity. On error, it
 * only shows a toast.
 */
class ShareInfoCallback implements UserDataManager.DataCallback<PlatFormBack> {
    public final WelteTorSwitchCallback switchCallback;

    public ShareInfoCallback(WelteTorSwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.show(switchCallback.parent.homeActivity, "信息获取失败！");
    }

    @Override
    public void onResult(final boolean isSuccess, final PlatFormBack info) {
        // isSuccess is not checked; the fields of info are read directly.
        showShareDialog(isSuccess, info);
    }

    public void showShareDialog(boolean isSuccess, PlatFormBack info) {
        ShareHelper.ShareInfo shareInfo = new ShareHelper.ShareInfo();
        shareInfo.url = info.shareUrl;
        shareInfo.title = "全网热门短剧免费看！重点是还能赚钱！";
        shareInfo.des = "每天观看就看赚钱，提现立刻到账，赶紧下载吧！";
        shareInfo.imgUrl = info.shareImg;

        // The dialog is shown on the activity reached through the switch callback and its parent
        // fragment callback.
        DialogManager.getInstance().showShareDialog(switchCallback.parent.homeActivity, shareInfo);
    }


}
