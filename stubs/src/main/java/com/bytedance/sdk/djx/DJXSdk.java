// Stand-in for the Pangle short-drama SDK entry point: service and widgets over DJXCatalog; static settings for runs.
package com.bytedance.sdk.djx;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXEpisodeStatus;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class DJXSdk {
    /** Whether the SDK has started; when not, the service errs and draw widgets have no fragment. */
    public static boolean startSuccess;
    /** When set, a verified unlock ends with ERROR_REQUEST_ERROR and unlocks nothing. */
    public static boolean unlockRequestError;
    private static final Set<String> unlocked = new HashSet<>();

    static {
        reset();
    }

    private DJXSdk() {
    }

    public static void reset() {
        // Starts out as started with no init call, whereas the real SDK reports isStartSuccess
        // false until its own start has succeeded.
        startSuccess = true;
        unlockRequestError = false;
        unlocked.clear();
    }

    public static boolean isStartSuccess() {
        return startSuccess;
    }

    public static IDJXService service() {
        return SERVICE;
    }

    public static IDJXWidgetFactory factory() {
        return FACTORY;
    }

    static boolean isUnlocked(long dramaId, int index) {
        return unlocked.contains(dramaId + ":" + index);
    }

    static void unlock(long dramaId, int index) {
        unlocked.add(dramaId + ":" + index);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final IDJXService SERVICE = new IDJXService() {
        @Override
        public void requestDrama(List<Long> dramaIds, IDJXCallback<? super List<DJXDrama>> callback) {
            // Answers come from the fixed DJXCatalog on a later main-looper turn, not from the
            // real SDK's content server; ids missing from the catalog are dropped, and an error
            // comes only when none match.
            post(() -> {
                List<DJXDrama> found = new ArrayList<>();
                for (Long id : dramaIds) {
                    DJXDrama d = DJXCatalog.find(id);
                    if (d != null) found.add(d);
                }
                if (!startSuccess) callback.onError(new DJXError(-1, "sdk not started"));
                else if (found.isEmpty()) callback.onError(new DJXError(404, "drama not found: " + dramaIds));
                else callback.onSuccess(found, new DJXOthers());
            });
        }

        @Override
        public void getEpisodesStatus(long dramaId, int freeSet, IDJXCallback<? super List<DJXEpisodeStatus>> callback) {
            post(() -> {
                DJXDrama d = DJXCatalog.find(dramaId);
                if (!startSuccess) {
                    callback.onError(new DJXError(-1, "sdk not started"));
                    return;
                }
                if (d == null) {
                    callback.onError(new DJXError(404, "drama not found: " + dramaId));
                    return;
                }
                List<DJXEpisodeStatus> list = new ArrayList<>();
                for (int i = 1; i <= d.total; i++) {
                    list.add(new DJXEpisodeStatus(i, i > freeSet && !isUnlocked(dramaId, i)));
                }
                callback.onSuccess(list, new DJXOthers());
            });
        }
    };

    private static final IDJXWidgetFactory FACTORY = new IDJXWidgetFactory() {
        @Override
        public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
            DJXDrama d = DJXCatalog.find(params.dramaId);
            if (d == null) return null;
            List<DJXDrama> one = new ArrayList<>();
            one.add(d);
            return new DJXWidget(one, false, params.index, params.currentDuration, params.config, params.config.listener, true);
        }

        @Override
        public IDJXWidget createDraw(DJXWidgetDrawParams params) {
            return new DJXWidget(DJXCatalog.DRAMAS, true, 0, 0, params.detailConfig, params.listener, startSuccess);
        }
    };
}
