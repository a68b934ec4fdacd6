// Stand-in for the Pangle short-drama SDK's episode status (answer of getEpisodesStatus).
package com.bytedance.sdk.djx.model;

public class DJXEpisodeStatus {
    public final int index;
    public final boolean isLocked;

    public DJXEpisodeStatus(int index, boolean isLocked) {
        this.index = index;
        this.isLocked = isLocked;
    }

    @Override
    public String toString() {
        return index + (isLocked ? ":locked" : ":open");
    }
}
