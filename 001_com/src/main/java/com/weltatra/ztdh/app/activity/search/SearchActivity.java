/*
 * Looks a drama up by the number typed into the search field. When the server answers, it shows
 * "#id" and opens the player at that drama, using the type id kept in MMKV. A failed lookup shows
 * the no-result text instead.
 */
package com.weltatra.ztdh.app.activity.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.weltatra.ztdh.app.R;
import com.weltatra.ztdh.app.activity.video.CSJShortVideoDetailActivity;
import com.weltatra.ztdh.app.base.BaseActivity;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.databinding.AcSearchBinding;
import com.weltetor.app.common.net.bean.VideoSearch;

import prefs.PrefsReader;

/**
 * 按短剧编号搜索，找到后直接打开播放页。
 */
public class SearchActivity extends BaseActivity<AcSearchBinding> {
    @Override
    public void initHeadView(Bundle savedInstanceState) {
        mViewBinding.title.leftIv.setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        // Trimming makes input of only spaces count as empty, so search returns without sending a
        // request.
        mViewBinding.tvSearch.setOnClickListener(v -> search(mViewBinding.etSearch.getText().toString().trim()));
    }

    @Override
    public void bodyMethod() {
    }

    private void search(String input) {
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // searchVideo always asks the server, keeps nothing and answers on the main thread, so the
        // callback can set views directly.
        UserDataManager.getInstance().searchVideo(Integer.parseInt(input), new UserDataManager.DataCallback<VideoSearch>() {
            @Override
            public void onResult(boolean isSuccess, VideoSearch data) {
                mViewBinding.tvResult.setText("#" + data.getId());
                CSJShortVideoDetailActivity.startActivity(mContext, mSetting.getString(PrefsReader.KEY_TYPE_ID, ""),
                        Integer.parseInt(data.getId()), DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT, "");
            }

            @Override
            public void onError(Exception e) {
                mViewBinding.tvResult.setText(R.string.search_none);
            }
        });
    }
}
