/*
 * Runnable posted to the main thread. It detaches the given observer from the network-state
 * LiveData, undoing ChannelObserveTask.
 */
package com.transsion.gamecore.apihelper;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

class ChannelRemoveObserveTask implements Runnable {

    final Observer observer;

    ChannelRemoveObserveTask(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData().removeObserver(observer);
    }
}
