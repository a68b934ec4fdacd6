package com.weltatra.ztdh.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.weltatra.ztdh.app.net.ApiClient;
import com.weltatra.ztdh.app.net.ApiService;

import ad.AppUtil;
import tools.ReadRecordManager;

/**
 * Base of the app's fragments: mViewBinding is the view binding named by the type argument, mContext
 * the context; initView() sets up the views and loadData() loads data once the view exists;
 * markVideoPaused()/markVideoPlaying() book a video pause/resume; getApiService() is the API service.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public VB mViewBinding;
    public Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewBinding = BaseActivity.inflateBinding(this, BaseFragment.class,
                new Class<?>[]{LayoutInflater.class, ViewGroup.class, boolean.class}, inflater, container, false);
        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        loadData();
    }

    public void loadData() {
    }

    public void markVideoPaused() {
        ReadRecordManager.getInstance(mContext).stop(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        AppUtil.videoPaused = true;
    }

    public void markVideoPlaying() {
        ReadRecordManager.getInstance(mContext).start(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        AppUtil.videoPaused = false;
    }

    public ApiService getApiService() {
        return ApiClient.get();
    }

    public void initView() {
    }
}
