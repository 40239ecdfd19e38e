/*
 * Main-thread task that unregisters the given observer from the network-state LiveData; it is the
 * counterpart of AddNetObserverTask.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

class RemoveNetObserverTask implements Runnable {
    final Observer observer;

    RemoveNetObserverTask(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
