/* Stand-in for the Google Mobile Ads SDK (not available here): the result of a full-screen ad
 * load, both methods empty by default. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
