/*
 * Drives one native ad through load, show into a GameNativeAdView, close and reload, with the
 * stored ad source taken from storedSource so that a subclass can rerun the same steps on another
 * source. One Calls recorder makes every listener, so load and show events go into one list,
 * calls.calls, in the order they happen, and the test waits on named events with await. The
 * binder's ids let the test read the bound title back out of the view.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetor.popblockpuzzle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    @Test
    public void loadsShowsIntoTheGamesViewAndCloses() throws Exception {
        // storedSource() is a virtual call, so an overriding subclass picks the source before any
        // ad is loaded.
        Activity activity = GameStart.start(storedSource(), "release", true);
        GameNativeAdView adView = new GameNativeAdView(activity);
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Calls calls = new Calls();
        AdHelper.loadNative(calls.of(GameAdLoadListener.class));
        calls.await("onAdLoaded()");
        AdHelper.showNative(adView, binder(), calls.of(GameAdShowListener.class));
        calls.await("onAdImpression()");
        // The title is found by the id given to the binder, which shows the ad was bound into
        // adView.
        assertEquals("Test ad", ((TextView) adView.findViewById(R.id.test_ad_title)).getText().toString());

        AdHelper.closeNative();
        assertEquals(0, adView.getChildCount());
        // Closing asks for the next ad.
        GameStart.settle();
        // The second onAdLoaded is the reload that closing starts; settle lets it arrive before
        // the whole list is compared.
        assertEquals(Calls.list("onAdLoaded()", "onShow()", "onAdImpression()", "onAdLoaded()"), calls.calls);

        // The next show may go to another of the game's views.
        AdHelper.showNative(adView, binder(), calls.of(GameAdShowListener.class));
        GameStart.settle();
        AdHelper.loadNative(calls.of(GameAdLoadListener.class));
        GameStart.settle();
        // A second view, added after a fresh load, shows that a later ad is not tied to the view
        // the first one used.
        GameNativeAdView other = new GameNativeAdView(activity);
        activity.addContentView(other, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        AdHelper.showNative(other, binder(), calls.of(GameAdShowListener.class));
        GameStart.settle();
        assertEquals("Test ad", ((TextView) other.findViewById(R.id.test_ad_title)).getText().toString());
    }

    /**
     * Maps each ad part to an id in the test_native_ad layout; SwitchOffTest reuses it.
     */
    static GameNativeAdViewBinder binder() {
        return new GameNativeAdViewBinder.Builder(R.layout.test_native_ad).titleId(R.id.test_ad_title)
                .descId(R.id.test_ad_desc).adFromId(R.id.test_ad_from).mediaContainerId(R.id.test_ad_media)
                .callToActionId(R.id.test_ad_cta).iconId(R.id.test_ad_icon).adChoicesId(R.id.test_ad_choices)
                .build();
    }

    /**
     * 0: a first start, on ad source 2; TopOnNativeTest runs the same test on source 3.
     */
    int storedSource() {
        return 0;
    }
}
