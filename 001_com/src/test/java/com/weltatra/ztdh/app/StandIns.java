package com.weltatra.ztdh.app;

import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.sdk.common.http.api.BaseApi;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.AppRoutes;
import standin.server.SdkRoutes;
import standin.server.StandInServer;

/** The stand-in servers for one test: the app's API and the SDK's API on one 127.0.0.1 server. */
public final class StandIns {
    public final StandInServer server;
    public final AppRoutes app;
    public final SdkRoutes sdk;

    private StandIns() throws IOException {
        server = new StandInServer(0);
        sdk = SdkRoutes.install(server);
        app = AppRoutes.install(server);
        ApiClient.baseUrl = server.baseUrl() + "/";
        BaseApi.BASE_URL = server.baseUrl();
        TTAdSdk.reset();
        DJXSdk.reset();
    }

    /** Starts fresh servers (fresh state) and points the app, the SDK and the SDK stand-ins at them. */
    public static StandIns start() throws IOException {
        return new StandIns();
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until done holds (answers arrive on other threads first), at most 5 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops what UserDataManager keeps of the named answers, so that the next read asks the server. */
    public static void forget(String... fields) {
        try {
            for (String name : fields) {
                Field field = UserDataManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(UserDataManager.getInstance(), null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first WebView in a view tree. */
    public static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
