/*
 * Main-thread task that registers the ad config observer on the network-state LiveData with
 * observeForever, so it stays registered until it is removed.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

class AddNetObserverTask implements Runnable {
    final Observer observer;

    AddNetObserverTask(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData().observeForever(observer);
    }
}
