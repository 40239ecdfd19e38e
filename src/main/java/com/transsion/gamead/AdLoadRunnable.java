package com.transsion.gamead;

import android.app.Activity;

class AdLoadRunnable implements Runnable {

    final Activity[] activities;
    final int index;
    final GameAdLoadListener listener;

    AdLoadRunnable(GameAdManager gameAdManager, Activity[] activities, int index, GameAdLoadListener listener) {
        this.activities = activities;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void run() {

        // Loading is posted to the main thread, so run() returns before it starts. Only
        // activities[0] is read, so the array must not be empty.
        AdInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AdProviders.getAppOpenProvider().loadAppOpenAd(activities[0], index, listener);
            }
        });
    }

}
