package com.weltatra.ztdh.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.tencent.mmkv.MMKV;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltatra.ztdh.app.net.ApiService;

import org.simple.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the app's screens: inflates the view binding named by the type argument, then calls
 * initHeadView, initView and bodyMethod in that order; its @Subscriber methods get EventBus posts
 * while it lives.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected VB mViewBinding;
    protected MMKV mSetting;
    protected ErrorManager mErrorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSetting = MMKV.defaultMMKV();
        mErrorManager = new ErrorManager();
        mViewBinding = inflateBinding(this, BaseActivity.class, new Class<?>[]{LayoutInflater.class}, getLayoutInflater());
        setContentView(mViewBinding.getRoot());
        EventBus.getDefault().register(this);
        initHeadView(savedInstanceState);
        initView();
        bodyMethod();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public ApiService getApiService() {
        return ApiClient.get();
    }

    public abstract void initHeadView(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void bodyMethod();

    /** Calls the static inflate(...) of the binding class that owner's class gives base as type argument. */
    @SuppressWarnings("unchecked")
    static <B> B inflateBinding(Object owner, Class<?> base, Class<?>[] types, Object... args) {
        Class<?> c = owner.getClass();
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        Class<?> binding = (Class<?>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (B) binding.getMethod("inflate", types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inflate " + binding, e);
        }
    }
}
