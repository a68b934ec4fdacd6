/*
 * Runtime permission helpers: a check, a raw request, a request that shows a dialog first, and a
 * result handler that maps the system's answer onto one PermissionResultCallback method.
 * requestPermissionsWithDialog starts the flow, but the system result goes to the Activity, which
 * must pass it to handlePermissionResult for the callback to fire.
 */
package com.weltetor.sdk.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();

        /** 被拒绝且勾选了不再询问 */
        void onPermanentlyDenied();
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted, and an empty array counts as all granted.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 已有权限直接回调 onGranted；否则先弹窗说明（msg 为标题，reason 为说明），同意后发起申请，结果经 handlePermissionResult 回调
     */
    public static void requestPermissionsWithDialog(Activity activity, String[] permissions, int requestCode, String msg, String reason, PermissionResultCallback callback) {
        if (checkPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        // The dialog cannot be dismissed by tapping outside or pressing back: cancel reports
        // onDenied at once, and the positive button opens the system request.
        new AlertDialog.Builder(activity)
                .setTitle(msg)
                .setMessage(reason)
                .setPositiveButton("去授权", (dialog, which) -> requestPermissions(activity, permissions, requestCode))
                .setNegativeButton("取消", (dialog, which) -> callback.onDenied())
                .setCancelable(false)
                .show();
    }

    public static void handlePermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionResultCallback callback) {
        // The first denied entry decides the outcome: if the system would still show a rationale,
        // the user can be asked again and onDenied fires; otherwise onPermanentlyDenied fires.
        // Later entries are not checked, and only one callback fires.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    callback.onDenied();
                } else {
                    callback.onPermanentlyDenied();
                }
                return;
            }
        }
        // An empty result array, as when the request is interrupted, counts as denied rather than
        // granted.
        if (grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
