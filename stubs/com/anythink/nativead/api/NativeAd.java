/* Stand-in for the TopOn (AnyThink) SDK (not available here): a self-rendered native ad (not
 * express) with fixed material. */
package com.anythink.nativead.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private final String placementId;
    private final ATNativeMaterial material = new ATNativeMaterial();
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private boolean destroyed;

    NativeAd(String placementId) {
        this.placementId = placementId;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    /**
     * Adds the caller's view into the ad view, first taking it from its old parent.
     */
    public void renderAdContainer(ATNativeAdView view, View content) {
        if (view == null || content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        view.addView(content);
    }

    /**
     * Attaches the ad to the view: the event listener hears onAdImpressed on the main looper.
     */
    public void prepare(final ATNativeAdView view, ATNativePrepareInfo info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && eventListener != null) {
                    eventListener.onAdImpressed(view, new ATAdInfo(placementId));
                }
            }
        });
    }

    /**
     * Drops the listeners; no event arrives after this.
     */
    public void destory() {
        destroyed = true;
        eventListener = null;
        dislikeListener = null;
    }
}
