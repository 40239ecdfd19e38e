/*
 * Holds the Activity, layout params and listener until run(), which only posts the work, so the
 * provider is fetched and given the listener after run() has returned.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Float load: hands the listener to the Activity's float provider on the main thread.
 */
class FloatLoadTask implements Runnable {

    final Activity activity;
    final ViewGroup.LayoutParams params;
    final GameAdLoadListener listener;

    FloatLoadTask(GameAdManager manager, Activity activity, ViewGroup.LayoutParams params, GameAdLoadListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdInitializer.get().mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AdProviders.getFloatProvider(activity, params).setLoadListener(listener);
            }
        });
    }
}
