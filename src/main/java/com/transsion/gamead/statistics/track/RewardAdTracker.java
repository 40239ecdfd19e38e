package com.transsion.gamead.statistics.track;

/**
 * Load, show, click, close and user-show events of the reward ad of one unit id.
 */
public class RewardAdTracker extends AdActionTracker {
    public RewardAdTracker(String unitId) {
        params.putString("ad_type", "reward");
        params.putString("unit_id", unitId);
    }
}
