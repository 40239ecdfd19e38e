package com.transsion.gamead.impl;

import android.app.Activity;

import com.transsion.gamead.GameAdLoadListener;

public interface AppOpenAdLoader {
    /**
     * Loads the app open ad; one that loads within timeout seconds of the last foreground start
     * is shown at once.
     */
    void loadAppOpenAd(Activity activity, int timeout, GameAdLoadListener listener);
}
