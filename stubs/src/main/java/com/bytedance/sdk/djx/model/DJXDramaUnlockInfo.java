// Stand-in for the Pangle short-drama SDK's unlock decision (which drama, how many episodes, how paid).
package com.bytedance.sdk.djx.model;

public class DJXDramaUnlockInfo {
    public final long dramaId;
    public final int unlockEpisodeCount;
    public final DJXDramaUnlockMethod method;

    public DJXDramaUnlockInfo(long dramaId, int unlockEpisodeCount, DJXDramaUnlockMethod method,
                              boolean flag1, String text, boolean flag2, DJXUnlockModeType type) {
        this.dramaId = dramaId;
        this.unlockEpisodeCount = unlockEpisodeCount;
        this.method = method;
    }
}
