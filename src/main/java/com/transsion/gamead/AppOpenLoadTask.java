/*
 * Runnable that, whichever thread runs it, posts an app-open ad load to AdInitializer's
 * main-thread handler, using the first activity, the timeout and the listener stored at
 * construction.
 */
package com.transsion.gamead;

import android.app.Activity;

class AppOpenLoadTask implements Runnable {

    final Activity[] activities;
    final int timeout;
    final GameAdLoadListener listener;

    AppOpenLoadTask(GameAdManager gameAdManager, Activity[] activities, int timeout, GameAdLoadListener listener) {
        this.activities = activities;
        this.timeout = timeout;
        this.listener = listener;
    }

    @Override
    public void run() {

        AdInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activities array must hold at least one element; an empty array throws only
                // later, when the posted task runs on the main thread.
                AdProviders.getAppOpenProvider().loadAppOpenAd(activities[0], timeout, listener);
            }
        });
    }

}
