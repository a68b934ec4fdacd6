/*
 * Builds one text block from a ShareInfo and sends it either through the system share chooser or
 * to the clipboard. Both paths call shareText, so shared and copied text are the same.
 */
package com.weltatra.ztdh.app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：系统分享面板或复制链接。
 */
public class ShareHelper {

    public static class ShareInfo {
        public String url;
        public String title;
        public String des;
        public String imgUrl;
        /** 只分享海报图片（文字里只带图片地址） */
        public boolean imgOnly;
        public String typeId;
        public String movieId;
    }

    /** 分享出去的文字 */
    public static String shareText(ShareInfo info) {
        // Image-only mode also needs a non-empty imgUrl; otherwise it falls back to the
        // description line. String concatenation prints any null field as "null".
        if (info.imgOnly && !TextUtils.isEmpty(info.imgUrl)) {
            return info.title + "\n" + info.imgUrl + "\n" + info.url;
        }
        return info.title + "\n" + info.des + "\n" + info.url;
    }

    public static void share(Activity activity, ShareInfo info) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, info.title);
        send.putExtra(Intent.EXTRA_TEXT, shareText(info));
        activity.startActivity(Intent.createChooser(send, info.title));
    }

    public static void copyLink(Context context, ShareInfo info) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the title, and the copied text is the full share text, not only the
        // url.
        cm.setPrimaryClip(ClipData.newPlainText(info.title, shareText(info)));
    }
}
