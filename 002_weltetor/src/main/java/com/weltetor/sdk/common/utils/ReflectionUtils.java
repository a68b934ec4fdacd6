/*
 * Reflection helpers in two groups. The generic ones load a class by name and call a public
 * method, constructor or field, printing any failure and returning null. The callback ones post to
 * the main thread and there call a static invokeCallback(String, String, Object[]) on a class
 * found by name. They pass the callback id, onSuccess or onError, and an argument array. The
 * success variants and the enum-based error variant build that array with the SdkCoreEnum's code
 * and message.
 */
package com.weltetor.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.enums.SdkCoreEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class ReflectionUtils {

    /**
     * Passed as the second invokeCallback argument to select the success or the error path.
     */
    public static final String METHOD_NAME_ON_SUCCESS = "onSuccess";
    public static final String METHOD_NAME_ON_ERROR = "onError";


    /**
     * Bound to the main Looper, so every callback below runs later on the main thread, and callers
     * return before it does.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 调用静态方法并返回结果
     */
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object[] args) {
        // Any failure yields null, including an exception thrown by the target itself, so a
        // failure cannot be told apart from a method that returns null or is void.
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            return method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Combines the caller's values with the enum's code and message through SdkUtils.merge to form
     * the callback's argument array.
     */
    private static Object[] getReturnObjects(SdkCoreEnum sdkCoreEnum, Object[] objects) {
        return SdkUtils.merge(objects,new Object[]{sdkCoreEnum.code, sdkCoreEnum.message});
    }

    /**
     * 调用 SDK 回调
     *
     * @param methodName 传入回调方法名称
     * @param objects    回调参数
     */
    public static void invokeSdkCallback(String callbackId, String methodName, Object... objects) {
        // Unlike the helpers below, this one targets XJSdkRefUtils rather than XJBaskRefManager
        // and passes objects on without the enum's code and message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltetor.sdk.utils.XJSdkRefUtils");
                    Class<?>[] paramTypes = new Class[]{String.class, String.class, Object[].class};
                    Method method = clazz.getMethod("invokeCallback", paramTypes);
                    // Giving invoke three arguments keeps objects as the single Object[] parameter
                    // instead of spreading its elements.
                    method.invoke(null, callbackId, methodName, objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void invokeSdkCallbackSuccess(String callbackId, SdkCoreEnum sdkCoreEnum, Object... objects) {
        // With a null id nothing is posted, so the call does nothing.
        if (callbackId == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltetor.sdk.ref.XJBaskRefManager");
                    Class<?>[] paramTypes = new Class[]{String.class, String.class, Object[].class};
                    Method method = clazz.getMethod("invokeCallback", paramTypes);
                    method.invoke(null, callbackId, METHOD_NAME_ON_SUCCESS, getReturnObjects(sdkCoreEnum, objects));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void invokeSdkCallbackSuccessTyped(String callbackId, SdkCoreEnum sdkCoreEnum, Class<?>[] paramTypes,Object... objects) {
        if (callbackId == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltetor.sdk.ref.XJBaskRefManager");
                    // The fixed invokeCallback(String, String, Object[]); the values travel in args whatever paramTypes names.
                    Class<?>[] newParamTypes = new Class[]{String.class, String.class, Object[].class};
                    Method method = clazz.getMethod("invokeCallback", newParamTypes);
                    method.invoke(null, callbackId, METHOD_NAME_ON_SUCCESS, getReturnObjects(sdkCoreEnum, objects));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 调用 SDK 错误回调，回调参数为错误码和错误信息
     */
    public static void invokeSdkCallbackError(String callbackId, SdkCoreEnum sdkCoreEnum, Object... objects) {
        if (callbackId == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltetor.sdk.ref.XJBaskRefManager");
                    Class<?>[] paramTypes = new Class[]{String.class, String.class, Object[].class};
                    Method method = clazz.getMethod("invokeCallback", paramTypes);
                    // Builds the arguments from an empty array plus the enum, so the error
                    // callback receives only sdkCoreEnum's code and message.
                    method.invoke(null, callbackId, METHOD_NAME_ON_ERROR, getReturnObjects(sdkCoreEnum, new Object[]{}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void invokeSdkCallbackError(String callbackId, int code, String message) {
        if (callbackId == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltetor.sdk.ref.XJBaskRefManager");
                    Class<?>[] paramTypes = new Class[]{String.class, String.class, Object[].class};
                    Method method = clazz.getMethod("invokeCallback", paramTypes);
                    // The arguments are exactly code, autoboxed to Integer, and message; no
                    // SdkCoreEnum is involved.
                    method.invoke(null, callbackId, METHOD_NAME_ON_ERROR, new Object[] { code, message });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 调用实例方法并返回结果
     */
    public static Object invokeMethod(Object instance, String methodName, Class<?>[] paramTypes, Object[] args) {
        try {
            // getMethod searches the instance's runtime class, inherited public methods included;
            // a non-public method is not found, and the result is null.
            Method method = instance.getClass().getMethod(methodName, paramTypes);
            return method.invoke(instance, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过反射创建实例
     */
    public static Object createInstance(String className, Class<?>[] paramTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            // Only a public constructor whose parameter types match paramTypes exactly is found;
            // any failure returns null.
            return clazz.getConstructor(paramTypes).newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取静态字段值
     */
    public static Object getStaticFieldValue(String className, String fieldName) {
        try {
            Class<?> clazz = Class.forName(className);
            // getField finds public fields only, and passing null to get works only for static
            // fields.
            Field field = clazz.getField(fieldName);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置静态字段值
     */
    public static void setStaticFieldValue(String className, String fieldName, Object value) {
        try {
            Class<?> clazz = Class.forName(className);
            Field field = clazz.getField(fieldName);
            // Failures such as a final field or a value of the wrong type are printed and
            // otherwise ignored.
            field.set(null, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null object yields a model whose callbackId is null, which the success and error helpers
     * treat as no callback and post nothing.
     */
    public static SdkCallbackModel getSdkCallbackModel(JSONObject paramsJsonObj) {

        SdkCallbackModel sdkCallbackModel = new SdkCallbackModel();
        if (paramsJsonObj == null) {
            sdkCallbackModel.setCallbackId(null);
            return sdkCallbackModel;
        }
        sdkCallbackModel.setCallbackId(paramsJsonObj.optString("callbackId"));
        sdkCallbackModel.setReturnType(paramsJsonObj.optString("returnType"));
        return sdkCallbackModel;
    }
}
