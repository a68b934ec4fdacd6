/*
 * Second stage of SDK setup: it stores the mall page delivered by the SDK on the activity and asks
 * the parent to build the tab fragments. On success, the home tab is reset only when fragments is
 * null or empty, as on a first setup; on error, it is always reset and the mall slot stays as it
 * was.
 */
package com.weltatra.ztdh.app.activity;

import androidx.fragment.app.Fragment;

import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import logging.AppLogger;

class MallHomeCallback extends WelteTorSdkCallback<Fragment> {
    public final WelteTorFragmentCallback parent;

    public MallHomeCallback(WelteTorFragmentCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(Fragment result, Integer code, String message) {
        super.onSuccess(result, code, message);
        parent.homeActivity.weltetorMallHomeFragment = result;

        boolean isFragmentsNull = (parent.homeActivity.fragments == null) ||
                (parent.homeActivity.fragments.length == 0);

        parent.setupFragments(isFragmentsNull);
    }

    @Override
    public void onError(Integer code, String message) {
        super.onError(code, message);
        AppLogger.debug("initMallHome: ", "code = " + code + ", message = " + message);
        parent.setupFragments(true);
    }
}
