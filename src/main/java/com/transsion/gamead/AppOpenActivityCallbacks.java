/*
 * Tracks the Activity that most recently started or resumed by writing it into slot 0 of an array
 * shared with AppOpenLoadTask, which reads that slot when it loads the app open ad.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Records the started or resumed Activity in slot 0 of the array it shares with the app open
 * task.
 */
class AppOpenActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Held by reference, so the task sees each write; the array must have at least one slot.
     */
    final Activity[] activities;

    AppOpenActivityCallbacks(GameAdManager manager, Activity[] activities) {
        this.activities = activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activities[0] = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities[0] = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
