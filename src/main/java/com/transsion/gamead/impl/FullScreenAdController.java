package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;

public interface FullScreenAdController {
    void load(GameAdLoadListener listener);

    void show(GameAdShowListener listener);

    /**
     * Like show, but an ad that is not ready yet is shown once its load completes.
     */
    void showWhenLoaded(GameAdShowListener listener);
}
