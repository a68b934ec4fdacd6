/*
 * Static login page whose title and hint come from resources; the back icon closes it and nothing
 * is loaded.
 */
package com.weltatra.ztdh.app.activity.login;

import android.os.Bundle;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.databinding.AcPageBinding;

/**
 * 登录中心。
 */
public class LoginCenterActivity extends BaseActivity<AcPageBinding> {
    @Override
    public void initHeadView(Bundle savedInstanceState) {
        mViewBinding.title.leftIv.setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        mViewBinding.tvTitle.setText(R.string.login);
        mViewBinding.tvContent.setText(R.string.login_hint);
    }

    @Override
    public void bodyMethod() {
    }
}
