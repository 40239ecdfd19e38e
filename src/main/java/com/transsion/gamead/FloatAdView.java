/*
 * Builds the float ad view in code: an image view filling the frame and a small Close label drawn
 * over its top-end corner. Both views are exposed so the code showing the ad can set the image and
 * react to the label, and the AdInfo being shown is kept on the view.
 */
package com.transsion.gamead;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.gamead.bean.AdInfo;

/**
 * The float ad: its image fills the view, with a "Close" control in the top right corner.
 */
public class FloatAdView extends FrameLayout {

    private final AppCompatImageView adView;
    private final TextView closeLayout;
    private AdInfo floatAdInfo;

    public FloatAdView(Context context) {
        super(context);
        adView = new AppCompatImageView(context);
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeLayout = new TextView(context);
        closeLayout.setText("Close");
        closeLayout.setTextColor(Color.WHITE);
        // ARGB with alpha 0x99, about 60% opaque black, so the image shows through.
        closeLayout.setBackgroundColor(0x99000000);
        closeLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // 4 dp in pixels for this screen; at density 2.0 it is 8 px, giving 4 px above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        closeLayout.setPadding(padding, padding / 2, padding, padding / 2);
        addView(closeLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setFloatAdInfo(AdInfo adInfo) {
        floatAdInfo = adInfo;
    }

    public AdInfo getFloatAdInfo() {
        return floatAdInfo;
    }

    public AppCompatImageView getAdView() {
        return adView;
    }

    public TextView getCloseLayout() {
        return closeLayout;
    }
}
