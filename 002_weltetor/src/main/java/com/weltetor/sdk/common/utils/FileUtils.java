/*
 * Small file-writing helpers. saveBitmap writes PNG and lets IOException reach the caller, while
 * writeString writes UTF-8 text and only logs failures, so its caller cannot tell whether the
 * write worked.
 */
package com.weltetor.sdk.common.utils;

import android.graphics.Bitmap;

import com.weltetor.sdk.common.http.utils.SdkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static void saveBitmap(Bitmap bitmap, File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            // The quality argument 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void writeString(File dest, String content) {
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SdkLog.error(e);
        }
    }
}
