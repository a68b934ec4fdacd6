/*
 * Keeps one flag, novel, which every entry point sets before calling showPage. showPage recolors
 * the two tabs and swaps the matching child fragment into the container. Calls made before the
 * view exists only record the flag, and initView then shows the recorded page.
 */
package com.weltatra.ztdh.app.fragment.recommend;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.base.BaseFragment;
import com.weltatra.ztdh.app.databinding.FragmentRecommendBinding;
import com.weltatra.ztdh.app.fragment.csjdy.CSJDPVideoFragment;
import com.weltatra.ztdh.app.fragment.csjnov.CSJNovVideoFragment2;

/**
 * 推荐tab：短剧 / 小说 两个页面，顶部切换。页面还没建好时先记下要显示哪一页。
 */
public class RecommendFragment extends BaseFragment<FragmentRecommendBinding> {
    public static final String TYPE_NOVEL = "novel";
    private boolean novel;

    @Override
    public void initView() {
        mViewBinding.tvShortVideo.setOnClickListener(v -> showShortVideo());
        mViewBinding.tvNovel.setOnClickListener(v -> showNovel());
        showPage();
    }

    public void showShortVideo() {
        novel = false;
        showPage();
    }

    public void showNovel() {
        novel = true;
        showPage();
    }

    /** 任务跳转来的分类：小说分类打开小说页，其余打开短剧页 */
    public void selectType(String typeId) {
        novel = TYPE_NOVEL.equals(typeId);
        showPage();
    }

    private void showPage() {
        // With no view there is no container to replace into, so the flag is kept and initView
        // applies it later.
        if (getView() == null) {
            return;
        }
        mViewBinding.tvShortVideo.setTextColor(novel ? Color.GRAY : Color.WHITE);
        mViewBinding.tvNovel.setTextColor(novel ? Color.WHITE : Color.GRAY);
        String tag = novel ? "novel" : "shortVideo";
        FragmentManager fm = getChildFragmentManager();
        // Reuses a page already added under its tag, so switching back does not build a second
        // instance.
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = novel ? new CSJNovVideoFragment2() : new CSJDPVideoFragment();
        }
        // commitAllowingStateLoss lets the switch go through even after state is saved, at the
        // cost of the change being lost on restore.
        fm.beginTransaction().replace(R.id.recommendContainer, page, tag).commitAllowingStateLoss();
    }
}
