/*
 * Waits for the banner container to be measured with a positive width, then removes itself and
 * hands the width to BannerAd.setupAdView once. It returns true every time, so no frame is skipped
 * while it waits.
 */
package com.transsion.gamead.impl.topon;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerView;

class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final BannerAd bannerAd;
    final ViewGroup container;
    final ATBannerView bannerView;

    BannerPreDrawListener(BannerAd bannerAd, ViewGroup container, ATBannerView bannerView) {
        this.bannerAd = bannerAd;
        this.container = container;
        this.bannerView = bannerView;
    }

    @Override
    public boolean onPreDraw() {
        int width = container.getMeasuredWidth();
        if (width <= 0) {
            return true;
        }
        container.getViewTreeObserver().removeOnPreDrawListener(this);
        bannerAd.setupAdView(bannerView, container, width);
        return true;
    }
}
