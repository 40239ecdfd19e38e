/*
 * Gives every tracker bundle a process-wide session timestamp, the ad SDK version and the app key,
 * and hands the bundle to GameAnalytics on submit.
 */
package com.transsion.gamead.statistics.track;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdVersionProvider;
import com.transsion.gamecore.GameCoreInitializer;

public class AdTrackerBase {

    /**
     * Set when the class is first loaded, so all trackers in one process share the same session
     * value.
     */
    static long sessionStart = System.currentTimeMillis();
    static String adVersion = "";
    static String appKey = "";

    protected Bundle params;

    public AdTrackerBase() {
        params = new Bundle();
        params.putLong("session", sessionStart);
        // Version and key are cached in statics after the first non-empty lookup; an empty result
        // is looked up again on the next construction.
        if (TextUtils.isEmpty(adVersion)) {
            adVersion = AdVersionProvider.getAdVersion(CoreUtil.getContext());
        }
        params.putString("ad_ver", adVersion);
        if (TextUtils.isEmpty(appKey)) {
            appKey = GameCoreInitializer.get().appKey;
        }
        params.putString("app_key", appKey);
    }

    public void submit() {
        GameAnalytics.tracker(params);
    }


}
