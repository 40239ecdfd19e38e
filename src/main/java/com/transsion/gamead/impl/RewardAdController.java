/*
 * Reward ad operations: load with a load listener, and show at once or through showWhenLoaded with
 * a reward-show listener.
 */
package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;

public interface RewardAdController {
    void load(GameAdLoadListener listener);

    void show(GameAdRewardShowListener listener);

    void showWhenLoaded(GameAdRewardShowListener listener);

}
