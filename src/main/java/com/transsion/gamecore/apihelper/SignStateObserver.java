/*
 * Reacts to network-state changes. Unless the new state is -1 or a sign upload is running or has
 * succeeded, it starts another upload on the core executor.
 */
package com.transsion.gamecore.apihelper;

import androidx.lifecycle.Observer;

import com.transsion.gamecore.GameCoreInitializer;

class SignStateObserver implements Observer<Integer> {

    @Override
    public void onChanged(Integer state) {
        if (state == -1 || SignUploadHelper.hasSynced()) {
            return;
        }
        GameCoreInitializer.get().executor.execute(new SignUploadTask(this));
    }
}
