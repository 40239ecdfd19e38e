package com.transsion.gamead.statistics.track;

/**
 * Load, show, click, close and user-show events of the banner ad of one unit id.
 */
public class BannerTrack extends AdActionTracker {
    public BannerTrack(String unitId) {
        params.putString("ad_type", "banner");
        params.putString("unit_id", unitId);
    }
}
