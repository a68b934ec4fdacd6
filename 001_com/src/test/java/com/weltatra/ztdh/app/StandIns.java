package com.weltatra.ztdh.app;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.sdk.common.http.api.BaseApi;

import java.io.IOException;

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
}
