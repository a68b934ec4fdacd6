package com.weltatra.ztdh.app.base;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.tencent.mmkv.MMKV;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltatra.ztdh.app.net.ApiService;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.PlatFormBack;
import com.weltetor.app.common.net.bean.SwitchConfig;
import com.weltetor.app.common.net.bean.TaskConfigBean;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.app.common.net.bean.VideoSearch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's data and the app's remote configs, answered by the API. Every loader keeps what it
 * got; with refresh false a kept value is answered without asking the server again.
 */
public class UserDataManager {
    /** MMKV key (+ the asked key, "" for all) under which loadHomeConfig keeps the home config JSON. */
    public static final String KEY_HOME_CONFIG = "home_config";

    private static final UserDataManager INSTANCE = new UserDataManager();

    private final MutableLiveData<UserInfoBean> userInfo = new MutableLiveData<>();
    private PlatFormBack platformInfo;
    private SwitchConfig switchConfig;
    private TaskConfigBean taskConfig;

    public interface DataCallback<T> {
        void onError(Exception e);

        void onResult(boolean isSuccess, T data);
    }

    public static UserDataManager getInstance() {
        return INSTANCE;
    }

    public ApiService getApi() {
        return ApiClient.get();
    }

    public UserInfoBean getUserInfo() {
        return userInfo.getValue();
    }

    public LiveData<UserInfoBean> getUserInfoLiveData() {
        return userInfo;
    }

    /** Answers the kept user at once (may be null) and loads it when asked to or not yet kept. */
    public UserInfoBean loadUserInfo(DataCallback<UserInfoBean> cb, boolean refresh) {
        UserInfoBean kept = getUserInfo();
        load(kept, refresh, getApi().userInfo(), cb, userInfo::setValue);
        return kept;
    }

    public void refreshLoginInfo(DataCallback<UserInfoBean> cb, boolean refresh) {
        loadUserInfo(cb, refresh);
    }

    public void loadPlatformInfo(DataCallback<PlatFormBack> cb, boolean refresh) {
        load(platformInfo, refresh, getApi().platformInfo(), cb, data -> platformInfo = data);
    }

    public void loadSwitchConfig(DataCallback<SwitchConfig> cb, boolean refresh) {
        load(switchConfig, refresh, getApi().switchConfig(), cb, data -> switchConfig = data);
    }

    /** Answers the kept task config at once (empty until loaded) and loads it when asked to. */
    public TaskConfigBean getTaskConfig(DataCallback<TaskConfigBean> cb, boolean refresh) {
        TaskConfigBean kept = taskConfig;
        load(kept, refresh, getApi().taskConfig(), cb, data -> taskConfig = data);
        return kept != null ? kept : new TaskConfigBean();
    }

    /** Loads the home config (every group for an empty key) into MMKV under KEY_HOME_CONFIG + key. */
    public void loadHomeConfig(String key, DataCallback<JsonObject> cb, boolean refresh) {
        String kept = MMKV.defaultMMKV().getString(KEY_HOME_CONFIG + key, null);
        load(kept == null ? null : JsonParser.parseString(kept).getAsJsonObject(), refresh, getApi().homeConfig(key), cb,
                data -> MMKV.defaultMMKV().putString(KEY_HOME_CONFIG + key, data.toString()));
    }

    /** The settings the screens read after start: switches and the ad task config. */
    public void loadBaseInfo() {
        loadSwitchConfig(null, true);
        getTaskConfig(null, true);
    }

    public void searchVideo(int movieId, DataCallback<VideoSearch> cb) {
        load(null, true, getApi().searchVideo(movieId), cb, data -> { });
    }

    private <T> void load(T kept, boolean refresh, Observable<BaseResponse<T>> call, DataCallback<T> cb, Consumer<T> keep) {
        if (kept != null && !refresh) {
            if (cb != null) cb.onResult(true, kept);
            return;
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (ErrorManager.isSuccess(r) && r.getData() != null) {
                        keep.accept(r.getData());
                        if (cb != null) cb.onResult(true, r.getData());
                    } else if (cb != null) {
                        cb.onError(new Exception(r.getMsg()));
                    }
                }, e -> {
                    if (cb != null) cb.onError(e instanceof Exception ? (Exception) e : new Exception(e));
                }).isDisposed();
    }
}
