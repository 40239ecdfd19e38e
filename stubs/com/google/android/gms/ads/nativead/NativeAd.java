/* Stand-in for the Google Mobile Ads SDK (not available here): a native ad with fixed texts and a
 * plain colour icon. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private AdListener adListener;
    private boolean impressionRecorded;

    /**
     * Stand-in only, made by AdLoader: adListener (may be null) hears the impression.
     */
    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad";
    }

    public String getBody() {
        return "This is a stand-in native ad.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Stand-in";
    }

    /**
     * A plain colour drawable; it has no uri.
     */
    public Image getIcon() {
        return new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF1A73E8);
            }

            @Override
            public Uri getUri() {
                return null;
            }
        };
    }

    /**
     * No impression is reported after this.
     */
    public void destroy() {
        adListener = null;
    }

    /**
     * Called by NativeAdView.setNativeAd: reports one impression on the main looper.
     */
    void recordImpression() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            }
        });
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
