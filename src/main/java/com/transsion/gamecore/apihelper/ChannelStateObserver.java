/*
 * Reacts to network-state changes. Unless the new state is -1 or a channel sync is running or has
 * succeeded, it starts another sync on the core executor.
 */
package com.transsion.gamecore.apihelper;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class ChannelStateObserver implements Observer<Integer> {

    @Override
    public void onChanged(Integer state) {
        if (state == -1 || ChannelHelper.hasSynced()) {
            return;
        }
        GameCoreInitializer.get().executor.execute(new ChannelSyncTask(this));
    }
}
