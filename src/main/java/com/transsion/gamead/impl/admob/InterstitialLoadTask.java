package com.transsion.gamead.impl.admob;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.transsion.gamead.AdInitializer;

/**
 * Posted to the main thread by AdmobInterstitialAd.loadInterstitial; loads one interstitial for the
 * owner's unit id.
 */
class InterstitialLoadTask implements Runnable {
    final AdmobInterstitialAd owner;
    final AdRequest request;
    final InterstitialLoadCallback callback;

    InterstitialLoadTask(AdmobInterstitialAd owner, AdRequest request, InterstitialLoadCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Loads with the application context, as AppOpenManager does.
        InterstitialAd.load(AdInitializer.get().application, owner.adUnitId, request, callback);
    }
}
