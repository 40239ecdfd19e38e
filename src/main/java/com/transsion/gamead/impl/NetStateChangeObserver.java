/*
 * Watches the network state for a BaseAdLoader that failed while offline. On any state other than
 * -1, and only while the loader is not loading, it hands a RetryOnNetRecoveryTask to the executor.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.GameSDKUtils;

class NetStateChangeObserver implements Observer {
    final BaseAdLoader adLoader;
    final int netState;

    NetStateChangeObserver(BaseAdLoader loader, int netState) {
        this.adLoader = loader;
        this.netState = netState;
    }

    @Override
    public void onChanged(Object o) {
        Integer value = (Integer) o;
        GameSDKUtils.LOG.i(adLoader.adTag + " net state change " + value);
        if (value != -1) {
            if (!adLoader.loading) {
                GameCoreInitializer.get().executor.execute(new RetryOnNetRecoveryTask(this));
            }
        }
    }
}
