package com.transsion.gamead.statistics.track;

/**
 * Load, show, click, close and user-show events of the app_open ad of one unit id.
 */
public class AppOpenTrack extends AdActionTracker {
    public AppOpenTrack(String unitId) {
        params.putString("ad_type", "app_open");
        params.putString("unit_id", unitId);
    }
}
