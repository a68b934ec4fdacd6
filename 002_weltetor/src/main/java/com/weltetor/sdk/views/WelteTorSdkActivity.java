/*
 * Builds a QR scan screen in code and hands the scanned text back to whoever started it. onCreate
 * lays out a back label, a fixed square frame and a hint line on black. onResume calls
 * ScanCamera.open with onScanned as the listener, and onPause calls ScanCamera.close, so each open
 * is paired with a close in the same resume cycle. Tapping back ends with RESULT_CANCELED and no
 * data. A scan ends with RESULT_OK and the text under CameraScan.SCAN_RESULT.
 */
package com.weltetor.sdk.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.camera.scan.CameraScan;
import com.weltetor.sdk.utils.WelteTorUIUtils;

import standin.device.ScanCamera;

/** QR scan screen: answers the scanned text under CameraScan.SCAN_RESULT. */
public class WelteTorSdkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.BLACK);

        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        root.addView(back);

        // 240 dp turned into pixels for both sides, so the frame stays a square of fixed size and
        // does not stretch with the screen.
        int size = WelteTorUIUtils.dp2px(this, 240);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(0xFF1E88E5);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(size, size);
        frameParams.topMargin = WelteTorUIUtils.dp2px(this, 80);
        root.addView(frame, frameParams);

        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        root.addView(hint);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScanCamera.open(this::onScanned);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScanCamera.close();
    }

    /**
     * The result is set before finish so it travels back to the caller's onActivityResult.
     */
    private void onScanned(String text) {
        setResult(RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, text));
        finish();
    }
}
