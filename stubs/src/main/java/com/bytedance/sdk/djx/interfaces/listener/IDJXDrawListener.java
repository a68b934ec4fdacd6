// Stand-in for the Pangle short-drama SDK's draw (swipe feed) listener (no-op base the app overrides).
package com.bytedance.sdk.djx.interfaces.listener;

import java.util.Map;

public abstract class IDJXDrawListener extends IDJXDramaListener {
    public void onDJXRefreshFinish() {
    }

    public void onChannelTabChange(int channelId) {
    }

    public void onDJXReportResult(boolean succeeded, Map<String, Object> map) {
    }
}
