/*
 * Implements TrackerChannel by sending game_core events with target channel through BaseTracker.
 */
package com.transsion.gamecore.statistics;

import com.transsion.gamecore.track.BaseTracker;
import com.transsion.gamecore.track.TrackerChannel;

/**
 * Reports the channel sync as events.
 */
public class GameCoreStatTracker implements TrackerChannel {

    @Override
    public void channelSyncStart(String platform) {
        new BaseTracker().target("channel").action("syncStart").result(platform).submit();
    }

    @Override
    public void channelSyncResult(boolean success, int count) {
        // The result joins the outcome and the count: success with 3 gives success_3.
        new BaseTracker().target("channel").action("syncResult")
                .result((success ? "success" : "fail") + "_" + count).submit();
    }
}
