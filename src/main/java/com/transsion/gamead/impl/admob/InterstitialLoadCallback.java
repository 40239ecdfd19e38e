/*
 * Receives the result of one interstitial load and writes it straight into the owning
 * AdmobInterstitialAd: it stores the ad and serves any pending show on success, and reports the
 * error on failure. In both cases it updates the tracker and clears showRequested.
 */
package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamecore.util.GameSDKUtils;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdmobInterstitialAd owner;

    InterstitialLoadCallback(AdmobInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Stored before the pending-show check, because showWhenLoaded leads to doShow, which
        // reads owner.interstitialAd.
        owner.interstitialAd = interstitialAd;

        GameSDKUtils.LOG.d("Interstitial AD onAdLoaded.");
        // The pending flag is cleared before showWhenLoaded runs, so doShow finds the ad and shows
        // it instead of queuing another wait.
        if (owner.showRequested) {
            owner.showRequested = false;
            owner.showWhenLoaded(owner.showListener);
        }

        owner.tracker.load(true).submit();

        interstitialAd.setFullScreenContentCallback(owner.fullScreenCallback);
        owner.notifyAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.tracker.load(false).submit();
        GameSDKUtils.LOG.d("Interstitial AD onAdFailedToLoad. reason = " + loadAdError.toString());
        // A failed load drops any pending show, so a later successful load won't show the ad
        // unprompted.
        owner.showRequested = false;
        owner.onLoadFailed(loadAdError.getCode(), loadAdError.getMessage());
    }
}
