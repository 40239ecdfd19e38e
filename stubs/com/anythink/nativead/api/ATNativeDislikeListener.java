/* Stand-in for the TopOn (AnyThink) SDK (not available here): the close button of a native ad;
 * the stand-in has none, so it is never called. */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo);
}
