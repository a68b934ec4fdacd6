/*
 * Takes a photo through the AndroidX TakePicture contract. Call create, set a listener, then init
 * while the caller can still register, and only after that openCamera. openCamera checks that
 * CAMERA is granted, and if not it requests the permission and returns. Otherwise it creates an
 * empty JPEG in the app's external Pictures directory and launches the camera to write into that
 * file's FileProvider URI, which the callback later reports. Errors use -100 for cancel or
 * failure, -200 for a missing init and -300 for a failed file creation.
 */
package com.weltetor.sdk.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraUtils {
    private OnPhotoTakenListener listener;

    // 请求码常量
    public static final int REQUEST_CODE_TAKE_PHOTO = 20002;

    /**
     * Set in openCamera before launching and read in the result callback, because the contract's
     * result is only a Boolean and does not carry the URI.
     */
    private Uri photoUri;

    /**
     * Stays null until init runs; while it is null, openCamera reports -200 instead of launching.
     */
    private ActivityResultLauncher<Uri> takePictureLauncher;

    // 初始化
    private CameraUtils() {
    }


    /**
     * 创建实例
     */
    public static CameraUtils create() {
        return new CameraUtils();
    }

    public interface OnPhotoTakenListener {
        void onPhotoTaken(Uri photoUri);

        void onError(int code, String message);
    }
    public CameraUtils setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * AndroidX only allows registration before the caller reaches the STARTED state, so call this
     * early, such as in onCreate; a later call throws IllegalStateException.
     */
    public void init(ActivityResultCaller activityResultCaller) {
        takePictureLauncher = activityResultCaller.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isSuccess) {
                        // A null or false result counts as a cancel or failure and maps to -100.
                        if (isSuccess != null && isSuccess) {
                            if (listener != null && photoUri != null) {
                                listener.onPhotoTaken(photoUri);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(-100, "拍照取消或失败");
                            }
                        }
                    }
                }
        );
    }
    /**
     * 打开相机方法
     * @param context 上下文
     */
    public void openCamera(Context context) {
        // 检查相机权限
        if (!PermissionUtils.checkPermissions(context, new String[]{Manifest.permission.CAMERA})) {
            // 确定Activity
            Activity activity;
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = SdkUtils.getActivity();
            }
            if (activity == null) {
                // Without an Activity no permission dialog can be shown, so this throws rather
                // than notifying the listener.
                throw new NullPointerException("Activity is null");
            }
            // 请求权限
            PermissionUtils.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_TAKE_PHOTO
            );
            // After the permission request nothing else happens and the listener is not told, so
            // openCamera must be called again once the permission is granted.
            return;
        }

        // 创建临时文件
        try {
            // The URI authority is the package name plus .fileprovider, so the app must declare a
            // FileProvider with that authority that covers this directory. Otherwise getUriForFile
            // throws IllegalArgumentException, which propagates because only IOException is
            // caught.
            File photoFile = createImageFile(context);

            // 获取文件URI
            photoUri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".fileprovider",
                    photoFile
            );

            if (takePictureLauncher != null) {
                takePictureLauncher.launch(photoUri);
            } else {
                if (listener != null) {
                    listener.onError(-200, "请先调用init()方法初始化");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            if (listener != null) {
                listener.onError(-300, "创建图片文件失败: " + e.getMessage());
            }
        }
    }

    /**
     * 创建临时图片文件
     * @param context 上下文
     * @return 创建的文件
     * @throws IOException 可能抛出的IO异常
     */
    private File createImageFile(Context context) throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a unique part after the prefix, so two photos taken in the same
        // second still get separate files.
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    /**
     * All three outcomes are empty, so a grant reported through this callback does not reopen the
     * camera by itself.
     */
    public PermissionUtils.PermissionResultCallback getRequestPermissionCallback() {
        return new PermissionUtils.PermissionResultCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onPermanentlyDenied() {
            }


        };
    }


}
