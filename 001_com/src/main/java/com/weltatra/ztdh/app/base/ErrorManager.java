package com.weltatra.ztdh.app.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltatra.ztdh.app.app.AppRuntime;
import com.weltetor.app.common.net.bean.BaseResponse;

/** Checks API answers: code 200 is success; anything else is shown to the user as a toast. */
public class ErrorManager {

    public static boolean isSuccess(BaseResponse<?> response) {
        return response != null && response.getCode() == 200;
    }

    public static void handleError(BaseResponse<?> response) {
        String msg = response == null || TextUtils.isEmpty(response.getMsg()) ? "请求失败，请稍后再试" : response.getMsg();
        // Some callers handle the answer off the main thread.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppRuntime.get(), msg, Toast.LENGTH_SHORT).show());
    }
}
