/*
 * AnalyticsObserver implements this alongside FloatAdTracker and reports both calls as float
 * events.
 */
package com.transsion.gamead.statistics.track;

import com.transsion.gamead.statistics.AdSwitchResult;
import com.transsion.gamead.statistics.TrackResult;

/**
 * Tracks the float ad list requests.
 */
public interface FloatAdRequestTracker {

    void trackRequest(int offset, int size);

    void trackResponse(TrackResult<AdSwitchResult> result);
}
