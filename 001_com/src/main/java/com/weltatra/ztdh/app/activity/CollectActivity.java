/*
 * Placeholder page for favourites or watch history. The "type" extra picks the title: any value
 * other than TYPE_HISTORY, including a missing extra, gives the favourites title. The body always
 * shows the empty-content text.
 */
package com.weltatra.ztdh.app.activity;

import android.os.Bundle;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.databinding.AcPageBinding;

/**
 * 我的收藏（type 0）/ 观看历史（type 1）。
 */
public class CollectActivity extends BaseActivity<AcPageBinding> {
    public static final int TYPE_COLLECT = 0;
    public static final int TYPE_HISTORY = 1;

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        mViewBinding.title.leftIv.setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        int type = getIntent().getIntExtra("type", TYPE_COLLECT);
        mViewBinding.tvTitle.setText(type == TYPE_HISTORY ? R.string.history : R.string.collect);
        mViewBinding.tvContent.setText(R.string.empty_content);
    }

    @Override
    public void bodyMethod() {
    }
}
