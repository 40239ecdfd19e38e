/*
 * Waits until the banner container is laid out with a nonzero width, then hands that width once to
 * AdmobBannerAd.setupAdView.
 */
package com.transsion.gamead.impl.admob;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.ads.AdView;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AdmobBannerAd bannerAd;
    final ViewGroup container;
    final AdView bannerView;

    BannerPreDrawListener(AdmobBannerAd bannerAd, ViewGroup container, AdView bannerView) {
        this.bannerAd = bannerAd;
        this.container = container;
        this.bannerView = bannerView;
    }

    @Override
    public boolean onPreDraw() {
        int width = container.getMeasuredWidth();
        // Not laid out yet: stay registered and let this draw go ahead.
        if (width <= 0) {
            return true;
        }
        // Removed before setup, since onPreDraw runs on every frame while it stays registered.
        container.getViewTreeObserver().removeOnPreDrawListener(this);
        bannerAd.setupAdView(bannerView, container, width);
        // Returning true lets this frame draw.
        return true;
    }
}
