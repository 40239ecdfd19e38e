package com.transsion.gamead.statistics.track;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.TrackResult;

/**
 * Tracks a float ad from its image fetch to the jump after a click. adInfo is null in
 * trackShowResult when no ad was ready.
 */
public interface FloatAdTracker {

    void trackAdResult(AdInfo adInfo, TrackResult<Void> result);

    void trackAdDisplayed(AdInfo adInfo);

    void trackShowStart(AdInfo adInfo);

    void trackShowResult(AdInfo adInfo, TrackResult<Void> result);

    void trackClose(AdInfo adInfo, boolean isUserOperate);

    void trackClick(AdInfo adInfo);

    void trackJumpStart(AdInfo adInfo);

    void trackLaunch(AdInfo adInfo, String way);

    void trackPageOpen(AdInfo adInfo, String page);

    /**
     * value is the URL opened, or null.
     */
    void trackClickResult(AdInfo adInfo, TrackResult<String> result);
}
