package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

public interface NativeAdController {
    void load(GameAdLoadListener listener);

    /**
     * Binds the loaded ad into the binder's layout inside the given view.
     */
    void show(GameNativeAdView view, GameNativeAdViewBinder binder, GameAdShowListener listener);

    /**
     * Takes the shown ad down and loads the next one.
     */
    void refresh();
}
