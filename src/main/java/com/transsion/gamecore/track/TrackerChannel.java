package com.transsion.gamecore.track;

/**
 * Told of each channel sync: its start with the default channel, and its result.
 */
public interface TrackerChannel {
    void channelSyncStart(String platform);

    void channelSyncResult(boolean success, int count);
}
