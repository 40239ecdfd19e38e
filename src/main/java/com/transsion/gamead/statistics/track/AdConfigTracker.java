package com.transsion.gamead.statistics.track;

/**
 * Steps of the ad config sync: start, success with the source's name, net_error, data_error.
 */
public class AdConfigTracker extends AdTrackerBase {

    public AdConfigTracker record(String result, String value) {
        params.putString("action", "adConfig");
        params.putString("result", result);
        params.putString("value", value);
        return this;
    }
}
