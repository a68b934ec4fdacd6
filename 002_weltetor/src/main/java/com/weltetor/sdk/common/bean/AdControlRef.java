/*
 * Wraps a host ad-controller object whose class is unknown at compile time and calls it by
 * reflection, looking methods up by name and parameter types. It also builds
 * java.lang.reflect.Proxy implementations of the host callback interfaces, loaded by class name,
 * that translate host calls into the plain handler interfaces declared here. User data arriving
 * through the user-info proxy is cached in SdkSPUtils and mapped into SdkUserInfo. Beside that, it
 * carries per-request ad fields (type, points, remark, extra, registerCallback) for callers to set
 * and read.
 */
package com.weltetor.sdk.common.bean;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.common.utils.StringUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AdControlRef {
    // 核心代理对象：指向外部的 AdControl 实例
    private Object adControlInstance;
    /**
     * Set by onAdLoad and read by getType; 0 until the first load.
     */
    private int adType;
    private String requestId;
    /**
     * Package-private, so classes in this package can read these three directly; outside code uses
     * the setters and getters.
     */
    String points;
    String extra;
    String remark;
    private String registerCallback;

    public void setPoints(String points) {
        this.points = points;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegisterCallback() {
        return registerCallback;
    }

    public void setRegisterCallback(String registerCallback) {
        this.registerCallback = registerCallback;
    }

    /**
     * An empty value is replaced by "0" and kept, so later reads and direct field access see "0"
     * too.
     */
    public String getPoints(){
        if(StringUtils.isEmpty(points)){
            points = "0";
        }
        return points;
    }

    public String getExtra() {
        return extra;
    }

    public String getRemark() {
        return remark;
    }

    /** 构造方法（通过工厂方法实例化，避免直接 new） */
    private AdControlRef(Object adControlInstance) {
        this.adControlInstance = adControlInstance;
    }

    /** 工厂方法：创建 AdControlRef 实例 */
    public static AdControlRef create(Object adControlInstance) {
        return new AdControlRef(adControlInstance);
    }

    public void onAdLoad(Integer type, Object onAdControlCallback) {
        try {
            // Stored before the reflective lookup, so getType reports this type even if the call
            // fails; a null type fails at unboxing and goes straight to the error path.
            this.adType = type;
            // 反射调用 AdControl.onAdLoad(Integer type, OnAdControlCallback callback)
            Class<?> callbackClass = Class.forName("com.weltetor.sdk.interfaces.OnAdControlCallback");
            // getDeclaredMethod searches only the runtime class itself, so the host's onAdLoad
            // must be declared on that exact class, not inherited, with the loaded callback
            // interface as its exact second parameter type.
            Method method = adControlInstance.getClass().getDeclaredMethod("onAdLoad", Integer.class, callbackClass);
            method.setAccessible(true); // 宿主的实现类可能不是public(匿名类)
            method.invoke(adControlInstance, type, onAdControlCallback);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Any failure (interface not found, method missing, exception inside the host)
                // becomes onAdError(-1, exception text) on the callback; if that call also fails,
                // for example with a null callback, nothing further happens.
                onAdControlCallback.getClass().getMethod("onAdError", int.class, String.class).invoke(onAdControlCallback, -1, String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
    }

    /** 反射调用 AdControl.onLogout() */
    public void sdkLogout() {
        try {
            // Same lookup rule as onAdLoad; failures are only logged and the host gets no notice.
            Method method = adControlInstance.getClass().getDeclaredMethod("onLogout");
            method.setAccessible(true); // 宿主的实现类可能不是public(匿名类)
            method.invoke(adControlInstance);
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

    /** 反射调用 AdControl.updateUserInfo(OnUserInfoCallback callback) */
    public void updateUserInfo(Object onUserInfoCallback) {
        try {
            // 反射获取 OnUserInfoCallback 接口类型
            Class<?> callbackClass = Class.forName("com.weltetor.sdk.interfaces.OnUserInfoCallback");
            // On failure the stack trace is printed and the callback is never invoked, so the
            // waiting side gets no reply.
            Method method = adControlInstance.getClass().getDeclaredMethod("updateUserInfo", callbackClass);
            method.setAccessible(true); // 宿主的实现类可能不是public(匿名类)
            method.invoke(adControlInstance, onUserInfoCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the whole JSON first, so the cache is written even if mapping fails later. Each key
     * is copied only when present and not JSON null, otherwise the SdkUserInfo default stays. Only
     * parentRecommendUserId gets "" when absent. status is read with getInt, so a value like "abc"
     * throws, and any exception makes the method log and return null.
     */
    private static SdkUserInfo buildUserInfo(JSONObject jsonObject) {
        try {
            //缓存用户基础信息
            SdkSPUtils.setSdkAppUserInfo(jsonObject.toString());
            SdkUserInfo user = new SdkUserInfo();
            // 先判断 JSON 是否包含该键且值不为 null
            if (jsonObject.has("thirdUserId") && !jsonObject.isNull("thirdUserId")) {
                user.setThirdUserId(jsonObject.getString("thirdUserId"));
            }
            if (jsonObject.has("nickName") && !jsonObject.isNull("nickName")) {
                user.setNickName(jsonObject.getString("nickName"));
            }
            if (jsonObject.has("avatarUrl") && !jsonObject.isNull("avatarUrl")) {
                user.setAvatarUrl(jsonObject.getString("avatarUrl"));
            }
            if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
                user.setPhone(jsonObject.getString("phone"));
            }
            if (jsonObject.has("username") && !jsonObject.isNull("username")) {
                user.setUsername(jsonObject.getString("username"));
            }

            if (jsonObject.has("coin") && !jsonObject.isNull("coin")) {
                user.setCoin(jsonObject.getString("coin"));
            }

            if (jsonObject.has("money") && !jsonObject.isNull("money")) {
                user.setMoney(jsonObject.getString("money"));
            }

            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                user.setStatus(jsonObject.getInt("status"));
            }

            if (jsonObject.has("sdkUid") && !jsonObject.isNull("sdkUid")) {
                user.setSdkUid(jsonObject.getString("sdkUid"));
            }

            if (jsonObject.has("parentRecommendUserId") && !jsonObject.isNull("parentRecommendUserId")) {
                user.setParentRecommendUserId(jsonObject.getString("parentRecommendUserId"));
            }else{
                user.setParentRecommendUserId("");
            }
            return user;
        } catch (Exception e) {
            SdkLog.error(e);
            return null;
        }
    }

    /**
     * 创建 OnAdControlCallback 接口的代理实例
     * @param handler 自定义的回调处理逻辑
     * @return 动态代理的 OnAdControlCallback 实例
     */
    public static Object createOnAdControlCallbackProxy(OnAdControlCallbackHandler handler) {
        // Class.forName uses this class's loader while the proxy is defined in the interface's
        // loader; a missing interface surfaces as RuntimeException.
        try {
            // 反射获取外部的 OnAdControlCallback 接口类型
            Class<?> callbackInterface = Class.forName("com.weltetor.sdk.interfaces.OnAdControlCallback");
            // 使用 Proxy 动态创建代理实例
            return Proxy.newProxyInstance(
                    callbackInterface.getClassLoader(),
                    new Class<?>[]{callbackInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // 根据方法名分发到对应的 handler 处理逻辑
                            switch (method.getName()) {
                                case "onAdShow":
                                    // 处理 onAdShow 回调
                                    handler.onAdShow();
                                    break;
                                case "onAdClose":
                                    // 处理 onAdClose 回调
                                    handler.onAdClose();
                                    break;
                                case "onAdReward":
                                    // 处理 onAdReward 回调（参数匹配校验）
                                    if (args != null && args.length == 2) {
                                        handler.onAdReward((String) args[0], (String) args[1]);
                                    }
                                    break;
                                case "onAdError":
                                    // 处理 onAdError 回调（参数匹配校验）
                                    if (args != null && args.length == 2) {
                                        handler.onAdError((Integer) args[0], (String) args[1]);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 自定义广告回调处理器接口
     * 只需实现需要的回调方法，无需关注 InvocationHandler 逻辑
     */
    public interface OnAdControlCallbackHandler {
        void onAdShow();
        void onAdClose();
        void onAdReward(String points, String extra);
        void onAdError(int errorCode, String errorMsg);
    }

    /**
     * 创建 OnUserInfoCallback 接口的代理实例
     * @param handler 自定义的回调处理逻辑
     * @return 动态代理的 OnUserInfoCallback 实例
     */
    public static Object createOnUserInfoCallbackProxy(OnUserInfoCallbackHandler handler) {
        try {
            // 反射获取外部的 OnUserInfoCallback 接口类型
            Class<?> callbackInterface = Class.forName("com.weltetor.sdk.interfaces.OnUserInfoCallback");
            // 动态创建代理实例
            return Proxy.newProxyInstance(
                    callbackInterface.getClassLoader(),
                    new Class<?>[]{callbackInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // args[0] must declare toJson() itself and return a JSON object
                            // string. Lookup or parse errors propagate out of invoke to the host's
                            // caller, while a mapping failure in buildUserInfo reaches the handler
                            // as a null userInfo.
                            if ("onUserInfo".equals(method.getName())) {
                                Method toJsonMethod = args[0].getClass().getDeclaredMethod("toJson");
                                String jsonString = (String) toJsonMethod.invoke(args[0]);
                                JSONObject jsonObject = new JSONObject(jsonString);
                                SdkUserInfo userInfo = buildUserInfo(jsonObject);
                                handler.onUserInfo(userInfo);
                            }
                            return null;
                        }
                    }
            );
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 用户信息回调处理器接口 */
    public interface OnUserInfoCallbackHandler {
        void onUserInfo(SdkUserInfo userInfo);
    }

    public int getType() {
        return adType;
    }
}
