/*
 * Adds retries to the loadAd of ad loaders. setLoading marks a load as started, and notifyAdLoaded
 * or onLoadFailed end it. While online, a failure is retried through the main-thread handler after
 * 30 seconds; a failure while offline registers a network observer that reloads once connectivity
 * returns. Success and cancelLoad end the retry cycle and drop the observer.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.GameSDKUtils;

public abstract class BaseAdLoader {
    final String adTag;
    protected GameAdLoadListener adLoadListener;
    protected GameAdShowListener adShowListener;
    /**
     * Failures since the last success, cancel or final failure; non-zero means a retry cycle is
     * still open.
     */
    private int retryCount = 0;
    boolean loading = false;
    /**
     * Posted with a delay by onLoadFailed and removed by cancelLoad; it runs loadAd again on the
     * main thread.
     */
    Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            GameSDKUtils.LOG.i(adTag + " Ad load failed, try again. " + getClass().getSimpleName() + " try " + retryCount);
            loadAd();
        }
    };

    public BaseAdLoader(String adTag) {
        this.adTag = adTag;
    }

    protected abstract void loadAd();

    public void setLoading() {
        loading = true;
        GameSDKUtils.LOG.d(getClass().getSimpleName() + " isLoading is true");
    }

    /**
     * Set only when a failure happens while offline; it is read and changed under
     * synchronized(this).
     */
    private volatile Observer<Integer> netStateObserver;

    private void removeNetStateObserver() {
        synchronized (this) {
            if (netStateObserver == null) {
                GameSDKUtils.LOG.i(adTag + " removeNetStateObserver()-> never add net observer");
                return;
            }
            final Observer<Integer> observer = netStateObserver;
            netStateObserver = null;
            GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GameSDKUtils.LOG.i(adTag + " run()-> remove net observer");
                    NetStateSync.getNetStateLiveData().removeObserver(observer);
                }
            });
        }
    }

    public void notifyAdLoaded() {
        removeNetStateObserver();
        retryCount = 0;
        loading = false;
        if (adLoadListener != null) {
            adLoadListener.onAdLoaded();
        }
    }

    public void cancelLoad() {
        removeNetStateObserver();
        retryCount = 0;
        // Drops a pending delayed retry; the loading flag itself is left unchanged.
        GameCoreInitializer.get().mainThreadHandler.removeCallbacks(retryTask);
    }

    public boolean isLoading() {
        // A loader waiting out a 30-second retry delay still counts as loading.
        return loading || retryCount != 0;
    }

    public void onLoadFailed(int errorCode, String errorMsg) {
        retryCount++;
        // Example: failures one to three while online each schedule a retry 30 s later; the
        // fourth, or any failure while offline, resets the count and reports the error to the
        // listener.
        if (retryCount <= 3 && NetStateSync.getNetState() != -1) {
            long delay = 30000;
            GameSDKUtils.LOG.i(adTag + " Ad load failed, try after " + delay + " try times " + retryCount);
            GameCoreInitializer.get().mainThreadHandler.postDelayed(retryTask, delay);
        } else {
            retryCount = 0;
            if (adLoadListener != null) {
                adLoadListener.onAdFailedToLoad(errorCode, errorMsg);
            }
            GameSDKUtils.LOG.i(adTag + " Ad load failed, finished");
        }

        // Cleared in both branches so that the delayed retry, or a reload triggered by the
        // network, can start a new load.
        loading = false;

        synchronized (this) {
            if (NetStateSync.getNetState() == -1) {
                if (netStateObserver != null) {
                    GameSDKUtils.LOG.i(adTag + " addNetStateObserver()-> ever add observer");
                } else {
                    // Inside the offline check, so the observer records state -1 and ignores
                    // notifications that still report it.
                    int oldState = NetStateSync.getNetState();
                    netStateObserver = new NetStateChangeObserver(this, oldState);
                    GameCoreInitializer.get().mainThreadHandler.post(new AddLoaderNetObserverTask(this, netStateObserver));
                }
            }
        }
    }

}
