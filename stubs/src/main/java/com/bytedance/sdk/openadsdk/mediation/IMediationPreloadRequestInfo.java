// Stand-in for the CSJ/Pangle GroMore preload request interface.
package com.bytedance.sdk.openadsdk.mediation;

public interface IMediationPreloadRequestInfo {
}
