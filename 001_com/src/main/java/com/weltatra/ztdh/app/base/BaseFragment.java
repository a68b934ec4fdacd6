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
 * Base of the app's fragments (short member names as the callers use them): h is the view binding
 * named by the type argument, f the context; E() sets up the views and A() loads data once the view
 * exists; B()/C() book a video pause/resume; D() is the API service.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public VB h;
    public Context f;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        f = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        h = BaseActivity.inflateBinding(this, BaseFragment.class,
                new Class<?>[]{LayoutInflater.class, ViewGroup.class, boolean.class}, inflater, container, false);
        return h.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        E();
        A();
    }

    public void A() {
    }

    public void B() {
        ReadRecordManager.getInstance(f).stop(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        AppUtil.videoPaused = true;
    }

    public void C() {
        ReadRecordManager.getInstance(f).start(ReadRecordManager.ReadType.READ_TYPE_VIDEO);
        AppUtil.videoPaused = false;
    }

    public ApiService D() {
        return ApiClient.get();
    }

    public void E() {
    }
}
