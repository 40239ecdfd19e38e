/* Stand-in for the Google Mobile Ads SDK (not available here): a banner view that shows a plain
 * "Ad" placeholder once loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Loads on the main looper. On success the placeholder is shown, then the listener hears
     * onAdLoaded and onAdImpression.
     */
    public void loadAd(AdRequest request) {
        final LoadAdError error = MobileAds.takeLoadError(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                showPlaceholder();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                // The listener may have destroyed this view or dropped itself meanwhile.
                if (!destroyed && adListener != null) {
                    adListener.onAdImpression();
                }
            }
        });
    }

    /**
     * No callback arrives after this.
     */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    private void showPlaceholder() {
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xFF1A73E8);
        text.setGravity(Gravity.CENTER);
        int heightDp = adSize != null ? adSize.height : 50;
        int height = (int) (heightDp * getResources().getDisplayMetrics().density + 0.5f);
        removeAllViews();
        addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
