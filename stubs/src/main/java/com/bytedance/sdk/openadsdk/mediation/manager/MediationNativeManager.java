// Stand-in for the CSJ/Pangle GroMore manager of a feed / draw ad (callers only check it is there).
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
}
