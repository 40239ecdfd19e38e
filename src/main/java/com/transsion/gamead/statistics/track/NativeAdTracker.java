package com.transsion.gamead.statistics.track;

/**
 * Load, show, click, close and user-show events of the native ad of one unit id.
 */
public class NativeAdTracker extends AdActionTracker {
    public NativeAdTracker(String unitId) {
        params.putString("ad_type", "native");
        params.putString("unit_id", unitId);
    }
}
