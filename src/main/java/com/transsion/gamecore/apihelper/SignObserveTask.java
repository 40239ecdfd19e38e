/*
 * Runnable posted to the main thread. It attaches the sign-upload observer to the network-state
 * LiveData with observeForever, which must be called on the main thread.
 */
package com.transsion.gamecore.apihelper;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;

class SignObserveTask implements Runnable {

    final Observer observer;

    SignObserveTask(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        NetStateSync.getNetStateLiveData()
                .observeForever(observer);
    }
}
