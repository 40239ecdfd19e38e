/*
 * Network-state observer for the ad config: any state other than -1, while no sync is in flight or
 * completed, starts requestConfig on the executor.
 */
package com.transsion.gamead.adconfig;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class AdConfigNetObserver implements Observer {
    @Override
    public void onChanged(Object o) {
        int value = (int) o;
        if (value != -1) {
            if (!AdConfigManager.isSyncing()) {
                GameCoreInitializer.get().executor.execute(new RequestConfigTask(this));
            }
        }
    }
}
