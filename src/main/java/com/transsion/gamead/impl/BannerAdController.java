package com.transsion.gamead.impl;

import com.transsion.gamead.GameAdBannerListener;

public interface BannerAdController {
    /**
     * Takes the banner down; the next show builds a new one.
     */
    void close();

    /**
     * Loads and shows a banner; its events go to the listener.
     */
    void show(GameAdBannerListener listener);
}
