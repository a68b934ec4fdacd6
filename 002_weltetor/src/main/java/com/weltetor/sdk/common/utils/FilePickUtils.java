/*
 * Wraps the AndroidX PickVisualMedia contract for choosing one image. initPick registers the
 * contract on a caller together with the caller's Uri callback. open then launches the picker
 * restricted to images, so initPick must run before open.
 */
package com.weltetor.sdk.common.utils;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.weltetor.sdk.common.http.utils.SdkLog;

public class FilePickUtils {
    ActivityResultLauncher<PickVisualMediaRequest> launcher;

    private FilePickUtils(){}

    public static FilePickUtils create() {
        return new FilePickUtils();
    }

    public void initPick(ActivityResultCaller caller, ActivityResultCallback<Uri> callback) {
        try {
            // Registering too late in the caller's lifecycle throws IllegalStateException. That
            // exception is only logged, and launcher stays null.
            this.launcher = caller.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), callback);
        } catch (IllegalStateException e) {
            SdkLog.error("Failed to register ActivityResultLauncher: " + e.getMessage());
        }
    }
    public void open() {
        // 创建PickVisualMediaRequest对象
        PickVisualMediaRequest.Builder builder = new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE);

        launcher.launch(builder.build());
    }
}
