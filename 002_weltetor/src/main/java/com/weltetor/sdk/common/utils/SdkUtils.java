/*
 * Keeps a weak reference to one live Activity, tracked through application lifecycle callbacks,
 * and offers helpers around it. It also merges arrays, reads a version string from an external jar
 * through DexClassLoader and reflection, and logs the current stack.
 * registerActivityLifecycleCallbacks must run before runActivity or getActivity can see any
 * Activity. Until then, runActivity does nothing and getActivity returns null. The tracked
 * Activity is the first one created while none is held, not necessarily the one in the foreground.
 */
package com.weltetor.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.interfaces.ActivityRunnable;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class SdkUtils {
    private static final String TAG="SDK Utils";
    /**
     * Null until an Activity is created after registration, and set back to null when that
     * Activity is destroyed.
     */
    public static WeakReference<Activity> appActivity = null;

    /**
     * Always returns a new array, and null counts as empty. With only one non-null side, a shallow
     * clone of it is returned: merge({a}, null) gives a copy {a}, and merge(null, null) gives {}.
     * Elements are shared, not copied.
     */
    public static Object[] merge(Object[] first, Object[] second) {
        if (first == null) {
            return (second == null ? new Object[]{} : second.clone());
        }
        if (second == null) {
            return first.clone();
        }
        Object[] result = new Object[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static void registerActivityLifecycleCallbacks() {
        SDKConfig.getInstance().getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // 当使用引用Activity之外无法回收的对象时，需要使用弱引用，防止内存泄漏
                if (appActivity == null || appActivity.get() == null) {
                    // The reference is replaced only when nothing is held or the held Activity was
                    // collected. A second Activity opened on top of the first therefore does not
                    // take over.
                    appActivity = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // This is an identity check, so only destroying the tracked Activity clears it.
                // After that, the next Activity created becomes tracked, while Activities already
                // alive stay untracked.
                if (appActivity != null && appActivity.get() == activity) {
                    appActivity.clear();
                    appActivity = null;
                }
            }
        });
    }

    public static void runActivity(ActivityRunnable runnable) {
        if (appActivity != null && appActivity.get() != null) {
            // Runs synchronously on the caller's thread. The runnable is skipped without notice
            // when no Activity is tracked.
            runnable.run(appActivity.get());
        }
    }

    public static Activity getActivity() {
        if (appActivity != null) {
            return appActivity.get();
        }
        return null;
    }

    /**
     * Returns null if the file is missing or if any loading or reflection step fails. Otherwise it
     * returns the value of the static getSdkVersion of com.weltetor.core.XJSDK inside the jar.
     */
    public static String getJarVersion(Context context, File jarFile) {
        if (!jarFile.exists()) {
            Log.d(TAG, "jarFile不存在:" + jarFile.getAbsolutePath() + "|" + jarFile.length());
            return null;
        }
        Log.d(TAG, "尝试加载jar文件: " + jarFile.getAbsolutePath() + "|" + jarFile.length());
        // A new class loader is built on each call, so the class is loaded afresh rather than
        // reused. Any failure below is logged and turned into null, whether the class or method is
        // missing, the method throws, or its result is not a String.
        try {
            // 设置jar文件为只读
            jarFile.setReadOnly();

            // 创建临时dex优化目录
            File dexOutputDir = context.getDir("dex_temp", Context.MODE_PRIVATE);

            // 使用DexClassLoader加载jar，父级ClassLoader使用APP自己的加载器

            Class<?> configClass = new DexClassLoader(jarFile.getAbsolutePath(),
                    dexOutputDir.getAbsolutePath(),
                    null, context.getClassLoader())
                    .loadClass("com.weltetor.core.XJSDK");

            // getSdkVersion must be public, static and take no arguments. It is found by getMethod
            // with no parameter types and invoked with a null receiver.
            Method m_getVersion = configClass.getMethod("getSdkVersion");
            String sdkVersion = (String) m_getVersion.invoke(null);
            Log.d(TAG,jarFile.getName()+"成功获取版本号: " + sdkVersion + " from " + jarFile.getAbsolutePath());
            return sdkVersion;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get version from jar: " + jarFile.getAbsolutePath() + ", file size: " + jarFile.length(), e);
            return null;
        }
    }

    public static void showStackTrace() {
        // A new Throwable captures the stack at this point. Its first element is showStackTrace
        // itself, followed by its callers.
        StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            if (stackTraceElement != null) {
                stringBuilder.append(stackTraceElement);
                stringBuilder.append("\n");
            }
        }
        Log.e("DebugUtils", stringBuilder.toString());
    }
}
