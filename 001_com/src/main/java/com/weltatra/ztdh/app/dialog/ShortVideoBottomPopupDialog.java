/*
 * The row labels and the click handler both index SPEED_CODES by row, so row order and code order
 * always match. A tap saves the code, then passes the ratio and row index to the listener.
 */
package com.weltatra.ztdh.app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.video.CSJShortVideoDetailActivity;
import com.weltatra.ztdh.app.base.OnValueSelectListener;

import ad.PrefsUtil;

/**
 * 倍速选择弹窗：创建即显示；选中后把倍速代码存到 "speedRatio"（下一集照此播放），倍速（Float）交给回调。
 */
public class ShortVideoBottomPopupDialog {
    /** getSpeedRatio 认得的倍速代码 */
    public static final int[] SPEED_CODES = {105, 110, 115, 120, 130};

    public ShortVideoBottomPopupDialog(Activity activity, OnValueSelectListener<Float> listener) {
        String[] labels = new String[SPEED_CODES.length];
        for (int i = 0; i < SPEED_CODES.length; i++) {
            labels[i] = "x" + CSJShortVideoDetailActivity.getSpeedRatio(SPEED_CODES[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.speed)
                .setItems(labels, (d, which) -> {
                    // Saves the integer code, not the float ratio, so tapping the second row
                    // stores 110.
                    PrefsUtil.put(activity, "speedRatio", SPEED_CODES[which]);
                    listener.onValueSelected(CSJShortVideoDetailActivity.getSpeedRatio(SPEED_CODES[which]), which);
                })
                .show();
    }
}
