/*
 * Executor task that starts an ad config request, with a new AdConfigTracker on each run.
 */
package com.transsion.gamead.adconfig;

import com.transsion.gamead.statistics.track.AdConfigTracker;

class RequestConfigTask implements Runnable {
    RequestConfigTask(AdConfigNetObserver netObserver) {
    }

    @Override
    public void run() {
        AdConfigManager.requestConfig(new AdConfigTracker());
    }
}
