/* Stand-in for the TopOn (AnyThink) SDK (not available here): requests one native ad with fixed
 * texts at a time. */
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd loadedAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The stand-in does not use the extras.
     */
    public void setLocalExtra(Map<String, Object> extras) {
    }

    /**
     * The result is posted to the main looper; a loaded ad is kept for getNativeAd.
     */
    public void makeAdRequest() {
        final AdError error = ATSDK.takeLoadError(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loadedAd = new NativeAd(placementId);
                }
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNativeAdLoadFail(error);
                } else {
                    listener.onNativeAdLoaded();
                }
            }
        });
    }

    /**
     * The loaded ad, handed out once; null when there is none.
     */
    public NativeAd getNativeAd() {
        NativeAd ad = loadedAd;
        loadedAd = null;
        return ad;
    }
}
