package com.transsion.gamead.statistics.track;

/**
 * Load, show, click, close and user-show events of the interstitial ad of one unit id.
 */
public class InterstitialTrack extends AdActionTracker {
    public InterstitialTrack(String unitId) {
        params.putString("ad_type", "interstitial");
        params.putString("unit_id", unitId);
    }
}
