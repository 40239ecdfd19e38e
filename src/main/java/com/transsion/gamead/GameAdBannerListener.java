package com.transsion.gamead;

/**
 * Banner events; the load result comes through GameAdLoadListener.
 */
public interface GameAdBannerListener extends GameAdLoadListener {
    void onAdClosed();

    void onAdImpression();

    void onAdOpened();
}
