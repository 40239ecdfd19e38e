package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdBannerListener;

public interface BannerAdController {
    /**
     * Starts a banner load; events go to the listener set below.
     */
    void loadBanner();

    void setBannerListener(GameAdBannerListener listener);
}
