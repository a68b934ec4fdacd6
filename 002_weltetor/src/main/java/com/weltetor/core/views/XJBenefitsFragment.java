/*
 * Shows a configured web page in a WebView inside a Fragment and connects it to native features.
 * The constructor picks the page address from the SDK config by view type and stores type and
 * address in the arguments, which onCreate reads back. onCreateView builds the layout and the
 * WebView, onViewCreated loads the page and registers location, ad and user listeners, and
 * onDestroy unregisters them. Native events such as ads, scan results, location, permissions and
 * image uploads reach the page as calls to global JavaScript functions, mostly posted to the main
 * thread. The native bridge object is exposed only while the shown page has the same scheme, host
 * and port as the configured address.
 */
package com.weltetor.core.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.king.camera.scan.CameraScan;
import com.weltetor.core.sdk.SdkAd;
import com.weltetor.core.utils.BenefitsWebViewJavascriptInterface;
import com.weltetor.sdk.common.bean.AdPointsInfo;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.FileApi;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.interfaces.HttpNetworkProgressCallback;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.interfaces.LocationCallback;
import com.weltetor.sdk.common.interfaces.OnAdEventListener;
import com.weltetor.sdk.common.interfaces.OnUserEventListener;
import com.weltetor.sdk.common.interfaces.WebViewInterface;
import com.weltetor.sdk.common.utils.CameraUtils;
import com.weltetor.sdk.common.utils.FilePickUtils;
import com.weltetor.sdk.common.utils.FileUtils;
import com.weltetor.sdk.common.utils.GPSUtils;
import com.weltetor.sdk.common.utils.PermissionUtils;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.common.utils.StringUtils;
import com.weltetor.sdk.common.utils.WebViewVisibilityChecker;
import com.weltetor.sdk.utils.WelteTorSdkUtils;
import com.weltetor.sdk.utils.WelteTorUIUtils;
import com.weltetor.sdk.views.WelteTorSdkActivity;
import com.weltetor.sdk.views.widget.StrokeWhiteTextView;
import com.weltetor.sdk.views.widget.XJLoadErrorDialogView;
import com.weltetor.sdk.views.widget.XJLoadingDialogView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 小桔活动的Fragment
 */
public class XJBenefitsFragment extends Fragment implements WebViewInterface, OnAdEventListener, CameraUtils.OnPhotoTakenListener, OnUserEventListener {
    /**
     * Request code that onSdkRequestPermissionsResult matches so that location permission results
     * go to permissionResultCallback.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 100;
    /** 调试输入框留空时打开的网页地址，系统属性 weltetor.devAppUrl 可改 */
    public static String DEV_APP_URL = System.getProperty("weltetor.devAppUrl", "http://127.0.0.1:9001/app");
    /**
     * Stays null when the configured address is empty or the version check fails, which is why
     * several lifecycle methods test it first; onRenderProcessGone replaces it with a new
     * instance.
     */
    WebView webView;
    /**
     * Vertical container that holds the optional debug button and then either the WebView or a tip
     * text; rootView lays the loading and error overlays on top of it.
     */
    LinearLayout contentView;
    XJLoadErrorDialogView errorDialogView;
    ConstraintLayout rootView;
    /**
     * Main-thread handler; ad, network and picker callbacks post through it because WebView
     * methods must be called on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A new random UUID is generated on each onOpenImage or onOpenCamera call and returned to the
     * caller.
     */
    private String uploadFileId = "";
    /**
     * Set while the page's own file input waits for a file; uploadFile hands the picked Uri to it
     * and clears it, so a pick goes either to the file input or to the upload path, never both.
     */
    ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Created lazily in onResume or addWebInterface; the same instance is reused when the WebView
     * is replaced.
     */
    BenefitsWebViewJavascriptInterface javascriptInterface = null;

