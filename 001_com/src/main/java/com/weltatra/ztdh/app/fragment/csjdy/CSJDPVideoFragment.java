/*
 * Fills the shared page layout with the short-video title and the empty-content text;
 * RecommendFragment shows it as its short-drama page.
 */
package com.weltatra.ztdh.app.fragment.csjdy;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.databinding.FragmentPageBinding;

/**
 * 短视频页。
 */
public class CSJDPVideoFragment extends BaseFragment<FragmentPageBinding> {
    @Override
    public void initView() {
        mViewBinding.tvTitle.setText(R.string.short_video_page);
        mViewBinding.tvContent.setText(R.string.empty_content);
    }
}
