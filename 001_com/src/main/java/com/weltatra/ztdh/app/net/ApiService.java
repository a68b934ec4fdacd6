/*
 * Declares the app's HTTP endpoints as Retrofit methods, each returning an RxJava Observable that
 * runs the request when subscribed. Paths have no leading slash, so Retrofit resolves them against
 * the configured base URL. Every method except authorize wraps its data in BaseResponse.
 */
package com.weltatra.ztdh.app.net;

import com.google.gson.JsonObject;
import com.weltetor.app.common.net.bean.BaseResponse;
import com.weltetor.app.common.net.bean.CheckTypeBack;
import com.weltetor.app.common.net.bean.DetailBodyBean;
import com.weltetor.app.common.net.bean.IntroduceBodyBean;
import com.weltetor.app.common.net.bean.KeyBean;
import com.weltetor.app.common.net.bean.PlatFormBack;
import com.weltetor.app.common.net.bean.PraiseBack;
import com.weltetor.app.common.net.bean.SwitchConfig;
import com.weltetor.app.common.net.bean.TaskConfigBean;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.app.common.net.bean.VideoDetailBack;
import com.weltetor.app.common.net.bean.VideoIntroduceBack;
import com.weltetor.app.common.net.bean.VideoSearch;
import com.weltetor.app.common.net.bean.WelfareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/** The app API (Retrofit). Signed calls send the timestamp (s) and AppUtil.sign in headers, the body encrypted. */
public interface ApiService {
    @GET("app/movie/types")
    Observable<BaseResponse<List<CheckTypeBack>>> checkTypeList();

    @POST("app/movie/detail")
    Observable<BaseResponse<VideoDetailBack>> videoDetail(@Body DetailBodyBean body);

    @POST("app/movie/desc")
    Observable<BaseResponse<VideoIntroduceBack>> movieDesc(@Body IntroduceBodyBean body);

    /**
     * Every map entry becomes a query parameter as given.
     */
    @GET("app/movie/praise/total")
    Observable<BaseResponse<PraiseBack>> totalPraise(@QueryMap Map<String, Object> query);

    /**
     * doPraise, collectMovie and commitHistoryMovie share one shape: two header strings and a
     * KeyBean body. Their data is typed as Object, so Gson leaves it as generic maps, lists or
     * primitives.
     */
    @POST("app/movie/praise")
    Observable<BaseResponse<Object>> doPraise(@Header("timestamp") String timestamp, @Header("sign") String sign, @Body KeyBean body);

    @POST("app/movie/collect")
    Observable<BaseResponse<Object>> collectMovie(@Header("timestamp") String timestamp, @Header("sign") String sign, @Body KeyBean body);

    @POST("app/movie/history")
    Observable<BaseResponse<Object>> commitHistoryMovie(@Header("timestamp") String timestamp, @Header("sign") String sign, @Body KeyBean body);

    /**
     * id is sent as a query parameter, so searchVideo(42) requests app/movie/search?id=42.
     */
    @GET("app/movie/search")
    Observable<BaseResponse<VideoSearch>> searchVideo(@Query("id") int id);

    /**
     * MoneyFragment iterates this list to build its task lines.
     */
    @GET("app/welfare/list")
    Observable<BaseResponse<ArrayList<WelfareBean>>> getWelfareList();

    @GET("app/task/config")
    Observable<BaseResponse<TaskConfigBean>> taskConfig();

    @GET("app/user/info")
    Observable<BaseResponse<UserInfoBean>> userInfo();

    @GET("app/config/switch")
    Observable<BaseResponse<SwitchConfig>> switchConfig();

    @GET("app/config/platform")
    Observable<BaseResponse<PlatFormBack>> platformInfo();

    /**
     * key is sent as a query parameter, and the data stays an unparsed Gson JsonObject for the
     * caller.
     */
    @GET("app/config/home")
    Observable<BaseResponse<JsonObject>> homeConfig(@Query("key") String key);

    /** Binds a one-time SDK auth code to the PKCE challenge; answers in the SDK's envelope (code, message, result.auth_code). */
    @POST("sdk/auth/authorize")
    Observable<JsonObject> authorize(@Body JsonObject body);
}
