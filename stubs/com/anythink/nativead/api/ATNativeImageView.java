/* Stand-in for the TopOn (AnyThink) SDK (not available here): an image view for ad images; there
 * is no network here, so it shows a plain colour placeholder. */
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    /**
     * Shows the placeholder whatever the url.
     */
    public void setImage(String url) {
        setImageDrawable(new ColorDrawable(0xFF2E7D32));
    }
}
