package com.weltatra.ztdh.app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.OnValueSelectListener;

/**
 * 倍速选择弹窗：创建即显示，选中后把倍速（Float）交给回调。
 */
public class ShortVideoBottomPopupDialog {
    public static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    public ShortVideoBottomPopupDialog(Activity activity, OnValueSelectListener<Float> listener) {
        String[] labels = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            labels[i] = "x" + SPEEDS[i];
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.speed)
                .setItems(labels, (d, which) -> listener.onValueSelected(SPEEDS[which], which))
                .show();
    }
}
