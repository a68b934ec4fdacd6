package adreport;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.weltatra.ztdh.app.app.AppRuntime;

import util.EventReporter;

/**
 * Reports an earned ad reward (eCPM of the shown ad, proposed reward share, ad type, scene).
 */
public class RewardReporter {

    public static void report(MediationRewardManager mediationManager, float rewardPercent, int adType, String sceneName) {
        EventReporter.getInstance().track(AppRuntime.get(), "ad_reward", new EventReporter.EventBuilder()
                .add("ecpm", mediationManager.getShowEcpm().getEcpm())
                .add("percent", String.valueOf(rewardPercent))
                .add("adType", String.valueOf(adType))
                .add("scene", sceneName));
    }
}
