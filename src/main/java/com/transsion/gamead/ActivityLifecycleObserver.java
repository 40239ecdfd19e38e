package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.transsion.gamead.impl.BannerAdController;
import com.transsion.gamead.impl.floatad.FloatAdController;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the banner and float providers of each Activity, and drops them when it is destroyed.
 */
final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static final Map<Activity, ObserverState> states = new WeakHashMap<>();
    private static Application registeredApp;

    /**
     * The state of the given Activity, created on first use. The callbacks are registered the
     * first time an Activity of an Application is seen.
     */
    static synchronized ObserverState getState(Activity activity) {
        Application app = activity.getApplication();
        if (app != registeredApp) {
            registeredApp = app;
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());
        }
        ObserverState state = states.get(activity);
        if (state == null) {
            state = new ObserverState();
            states.put(activity, state);
        }
        return state;
    }

    static final class ObserverState {
        BannerAdController bannerProvider;
        FloatAdController floatProvider;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
        synchronized (ActivityLifecycleObserver.class) {
            states.remove(activity);
        }
    }
}