    /**
     * Each outcome is passed to the page's onRequestLocationPermission as one of the strings
     * granted, denied or permanentlyDenied.
     */
    PermissionUtils.PermissionResultCallback permissionResultCallback = new PermissionUtils.PermissionResultCallback() {
        @Override
        public void onGranted() {
            SdkLog.info("onRequestPermission: granted");
            webView.loadUrl("javascript:onRequestLocationPermission('granted')");
        }

        @Override
        public void onDenied() {
            SdkLog.info("onRequestPermission: denied");
            webView.loadUrl("javascript:onRequestLocationPermission('denied')");
        }

        @Override
        public void onPermanentlyDenied() {
            SdkLog.info("onRequestPermission: permanentlyDenied");
            webView.loadUrl("javascript:onRequestLocationPermission('permanentlyDenied')");
        }
    };
    /**
     * Non-null while the login tip takes the WebView's place in contentView; onHiddenChanged uses
     * this to decide whether to put the WebView back.
     */
    StrokeWhiteTextView logoutTips = null;
    /**
     * Name under which the bridge is exposed to page scripts; it becomes AndroidStoreApi for the
     * mall home type and AndroidApi otherwise.
     */
    String javaScriptInterfaceName = "AndroidApi";
    /**
     * Whether the bridge was last attached; set by addWebInterface and shouldOverrideUrlLoading,
     * and cleared in onPause.
     */
    boolean isAddJSInterface = false;
    /**
     * Last address navigated to or finished loading. While it is empty, isSdkPage checks webUrl
     * instead.
     */
    private String url = "";
    /**
     * Configured start page; onCreate restores it from the arguments after the system recreates
     * the fragment.
     */
    private String webUrl;
    private String viewType;
    /**
     * Latest reward from onAdReward, held until updateAdInfo reports it to the page.
     */
    AdPointsInfo pointsInfo = null;
    /**
     * Registered by registerSwitchView; onSwitchView forwards to it only when it is set.
     */
    SdkCallbackModel changeViewCallback = null;
    // 创建OnBackPressedCallback
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        // Order of checks: a hidden fragment ignores the press; WebView history goes back one
        // step; with no history the store type finishes its activity and other types reload the
        // configured address; with no WebView the callback gives the press back to the system.
        @Override
        public void handleOnBackPressed() {
            // 触发返回操作的处理逻辑
            System.out.println("测试返回：webView = " + webView + " , isHidden = " + isHidden()+ " , url = " + webUrl);
            // Returning here still consumes the press, so a hidden fragment whose callback is
            // still enabled does nothing.
            if (isHidden()) {
                return;
            }
            if (webView != null) {
                System.out.println("测试返回：webView.canGoBack() = " + webView.canGoBack());
            }
            if(webView!=null && webView.canGoBack()){
                webView.goBack();
            } else if (webView!=null && !isHidden()) { //在首页的情况下,时
                // Brings back a WebView that a load error hid, so the reload below can be seen.
                if(webView.getVisibility()==View.GONE){
                    webView.setVisibility(View.VISIBLE);
                }
                //切换回首页
                if(viewType.equals(SDKConfig.FRAGMENT_STORE)){
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                }else{
                    // For home and mall home this returns to the configured address; when the page
                    // is already there it just reloads it.
                    webView.loadUrl(webUrl);
                }
            } else {
                setEnabled(false); // 禁用当前回调以让系统接手处理
                // 调用Activity或Fragment的默认返回逻辑
                if(getActivity()!=null){
                    // The callback was disabled just above; otherwise the dispatcher would send
                    // this press straight back into this callback.
                    getActivity().onBackPressed();
                }
            }
        }
    };

    /** 系统重建页面时使用，类型和地址在onCreate里从参数取回 */
    public XJBenefitsFragment() {
        // Delegating runs the full setup, including registering the activity result launchers,
        // which AndroidX requires before the fragment is created.
        this(SDKConfig.FRAGMENT_HOME);
    }

    public XJBenefitsFragment(String type) {
        // Calling equals on the constant makes a null type fall through to the home case instead
        // of throwing.
        if (SDKConfig.FRAGMENT_STORE.equals(type)) {
            this.webUrl = SDKConfig.getInstance().getStoreUrl();
        } else if (SDKConfig.FRAGMENT_MALL_HOME.equals(type)) {
            this.webUrl = SDKConfig.getInstance().getHomeUrl() + "/mallhome";
        } else {
            this.webUrl = SDKConfig.getInstance().getHomeUrl();
        }
        this.viewType = type;
        // The arguments let the system recreate the fragment through the no-arg constructor and
        // restore the real type and address in onCreate.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("url", webUrl);
        setArguments(args);
        SdkLog.info("初始化Fragment, type = " + type + " , url = " + this.webUrl);
        scanResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            handleScanResult(result);
        });
        // Picker and camera helpers are created before initPick, which registers their launchers
        // and needs both instances.
        filePickUtils = FilePickUtils.create();
        cameraUtils = CameraUtils.create();
        cameraUtils.setOnPhotoTakenListener(this);
        initPick();
    }

    private ActivityResultLauncher<Intent> scanResultLauncher;

    /**
     * Acts only on RESULT_OK with data and an existing WebView. JSONObject.quote turns the scanned
     * text into a JavaScript string literal, so ab"c becomes "ab\"c" and cannot break the call.
     */
    private void handleScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && webView != null) {
            String scanResult = result.getData().getStringExtra(CameraScan.SCAN_RESULT);
            // 处理扫描结果
            if (webView != null) {
                webView.loadUrl("javascript:onScanResult(" + JSONObject.quote(scanResult) + ")");
            }
        }
    }

    /**
     * Returns only the empty container when no address is configured, and a version tip when the
     * version check fails; in both cases webView stays null. Otherwise it adds the debug button in
     * debug builds and then the WebView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SdkLog.info("活动页DEBUG", "================> 创建Fragment:" + savedInstanceState);
        rootView = new ConstraintLayout(getContext());
        contentView = new LinearLayout(getContext());
        contentView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        contentView.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(contentView);

        if (StringUtils.isEmpty(this.webUrl)) {
            // 配置为空时的断言
            return rootView;
        }
        if (savedInstanceState != null) {
            // 处理APP级别的刷新
            SdkLog.info("APP级刷新");
        }
        if (getActivity() != null) {
            // Tied to the view lifecycle owner, so the dispatcher removes the callback when this
            // view is destroyed. It is added before the version check, so back handling exists
            // even on the tip screen.
            getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
        }

        if (!SDKConfig.getInstance().checkVersion()) {
            //版本校验失败时的断言
            StrokeWhiteTextView versionTips = new StrokeWhiteTextView(getContext());
            versionTips.setText("暂不支持,请更新APP版本");
            versionTips.setStrokeWidth(5);
            versionTips.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tipsParams.gravity = Gravity.CENTER;
            versionTips.setLayoutParams(tipsParams);
            contentView.addView(versionTips);
            return rootView;
        }

        Button change = new Button(getContext());
        // The button text shows the SDK version followed by the result of generateRandomNumber(6).
        change.setText("打开网页,SDK版本号:" + SDKConfig.getInstance().getSdkVersion() + "," + WelteTorSdkUtils.generateRandomNumber(6));
        change.setOnClickListener(v -> {
            showUrlInputDialog();
        });
        webView = new WebView(getContext());
        // configWebView works on the webView field, so the field must be assigned before this
        // call.
        configWebView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        webView.setLayoutParams(params);
        //正式版不显示
        if (SDKConfig.getInstance().isDebug) {
            // Pushes the debug button 150 pixels down.
            params2.topMargin = 150;
            change.setLayoutParams(params2);
            contentView.addView(change);
        }
        contentView.addView(webView);

        // Runs on every layout pass of the container and sets a top padding of 15 pixels each
        // time.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentView.setPadding(0, 15, 0, 0);
            }
        });
        return rootView;
    }

    /**
     * Disabling the back callback lets another handler take the press while this fragment is
     * paused. The bridge is removed if it was attached.
     */
    @Override
    public void onPause() {
        super.onPause();
        onBackPressedCallback.setEnabled(false);
        SdkLog.debug("测试返回", "禁用返回回调," + webView + "," + webUrl);
        if (isAddJSInterface) {
            webView.removeJavascriptInterface(javaScriptInterfaceName);
            isAddJSInterface = false;
        }
    }

    /**
     * Attaches the bridge under the current name when isSdkPage allows it. A visible fragment also
     * re-enables back handling and calls addWebInterface, which removes the bridge and adds it
     * again under the name for its type.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView == null) return; // 地址为空或版本校验失败时没有网页
        if (javascriptInterface == null) {
            javascriptInterface = new BenefitsWebViewJavascriptInterface(getContext(), this);
        }
        if (isSdkPage()) {
            webView.addJavascriptInterface(javascriptInterface, javaScriptInterfaceName);
        }
        if (!isHidden()) {
            onBackPressedCallback.setEnabled(true);
            SdkLog.info("测试返回", "启用返回回调," + webView + "," + webUrl, "接口注册:" + isAddJSInterface);
            addWebInterface();
        }
    }

    /**
     * Back handling follows visibility even when there is no WebView. When the fragment is shown
     * again, the bridge is re-added and the login state decides between the login tip and telling
     * the page through onViewChange.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onBackPressedCallback.setEnabled(!hidden);
        if (webView == null) return; // 地址为空或版本校验失败时没有网页
        SdkLog.info(this.viewType, "JS状态:" + isAddJSInterface, "隐藏状态:" + hidden);
        if (!hidden) {
            addWebInterface();
            // 检测是否登录
            if (!SDKConfig.getInstance().isLogin()) {
                SdkLog.info("检测到未登录");
                // Refreshes user info first, then swaps the WebView for the login tip.
                SdkAd.getInstance().updateUserInfo();
                logout();
            } else {
                if (logoutTips != null) {
                    // The WebView goes back to the end of contentView, so in debug builds it sits
                    // under the button again.
                    contentView.removeView(logoutTips);
                    contentView.addView(webView);
                    logoutTips = null;
                }
                onBackPressedCallback.setEnabled(true);
                webView.loadUrl("javascript:onViewChange()");
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
                SdkLog.info(this.viewType, "通知浏览器刷新");
            }
        } else {
            removeWebInterface();
        }
    }

    /**
     * Removes the old name first, because the name can change between types and a stale name would
     * otherwise stay attached. The bridge is added again only when isSdkPage holds.
     */
    private void addWebInterface() {
        if (javascriptInterface == null) {
            javascriptInterface = new BenefitsWebViewJavascriptInterface(getActivity(), this);
        }
        webView.removeJavascriptInterface(javaScriptInterfaceName);
        if (this.viewType.equals(SDKConfig.FRAGMENT_MALL_HOME)) {
            javaScriptInterfaceName = "AndroidStoreApi";
        } else {
            javaScriptInterfaceName = "AndroidApi";
        }
        isAddJSInterface = isSdkPage();
        if (isAddJSInterface) {
            webView.addJavascriptInterface(javascriptInterface, javaScriptInterfaceName);
        }
        SdkLog.info(this.viewType, "添加接口注册", javaScriptInterfaceName);
    }

    /**
     * 原生接口只给SDK自己的页面：显示的页面（配置的页面，或最后打开、加载完的地址）与配置的页面地址同源（协议、域名、端口都相同）。
     * 向页面调用的脚本(javascript:)不是跳转，不算
     */
    private boolean isSdkPage() {
        Uri page = Uri.parse(url.isEmpty() ? webUrl : url);
        Uri own = Uri.parse(webUrl);
        return Objects.equals(page.getScheme(), own.getScheme()) && Objects.equals(page.getHost(), own.getHost()) && page.getPort() == own.getPort();
    }

    private void removeWebInterface() {
    }

    /**
     * Any earlier tip is removed first so that only one is shown; then the WebView leaves
     * contentView and a centered white login tip takes its place.
     */
    private void logout() {
        if (logoutTips != null) {
            contentView.removeView(logoutTips);
        }
        logoutTips = new StrokeWhiteTextView(getContext());
        logoutTips.setText("请先登录");
        logoutTips.setStrokeWidth(5);
        logoutTips.setTextColor(Color.WHITE);
        logoutTips.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tipsParams.gravity = Gravity.CENTER;
        logoutTips.setLayoutParams(tipsParams);

        contentView.removeView(webView);
        contentView.addView(logoutTips);
    }

    private void showUrlInputDialog() {
        // 创建AlertDialog.Builder实例
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请输入网页地址");

        // 设置EditText用于用户输入
        final EditText input = new EditText(getActivity());
        input.setHint("例如: https://www.example.com");
        input.setText(webUrl);
        builder.setView(input);

        // 设置确定按钮
        builder.setPositiveButton("确定", (dialog, which) -> {
            String url = input.getText().toString();
            if ("1".equals(url)) {
                addWebInterface();
                Toast.makeText(getActivity(), "重新设置监听器", Toast.LENGTH_LONG).show();
                return;
            } else if ("2".equals(url)) {
                Toast.makeText(getActivity(), "name = " + javaScriptInterfaceName + " , isAdd = " + isAddJSInterface, Toast.LENGTH_LONG).show();
                return;
            }
            if (url.isEmpty()) {
                url = DEV_APP_URL;
            }
            // Reached with an empty value only when DEV_APP_URL is empty itself.
            if (!url.isEmpty()) {
                // 确保URL有协议前缀
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                webView.loadUrl(url);
            } else {
                Toast.makeText(getActivity(), "请输入有效的网址", Toast.LENGTH_SHORT).show();
            }
        });

        // 设置取消按钮
        builder.setNegativeButton("取消", (dialog, which) -> dialog.cancel());

        // 展示对话框
        builder.show();
    }

    /**
     * A new client is created with each WebView. The error overlay belongs to the fragment and is
     * shared by all clients.
     */
    class MyWebViewClient extends WebViewClient {
        XJLoadingDialogView loadingView;
        /**
         * Per-client flag, so a WebView rebuilt after render process loss shows the loading
         * overlay again on its first page start.
         */
        boolean init = false;

        /**
         * Returning true tells WebView the app handled the loss. The old view must not be used
         * again, so it is destroyed and a new one is configured, put in the same slot with the
         * same layout params, pointed at the configured address and given the bridge.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // 判断是否是API 26及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String reason = detail.didCrash() ?
                        "渲染进程崩溃" :
                        "渲染进程被系统杀掉";
                SdkLog.error(this.getClass().getName(), reason);
            }
            // 旧的WebView已不能再用：销毁它，换一个新的重新加载页面
            int index = contentView.indexOfChild(view);
            // The index is taken before removal so the new view gets the old slot. If the old view
            // was not in contentView, for example while the login tip was shown, the index is -1
            // and the new view is not added.
            contentView.removeView(view);
            view.destroy();
            webView = new WebView(getContext());
            configWebView();
            webView.setLayoutParams(view.getLayoutParams());
            if (index >= 0) {
                contentView.addView(webView, index);
            }
            webView.loadUrl(webUrl);
            addWebInterface();
            return true;
        }

        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 已加载的地址不再重复刷新
            if (!request.getUrl().toString().equals(url) && !request.getUrl().toString().equals(url + "/")) {
                // Addresses with this prefix are left to the WebView instead of being sent to
                // another app.
                if (request.getUrl().toString().startsWith("bytedance")) {
                    SdkLog.debug("拦截：by");
                    return false;
                } else if (!request.getUrl().toString().startsWith("http")) {
                    SdkLog.debug("DeepLink:" + request.getUrl().toString());
                    gotoDeepLinkApp(request.getUrl());
                    return true;
                }
                // Recorded before isSdkPage so that the check looks at the target of this
                // navigation.
                url = request.getUrl().toString();
                SdkLog.info("加载URL：" + request.getUrl().toString());
                // 跳转前按目标地址挂上或取下原生接口，外站页面拿不到
                isAddJSInterface = isSdkPage();
                if (isAddJSInterface) {
                    webView.addJavascriptInterface(javascriptInterface, javaScriptInterfaceName);
                } else {
                    webView.removeJavascriptInterface(javaScriptInterfaceName);
                }

                WebViewVisibilityChecker.isWebViewBaseVisible(webView);
                WebViewVisibilityChecker.isWebViewInScreen(webView);
                WebViewVisibilityChecker.isWebViewObscuredByFullScreenView(webView);
                return false;
            } else {
                SdkLog.debug("拦截：同地址，不刷新");
                return true;
            }
        }

        /**
         * 打开deepLink Url 地址
         */
        private void gotoDeepLinkApp(Uri uri) {
            // BROWSABLE limits matching to activities that accept browser links; when none exists,
            // the exception is logged and the page stays as it is.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SdkLog.error(e); // 没有能打开该地址的应用
            }
        }

        /**
         * String-based variant that WebView calls on API levels before the request-based one
         * existed; it loads every address in this same view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Builds one 200 dp square, centered set of constraints shared by the loading and error
         * overlays. The error overlay is created on the first page start and hidden at the start
         * of every page.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(WelteTorUIUtils.dp2px(view.getContext(), 200), WelteTorUIUtils.dp2px(view.getContext(), 200));
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            if (!init) {
                loadingView = new XJLoadingDialogView(getContext());
                loadingView.getView().setLayoutParams(params);
                rootView.addView(loadingView.getView());
                loadingView.start();
                init = true;
            }

            // 加载失败时的错误界面
            if (errorDialogView == null) {
                // Reads the webView field when clicked, so retry works on a WebView that replaced
                // the original after render process loss.
                errorDialogView = new XJLoadErrorDialogView(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(webUrl);
                    }
                });
                errorDialogView.getView().setLayoutParams(params);
                rootView.addView(errorDialogView.getView());
            }
            if (errorDialogView != null) {
                errorDialogView.getView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading overlay is removed after the first finished page and stays null from
            // then on for this client.
            if (loadingView != null) {
                loadingView.stop();
                rootView.removeView(loadingView.getView());
                loadingView = null;
            }
            XJBenefitsFragment.this.url = url; // 返回等跳转后显示的页面
            // Runs after url is updated, so the bridge is re-checked against where the page
            // actually ended up after redirects.
            addWebInterface();
        }

        /**
         * Hides the WebView and shows the error overlay; its retry button makes the WebView
         * visible again and reloads the configured address.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            SdkLog.error("网页加载失败:" + error.getErrorCode() + "," + error.getDescription());
            webView.setVisibility(View.GONE);
            if (errorDialogView != null) {
                errorDialogView.getView().setVisibility(View.VISIBLE);
            }
        }

        /**
         * Reacts to HTTP error responses the same way as to load errors, logging the status code.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            SdkLog.error("网页加载失败2:" + errorResponse.getStatusCode());
            webView.setVisibility(View.GONE);
            if (errorDialogView != null) {
                errorDialogView.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the page's callback and opens the picker. Returning true means the app will answer
     * the callback; the picked Uri gets there through initPick and then uploadFile.
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            XJBenefitsFragment.this.filePathCallback = filePathCallback;
            filePickUtils.open();
            return true;
        }
    }

    /**
     * Applies the settings to whichever WebView is in the field, both on first creation and after
     * render process loss: JavaScript on, no cache, DOM storage, mixed content blocked, zoom
     * without on-screen controls, wide viewport, and both clients.
     */
    private void configWebView() {
        //清除缓存
        webView.clearCache(true);
        // 获取WebView的设置对象
        WebSettings webSettings = webView.getSettings();
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new MyWebViewClient());
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用本地存储
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // 设置混合内容模式
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 支持多窗口
        webSettings.setSupportMultipleWindows(true);
        // 设置WebChromeClient
        webView.setWebChromeClient(new MyWebChromeClient());
        //添加javascriptInterfaceName
        if (this.viewType.equals(SDKConfig.FRAGMENT_MALL_HOME)) {
            // Only the mall home type renames the bridge here; other types keep the current name.
            javaScriptInterfaceName = "AndroidStoreApi";
        }
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setLoadsImagesAutomatically(true);

        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        //设置网页自适应屏幕大小：
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不加载混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // While the fragment is visible, each layout pass of the WebView schedules updateAdInfo
        // one second later, which is how a stored reward reaches the page.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局发生变化时执行此处代码
                if (isHidden()) {
                    SdkLog.info("活动页", "webview监听到布局变动，但是fragment是隐藏不可见的");
                    return;
                }
                SdkLog.info("活动页DEBUG", "================> 监听到WebView布局变化");
                // Every layout pass posts its own delayed run; each run checks pointsInfo again
                // when it executes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SdkLog.info("活动页DEBUG", "================> 延迟加载页面");
                        updateAdInfo();
                    }
                }, 1000);
            }
        });

        // 执行JavaScript调用并获取页面HTML
        webView.evaluateJavascript("(function() { return document.body.innerHTML; })();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String html) {
                // An empty result counts as a failed page: the error overlay is shown and the
                // WebView hidden.
                if (html.isEmpty()) {
                    if (errorDialogView != null) {
                        errorDialogView.getView().setVisibility(View.VISIBLE);
                    }
                    webView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing without a WebView or when the version check fails. Otherwise it loads the
     * configured address and registers listeners; the location key includes viewType so fragments
     * of different types register separately, and onDestroy removes the same key.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (webView == null || !SDKConfig.getInstance().checkVersion()) { // 地址为空时也没有网页
            return;
        }
        SdkLog.info("加载网页:" + this.webUrl);
        webView.loadUrl(this.webUrl);
        GPSUtils.registerLocationCallback("XJBenefitsFragment_" + viewType, new LocationCallback() {
            // The callback has its own main-thread handler, so location updates from any thread
            // reach the WebView on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onLocationReceived(Location location) {
                // 处理位置更新，可以在这里调用 JavaScript 方法
                handler.post(() -> {
                    SdkLog.info("XJBenefitsFragment", "onLocationReceived,"
                            + " longitude = " + location.getLongitude()
                            + " , latitude = " + location.getLatitude()
                            + " , 精度：" + location.getAccuracy() + "米，时间：" + new Date(location.getTime()));
                    // Longitude comes first: longitude 120.5 and latitude 30.25 produce
                    // "javascript:setLocation(120.5,30.25)".
                    webView.loadUrl("javascript:setLocation(" + location.getLongitude() + "," + location.getLatitude() + ")");
                });
            }

            @Override
            public void onError(String msg) {

            }
        });
        SdkAd.registerAdEventListener(this);
        SdkAd.registerUserEventListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructors set these arguments, so requireArguments does not throw here; after
        // recreation they bring back the real type and address in place of the no-arg
        // constructor's defaults.
        viewType = requireArguments().getString("type");
        webUrl = requireArguments().getString("url");
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView together with the view; the field keeps the old reference until
        // onCreateView creates a new one.
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GPSUtils.unregisterLocationCallback("XJBenefitsFragment_" + viewType);
        SdkAd.unregisterAdEventListener(this);
        SdkAd.unregisterUserEventListener(this);
    }


    @Override
    public void onScanQRCode() {
        // Opens the SDK activity; its result goes to handleScanResult through the launcher
        // registered in the constructor.
        scanResultLauncher.launch(new Intent(getActivity(), WelteTorSdkActivity.class));
    }


    @Override
    public PermissionUtils.PermissionResultCallback onRequestPermission() {
        // Returns the shared location callback, so a request started through the bridge reports to
        // the page's onRequestLocationPermission.
        return permissionResultCallback;
    }


    @Override
    public String onOpenImage() {
        // The picker opens later on the main thread; the new id is returned right away, before any
        // file is chosen.
        handler.post(() -> {
            filePickUtils.open();
        });
        uploadFileId = UUID.randomUUID().toString();
        return uploadFileId;
    }

    @Override
    public String onOpenCamera() {
        // Opens the camera later on the main thread; the photo comes back through onPhotoTaken.
        handler.post(() -> {
            cameraUtils.openCamera(getActivity());
        });
        uploadFileId = UUID.randomUUID().toString();
        return uploadFileId;
    }

    @Override
    public void onSwitchView(String jsonParams) {
        // Forwards the page's JSON to the registered callback as a success; the call is ignored
        // when nothing is registered.
        if (changeViewCallback != null) {
            ReflectionUtils.invokeSdkCallbackSuccess(changeViewCallback.getCallbackId(), SdkCoreEnum.SDK_SUCCESS, jsonParams);
        }
    }

    FilePickUtils filePickUtils;
    CameraUtils cameraUtils;

    /**
     * Registers the picker and camera result handlers; it is called from the constructor because
     * launchers must be registered before the fragment is created. A picked Uri, or null when
     * cancelled, goes to uploadFile.
     */
    public void initPick() {
        cameraUtils.init(this);
        filePickUtils.initPick(this, new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri uri) {
                uploadFile(uri);
            }
        });
    }

    /**
     * 接受Activity落地页的回调结果
     */
    public void onSdkActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code, result code and intent.
        System.out.println("收到扫码回调");
        System.out.println("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
    }


    /**
     * 广告奖励回调
     */
    @Override
    public void onAdReward(AdPointsInfo resultBean) {
        // The reward is only stored; the page hears about it when a WebView layout pass triggers
        // updateAdInfo.
        SdkLog.info("SDK收到广告激励回调:" + resultBean.toString());
        pointsInfo = resultBean;
    }

    @Override
    public void onAdError(int adType, int errorCode, String errorMessage, String clientInfo) {
        // Posted to the main thread. The message is quoted, and clientInfo is added as a fourth
        // argument only when it is not empty: type 1, code 500 and "timeout" give
        // onAdError(1,500,"timeout").
        handler.post(() -> {
            if (StringUtils.isEmpty(clientInfo)) {
                webView.evaluateJavascript("onAdError(" + adType + "," + errorCode + "," + JSONObject.quote(errorMessage) + ")", null);
            } else {
                webView.evaluateJavascript("onAdError(" + adType + "," + errorCode + "," + JSONObject.quote(errorMessage) + "," + JSONObject.quote(clientInfo) + ")", null);
            }
        });
    }

    @Override
    public void onAdShow(int adType, String extraMsg) {
        // With no extra message it calls onAdShow(type) through a javascript: URL; otherwise it
        // evaluates onAdShow(type, quoted message).
        handler.post(() -> {
            if (StringUtils.isEmpty(extraMsg)) {
                webView.loadUrl("javascript:onAdShow(" + adType + ")");
            } else {
                webView.evaluateJavascript("onAdShow(" + adType + "," + JSONObject.quote(extraMsg) + ")", null);
            }
        });
    }

    @Override
    public void onAdClose(int adType, String extraMsg) {
        // Same pattern as onAdShow, calling the page's onAdClose.
        handler.post(() -> {
            if (StringUtils.isEmpty(extraMsg)) {
                webView.loadUrl("javascript:onAdClose(" + adType + ")");
            } else {
                webView.evaluateJavascript("onAdClose(" + adType + "," + JSONObject.quote(extraMsg) + ")", null);
            }
        });
    }


    /**
     * 广告结束后更新页面数据
     */
    private void updateAdInfo() {
        // A null rawPoints is reported as failure -1. Otherwise the value is parsed as a double
        // and cut to a long, so "12.9" gives 12 and "-3.7" gives -3. A parse failure such as "abc"
        // goes to onAdRewardFail with -2. The callback name is onAdReward unless the reward
        // carries its own registered name, and a non-empty extra is added as a quoted last
        // argument.
        handler.post(() -> {
            if (pointsInfo != null && webView != null) {
                String webCallbackName = "onAdReward";
                SdkLog.info("SDK通知福利页:", "onAdReward," + pointsInfo);
                if (pointsInfo.rawPoints == null) {
                    webView.loadUrl("javascript:onAdRewardFail(" + pointsInfo.adType + ", -1 ,'奖励为空')");
                    return;
                }
                try {
                    long rewardPoints = (long) Double.parseDouble(pointsInfo.rawPoints);
                    if (!StringUtils.isEmpty(pointsInfo.getRegisterCallback())) {
                        webCallbackName = pointsInfo.getRegisterCallback();
                    }
                    if (StringUtils.isEmpty(pointsInfo.extra)) {
                        webView.loadUrl("javascript:" + webCallbackName + "(" + pointsInfo.adType + "," + rewardPoints + "," + pointsInfo.propose + ")");
                    } else {
                        webView.evaluateJavascript(webCallbackName + "(" + pointsInfo.adType + "," + rewardPoints + "," + pointsInfo.propose + "," + JSONObject.quote(pointsInfo.extra) + ")", null);
                    }
                } catch (Exception e) {
                    if (StringUtils.isEmpty(pointsInfo.extra)) {
                        webView.loadUrl("javascript:onAdRewardFail(" + pointsInfo.adType + ", -2 ,'奖励为0或负数')");
                    } else {
                        webView.evaluateJavascript("onAdRewardFail(" + pointsInfo.adType + ", -2 ,'奖励为0或负数'," + JSONObject.quote(pointsInfo.extra) + ")", null);
                    }
                    SdkLog.error(e);
                }
                // Clears the reward once it has been reported as a success or as a parse failure.
                pointsInfo = null;
            }
        });
    }

    /**
     * With a pending file input, the Uri, or null for a cancel, goes straight to it. Otherwise a
     * cancel reports -3, and a picked image is decoded, saved as a PNG in the cache directory and
     * uploaded, with progress and the result sent to page functions on the main thread.
     */
    private void uploadFile(Uri result) {
        SdkLog.error("result:" + result);
        try {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                filePathCallback = null;
            } else {
                if (result == null) {
                    webView.loadUrl("javascript:onUploadImageError(-3,'用户已取消')");
                    return;
                }
                ImageDecoder.Source source = ImageDecoder.createSource(getActivity().getContentResolver(), result);
                // Fixed file name, so each upload overwrites the previous image.
                File imageFile = new File(SDKConfig.getInstance().getApplication().getCacheDir(), "image.png");
                Bitmap bitmap = ImageDecoder.decodeBitmap(source);
                FileUtils.saveBitmap(bitmap, imageFile);
                SdkLog.info("========>保存文件：", imageFile.getAbsolutePath(), "" + imageFile.length());
                FileApi.uploadFile(imageFile, new HttpNetworkCallback() {
                    @Override
                    public void onSuccess(HttpNetworkResponse response) {
                        System.out.println("response = " + response.getResponseBody());
                        JSONObject json = response.getJsonObject();
                        try {
                            // A JSON code of 200 counts as success and the msg field is taken as
                            // the uploaded image's URL; any other code is passed to
                            // onUploadImageError together with msg.
                            if (json.getInt("code") == 200) {
                                String url = json.getString("msg");
                                handler.post(() -> {
                                    webView.evaluateJavascript("onUploadImage( " + JSONObject.quote(url) + ")", null);
                                });
                            } else {
                                int code = json.getInt("code");
                                String msg = json.optString("msg");
                                handler.post(() -> {
                                    webView.evaluateJavascript("onUploadImageError(" + code + "," + JSONObject.quote(msg) + ")", null);
                                });
                            }
                        } catch (Exception e) {
                            // A response without usable JSON, for example with no code field, is
                            // reported as -1 with the exception message.
                            handler.post(() -> {
                                webView.evaluateJavascript("onUploadImageError(-1," + JSONObject.quote(e.getMessage()) + ")", null);
                            });
                        }
                    }

                    @Override
                    public void onError(HttpNetworkError error) {
                        System.out.println("error = " + error);
                        handler.post(() -> {
                            webView.evaluateJavascript("onUploadImageError(" + error.getErrorCode() + "," + JSONObject.quote(error.getErrorMessage()) + ")", null);
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new HttpNetworkProgressCallback() {
                    @Override
                    public void onProgress(long currentLength, long totalLength) {
                        System.out.println("bytesWritten = " + currentLength + ", totalBytes = " + totalLength);
                        // Each progress step calls onProgress(current, total) with the raw byte
                        // counts.
                        handler.post(() -> {
                            webView.loadUrl("javascript:onProgress(" + currentLength + "," + totalLength + ")");
                        });
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Decode or save failures are reported as -1 on the calling thread, without going
            // through the handler.
            webView.evaluateJavascript("onUploadImageError(-1," + JSONObject.quote(e.getMessage()) + ")", null);
        }
    }

    /**
     * 权限返回
     */
    public void onSdkRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Routes by request code: location results go to the shared callback, while camera results
        // open the camera when granted and report -2 when denied or -3 when permanently denied;
        // any other code is ignored.
        System.out.println("收到权限回调");
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            PermissionUtils.handlePermissionResult(getActivity(), permissions, grantResults, permissionResultCallback);
        } else if (requestCode == CameraUtils.REQUEST_CODE_TAKE_PHOTO) {
            PermissionUtils.handlePermissionResult(getActivity(), permissions, grantResults, new PermissionUtils.PermissionResultCallback() {
                @Override
                public void onGranted() {
                    cameraUtils.openCamera(getActivity());
                }

                @Override
                public void onDenied() {
                    // 处理权限被拒绝的情况
                    handler.post(() -> {
                        webView.loadUrl("javascript:onUploadImageError(-2,'denied')");
                    });
                }

                @Override
                public void onPermanentlyDenied() {
                    // 处理权限被拒绝且不再提醒的情况
                    webView.loadUrl("javascript:onUploadImageError(-3,'permanentlyDenied')");
                }
            });
        }
    }


    @Override
    public void onPhotoTaken(Uri photoUri) {
        // Photos take the same path as picked images, so a file input waiting for a file receives
        // the photo.
        uploadFile(photoUri);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Camera errors are forwarded to the page with the message quoted.
        handler.post(() -> {
            webView.evaluateJavascript("onUploadImageError(" + errorCode + "," + JSONObject.quote(errorMessage) + ")", null);
        });
    }

    public void registerSwitchView(JSONObject cbInfo) {
        // If parsing throws, the error is logged and the previously registered callback is kept.
        try {
            changeViewCallback = ReflectionUtils.getSdkCallbackModel(cbInfo);
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

    @Override
    public void onUserInfoUpdate(SdkUserInfo userInfo) {
        // Token, app id and both versions are set on the object before it is sent. Its toString
        // output is placed into the call unquoted, so it must be a valid JavaScript expression
        // such as a JSON object.
        userInfo.setToken(SdkSPUtils.getSdkAppToken());
        userInfo.setAppId(SdkSPUtils.getSdkAppId());
        userInfo.setSdkCodeVersion(SDKConfig.getInstance().getSdkVersion());
        userInfo.setSdkVersion(SDKConfig.getInstance().sdkApiVersion);
        webView.loadUrl("javascript:onUpdateUserInfo(" + userInfo.toString() + ")");
    }
}
