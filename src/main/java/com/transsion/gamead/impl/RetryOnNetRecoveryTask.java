/*
 * Reloads an ad once the network has come back, rechecking the state on the executor thread.
 */
package com.transsion.gamead.impl;

import android.os.Looper;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamecore.netstate.NetStateSync;

class RetryOnNetRecoveryTask implements Runnable {
    final NetStateChangeObserver netStateObserver;

    RetryOnNetRecoveryTask(NetStateChangeObserver observer) {
        this.netStateObserver = observer;
    }

    @Override
    public void run() {
        // A state equal to the one recorded when the observer was created means nothing has
        // changed, so no reload is made.
        if (netStateObserver.netState == NetStateSync.getNetState()) {
            return;
        }
        if (NetStateSync.getNetState() != -1) {
            if (!netStateObserver.adLoader.loading) {
                // loadAd always runs on the main thread: directly when already there, otherwise
                // posted through the AdInitializer handler.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    netStateObserver.adLoader.loadAd();
                } else {
                    AdInitializer.get().mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            netStateObserver.adLoader.loadAd();
                        }
                    });
                }
            }
        }
    }
}
