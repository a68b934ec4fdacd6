/*
 * Fetches drama info for the detail screen. On success, the total episode count of the first
 * returned drama is stored on the activity. On success or failure alike, the activity then builds
 * its episode items.
 */
package com.weltatra.ztdh.app.activity.video;

import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.List;

public class DramaListCallback implements IDJXService.IDJXCallback {
    public final CSJShortVideoDetailActivity activity;

    public DramaListCallback(CSJShortVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj, DJXOthers others) {
        // The SDK result is treated as a list of dramas.
        handleDramaList((List) obj, others);
    }

    /**
     * A null or empty list leaves totalEpisodes as it was. A first drama with total 80 sets it to
     * "80".
     */
    public void handleDramaList(List<DJXDrama> dramas, DJXOthers others) {
        if (dramas != null && !dramas.isEmpty()) {
            DJXDrama firstDrama = dramas.get(0);
            this.activity.totalEpisodes = "" + firstDrama.total;
        }
        this.activity.initDramaItems();
    }

    @Override
    public void onError(DJXError error) {
        this.activity.initDramaItems();
    }
}
