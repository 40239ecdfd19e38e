/*
 * Runnable run on the core executor. It starts one channel sync with the TrackerChannel tracker
 * obtained from TrackerHelper.
 */
package com.transsion.gamecore.apihelper;

import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;

class ChannelSyncTask implements Runnable {

    ChannelSyncTask(ChannelStateObserver observer) {

    }

    @Override
    public void run() {
        ChannelHelper.syncChannel(TrackerHelper.getTracker(TrackerChannel.class));
    }
}
