/*
 * Builds the benefits fragment for a requested placement and reports it through the callback id
 * taken from cbInfo. The public method first rejects a logged-in session that has no home URL. It
 * then derives the store URL from the API base URL and saves it in SDKConfig. Only after that does
 * the private overload pick the fragment, so the store placement sees the URL just saved. A null
 * fragment is reported as SDK_GET_USER_INFO_FAIL.
 */
package com.weltetor.core.sdk;

import androidx.fragment.app.Fragment;

import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.BaseApi;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.StringUtils;

import org.json.JSONObject;

public class BenefitsUi extends BaseSdk {
    /** 开发环境(dev2)商城H5地址，系统属性 weltetor.devStoreUrl 可改 */
    public static String DEV_STORE_URL = System.getProperty("weltetor.devStoreUrl", "http://127.0.0.1:3000/storeManagement");

    public static void getFragment(String placementType, JSONObject cbInfo) {
        try {
            SdkCallbackModel sdkCallbackModel = ReflectionUtils.getSdkCallbackModel(cbInfo);
            if (SDKConfig.getInstance().isLogin() && StringUtils.isEmpty(SDKConfig.getInstance().getHomeUrl())) {
                ReflectionUtils.invokeSdkCallbackError(sdkCallbackModel.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_FAIL);
                return;
            }
            //商城H5域名由SDK域名把 sdk. 换成 sdk-h5. 得到
            String domain = BaseApi.BASE_URL;
            String storeUrl ;
            // Any base URL containing dev2 anywhere uses DEV_STORE_URL instead of a derived
            // address.
            if (domain.contains("dev2")){
                storeUrl = DEV_STORE_URL;
            }else {
                // For example, a base of sdk.host gives sdk-h5.host/storeManagement; replace swaps
                // every occurrence of sdk., not only the first.
                storeUrl = domain.replace("sdk.", "sdk-h5.") + "/storeManagement";
            }
            SDKConfig.getInstance().setStoreUrl(storeUrl);

            Fragment result = getFragment(placementType);
            SdkLog.info("获取Fragment 收到的2:" + placementType + " , " + result);
            SdkLog.info("获取Fragment 收到的3:" + SDKConfig.getInstance().getHomeUrl() + " , " + SDKConfig.getInstance().getStoreUrl());
            if (result != null) {
                ReflectionUtils.invokeSdkCallbackSuccess(sdkCallbackModel.getCallbackId(), SdkCoreEnum.SDK_SUCCESS, result);
            } else {
                ReflectionUtils.invokeSdkCallbackError(sdkCallbackModel.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_FAIL);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the callback helpers, is rethrown wrapped
            // instead of being reported through the callback.
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取Fragment
     */
    private static Fragment getFragment(String placementType) {
        Fragment fragment = null;
        // Home and mall-home need a home URL and store needs the store URL; any other placement
        // type returns null.
        if (SDKConfig.FRAGMENT_HOME.equals(placementType) || SDKConfig.FRAGMENT_MALL_HOME.equals(placementType)) {
            if (StringUtils.isEmpty(SDKConfig.getInstance().getHomeUrl())) {
                fragment = null;
            } else {
                fragment = new XJBenefitsFragment(placementType);
            }
        } else if (SDKConfig.FRAGMENT_STORE.equals(placementType)) {
            if (StringUtils.isEmpty(SDKConfig.getInstance().getStoreUrl())) {
                fragment = null;
            } else {
                fragment = new XJBenefitsFragment(placementType);
            }
        }
        return fragment;
    }

}
