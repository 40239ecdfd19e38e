/*
 * Registers a loader's network-state observer on the LiveData and logs it under the loader's tag.
 * It is posted to the main thread because observeForever must be called there.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

class AddLoaderNetObserverTask implements Runnable {
    final BaseAdLoader loader;
    final Observer observer;

    AddLoaderNetObserverTask(BaseAdLoader loader, Observer observer) {
        this.loader = loader;
        this.observer = observer;
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.i(loader.adTag + " run()-> add net observer");
        NetStateSync.getNetStateLiveData().observeForever(observer);
    }
}
