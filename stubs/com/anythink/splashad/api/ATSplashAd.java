/* Stand-in for the TopOn (AnyThink) SDK (not available here): a splash ad that loads at once
 * and, when shown, plays through on the main looper. */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashAdListener listener;
    private boolean ready;

    /**
     * The timeout and the default ad source config are not used here: loads never time out.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener,
                      int fetchAdTimeout, String defaultAdSourceConfig) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * The stand-in keeps no scenario statistics, so this does nothing.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    /**
     * The stand-in does not use the extras.
     */
    public void setLocalExtra(Map<String, Object> extras) {
    }

    /**
     * The result is posted to the main looper; a loaded ad reports onAdLoaded(false).
     */
    public void loadAd() {
        final AdError error = ATSDK.takeLoadError(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    ready = true;
                }
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onNoAdError(error);
                } else {
                    listener.onAdLoaded(false);
                }
            }
        });
    }

    /**
     * True after a successful load until the ad is shown.
     */
    public boolean isAdReady() {
        return ready;
    }

    /**
     * Plays the ad through on the main looper: show, then dismiss. The container is left as it
     * is. An ad that is not ready is not shown; this API has no callback for that.
     */
    public void show(Activity activity, ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ATAdInfo info = new ATAdInfo(placementId);
                listener.onAdShow(info);
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        });
    }
}
