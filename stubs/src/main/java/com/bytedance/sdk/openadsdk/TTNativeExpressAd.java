// Stand-in for the CSJ/Pangle ad SDK's TTNativeExpressAd.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
    void destroy();
}
