/* Stand-in for the TopOn (AnyThink) SDK (not available here): a banner view that shows a plain
 * "Ad" placeholder once loaded. */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;
    private boolean destroyed;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in does not use the extras.
     */
    public void setLocalExtra(Map<String, Object> extras) {
    }

    /**
     * Loads on the main looper. On success the placeholder is shown, then the listener hears
     * onBannerLoaded and onBannerShow.
     */
    public void loadAd() {
        final AdError error = ATSDK.takeLoadError(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (error != null) {
                    if (listener != null) {
                        listener.onBannerFailed(error);
                    }
                    return;
                }
                showPlaceholder();
                if (listener != null) {
                    listener.onBannerLoaded();
                }
                // The listener may have destroyed this view or dropped itself meanwhile.
                if (!destroyed && listener != null) {
                    listener.onBannerShow(new ATAdInfo(placementId));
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
        text.setBackgroundColor(0xFF2E7D32);
        text.setGravity(Gravity.CENTER);
        int height = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        removeAllViews();
        addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
