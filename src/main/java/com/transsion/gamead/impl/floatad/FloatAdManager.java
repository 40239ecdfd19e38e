package com.transsion.gamead.impl.floatad;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamead.statistics.track.FloatAdRequestTracker;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the float ads once, at init: the server's list page by page, then each ad's image into
 * the cache dir. takeAd hands the ready ads out in turn; a handed-out ad goes back to the end of
 * the queue, so the ads rotate.
 */
public class FloatAdManager {

    private static final FloatAdManager INSTANCE = new FloatAdManager();

    private static final int PAGE_SIZE = 10;

    private final List<Controller> controllers = new CopyOnWriteArrayList<>();

    /**
     * Ads whose image is in the cache dir; guarded by itself.
     */
    private final LinkedList<AdInfo> readyAds = new LinkedList<>();

    private Requester requester;

    private FloatAdManager() {
    }

    public static FloatAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called once, at the end of AdInitializer's setup.
     */
    public void init() {
        requester = new FloatAdRequester(AdInitializer.get().getAppKey(),
                TrackerHelper.getTracker(FloatAdRequestTracker.class));
        requester.requestFloatAds(new ListCallback(), 0, PAGE_SIZE);
    }

    public void register(Controller controller) {
        controllers.add(controller);
    }

    public boolean isReady() {
        synchronized (readyAds) {
            return !readyAds.isEmpty();
        }
    }

    /**
     * The next ready ad, or null when none is ready.
     */
    public AdInfo takeAd() {
        AdInfo adInfo;
        synchronized (readyAds) {
            adInfo = readyAds.poll();
            if (adInfo == null) {
                return null;
            }
            readyAds.add(adInfo);
        }
        for (Controller controller : controllers) {
            controller.onAdDisplayed(adInfo);
        }
        return adInfo;
    }

    /**
     * Runs on a background thread. Each result reaches the controllers on the main thread, and
     * the first ready ad also brings onAdLoaded.
     */
    private void fetchImages(List<AdInfo> list) {
        for (final AdInfo adInfo : list) {
            String reason = null;
            try {
                adInfo.imageFile = download(adInfo);
            } catch (IOException e) {
                reason = e.toString();
                GameSDKUtils.LOG.w("Float: image failed " + adInfo.imageUrl + " " + reason);
            }
            final String failedReason = reason;
            final boolean success = reason == null;
            final boolean firstReady;
            synchronized (readyAds) {
                firstReady = success && readyAds.isEmpty();
                if (success) {
                    readyAds.add(adInfo);
                }
            }
            AdInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Controller controller : controllers) {
                        controller.onAdResult(adInfo, success, failedReason);
                    }
                    if (firstReady) {
                        for (Controller controller : controllers) {
                            controller.onAdLoaded();
                        }
                    }
                }
            });
        }
    }

    private static File download(AdInfo adInfo) throws IOException {
        File file = new File(CoreUtil.getContext().getCacheDir(), "float_ad_" + adInfo.id);
        HttpURLConnection connection = (HttpURLConnection) new URL(adInfo.imageUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * Fetches the images of each page and asks for the next page while offset < total.
     */
    private class ListCallback implements AdListCallback {

        private int offset;

        @Override
        public void onResult(Integer status, List<AdInfo> list, int total) {
            GameSDKUtils.LOG.d("Float: list result status = " + status + " , total = " + total);
            if (list == null || list.isEmpty()) {
                return;
            }
            offset += list.size();
            final List<AdInfo> page = list;
            SingleThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    fetchImages(page);
                }
            });
            if (offset < total) {
                requester.requestFloatAds(this, offset, PAGE_SIZE);
            }
        }
    }

    /**
     * A float ad view's owner, told about the ads' progress.
     */
    public interface Controller {
        void onAdLoaded();

        void onAdDisplayed(AdInfo adInfo);

        void onAdResult(AdInfo adInfo, boolean success, String failedReason);
    }

    /**
     * Asks the server for one page of ads.
     */
    public interface Requester {
        void requestFloatAds(Callback<AdInfo> callback, int offset, int size);
    }

    /**
     * The common parent of the requesters' callbacks.
     */
    public interface Callback<T> {
    }

    public interface AdListCallback extends Callback<AdInfo> {
        /**
         * status and list are null when the request failed; total is -1 when nothing follows.
         */
        void onResult(Integer status, List<AdInfo> list, int total);
    }
}
