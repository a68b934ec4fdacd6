/*
 * Turns a passcode mode on and off, stored under YOUNG_PASS in MMKV, where a non-empty value means
 * on. While the mode is off, a 4-character entry is saved and switches it on. While it is on,
 * entering the same passcode clears the value, opens HomeActivity and closes this screen. Any
 * other entry shows the wrong-pass toast.
 */
package com.weltatra.ztdh.app.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.HomeActivity;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.databinding.AcYoungBinding;

import tools.ToastUtil;

/**
 * 青少年模式：未开启时设一个4位密码开启；开启后（YOUNG_PASS 已存）首页不再打开，
 * 输入同一密码才能关闭并回到首页。
 */
public class YoungActivity extends BaseActivity<AcYoungBinding> {
    public static final String KEY_PASS = "YOUNG_PASS";

    @Override
    public void initHeadView(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        showState();
        mViewBinding.tvSubmit.setOnClickListener(v -> submit(mViewBinding.etPass.getText().toString()));
    }

    @Override
    public void bodyMethod() {
    }

    private boolean isOn() {
        return !TextUtils.isEmpty(mSetting.getString(KEY_PASS, ""));
    }

    private void showState() {
        mViewBinding.tvState.setText(isOn() ? R.string.young_on : R.string.young_off);
        // Clears the field after each change so the old entry is not left for the next step.
        mViewBinding.etPass.setText("");
    }

    private void submit(String pass) {
        if (!isOn()) {
            // Only the length is checked here, so any four characters pass, not just digits.
            if (pass.length() != 4) {
                ToastUtil.show(mContext, getString(R.string.young_pass_hint));
                return;
            }
            mSetting.putString(KEY_PASS, pass);
            showState();
        } else if (pass.equals(mSetting.getString(KEY_PASS, ""))) {
            mSetting.putString(KEY_PASS, "");
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            ToastUtil.show(mContext, getString(R.string.young_wrong));
        }
    }
}
