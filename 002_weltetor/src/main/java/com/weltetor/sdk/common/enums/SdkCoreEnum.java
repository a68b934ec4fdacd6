/*
 * Result codes and Chinese messages handed to callbacks. Every success constant shares code 200,
 * so the code alone cannot tell which operation succeeded; each failure has its own code from
 * 10000 to 10006.
 */
package com.weltetor.sdk.common.enums;

/**
 * SDK回调结果码，code 与 message 附在回调参数末尾
 */
public enum SdkCoreEnum {
    SDK_SUCCESS(200, "成功"),
    SDK_FAIL(10000, "失败"),
    SDK_INIT_SUCCESS(200, "初始化成功"),
    SDK_INIT_FAIL(10001, "初始化失败"),
    SDK_INIT_FAIL_NOT_VERIFIER(10002, "缺少PKCE校验参数,请先登录"),
    SDK_LOGIN_SUCCESS(200, "登录成功"),
    SDK_LOGIN_ERROR(10003, "登录失败"),
    SDK_AUTH_SUCCESS(200, "授权成功"),
    SDK_AUTH_FAIL(10004, "授权失败"),
    SDK_GET_USER_INFO_SUCCESS(200, "获取用户信息成功"),
    SDK_GET_USER_INFO_FAIL(10005, "获取用户信息失败"),
    SDK_AD_SHOW_SUCCESS(200, "广告数据上报成功"),
    SDK_AD_SHOW_FAIL(10006, "广告数据上报失败");

    public final int code;
    public final String message;

    SdkCoreEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
