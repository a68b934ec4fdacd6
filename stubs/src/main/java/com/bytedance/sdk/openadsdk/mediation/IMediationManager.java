// Stand-in for the CSJ/Pangle GroMore mediation manager (TTAdSdk.getMediationManager()); keeps preload requests.
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class IMediationManager {
    /** Every preload request handed over, in order. */
    public final List<IMediationPreloadRequestInfo> preloads = new ArrayList<>();

    public void preload(Activity activity, List<IMediationPreloadRequestInfo> requests, int parallelNum, int requestIntervalS) {
        preloads.addAll(requests);
    }
}
