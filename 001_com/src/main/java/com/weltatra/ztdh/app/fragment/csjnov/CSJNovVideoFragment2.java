/*
 * Fills the shared page layout with the novel title and the empty-content text; RecommendFragment
 * shows it as its novel page.
 */
package com.weltatra.ztdh.app.fragment.csjnov;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.databinding.FragmentPageBinding;

/**
 * 小说页。
 */
public class CSJNovVideoFragment2 extends BaseFragment<FragmentPageBinding> {
    @Override
    public void initView() {
        mViewBinding.tvTitle.setText(R.string.novel);
        mViewBinding.tvContent.setText(R.string.empty_content);
    }
}
