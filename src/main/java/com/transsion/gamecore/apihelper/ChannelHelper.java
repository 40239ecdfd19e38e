/*
 * Fetches the game's channel from the server, keeps it in encrypted shared preferences, and falls
 * back to the core default channel. syncChannel sends the app key and the current channel. On
 * success the returned string is stored. Otherwise a network-state observer is registered, so a
 * later connectivity change retries through ChannelStateObserver and ChannelSyncTask. syncState is
 * 0 when idle or failed, 1 while a request runs and 2 after success, and both the retry loop and
 * the observer check it.
 */
package com.transsion.gamecore.apihelper;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.api.ChannelSyncApi;
import com.transsion.gamecore.bean.ChannelSyncInfo;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

public class ChannelHelper {
    /**
     * Counts finished attempts, successful or not. It is never reset, so the limit of five
     * immediate retries covers the whole process.
     */
    private static int syncCount;
    /**
     * Lazy in-memory copy of the stored channel. Once it is non-empty it is returned as it is; a
     * successful sync writes only to storage.
     */
    private static String channelCache;
    private static volatile int syncState;
    /**
     * Holds at most one registered network observer at a time. It is null when none is registered.
     */
    private static volatile Observer<Integer> observer;

    /**
     * Locks on a string literal. Taking the current observer and setting the field to null inside
     * the lock lets only one removal be posted. Removal goes through the main-thread handler
     * because LiveData observer changes must happen on the main thread.
     */
    static void clearObserver() {
        synchronized ("ChannelHelper") {
            if (observer != null) {
                Observer<Integer> temp = observer;
                observer = null;
                GameCoreInitializer.get().mainThreadHandler.post(new ChannelRemoveObserveTask(temp));
            }
        }
    }

    /**
     * Creates at most one observer until clearObserver resets the field. Registration is posted to
     * the main thread.
     */
    static void registerObserver() {
        synchronized ("ChannelHelper") {
            if (observer == null) {
                observer = new ChannelStateObserver();
                GameCoreInitializer.get().mainThreadHandler.post(new ChannelObserveTask(observer));
            }
        }
    }

    /**
     * True while a sync runs (1) or after one succeeded (2), so the observer does not start
     * another sync.
     */
    static boolean hasSynced() {
        return syncState != 0;
    }

    /**
     * Throws if the caller already holds the class lock. Otherwise it returns the cached or stored
     * channel, falling back to GameCoreInitializer's channel when that is empty, e.g. empty
     * storage with the default "aha" returns "aha". The inner block re-enters the same monitor.
     */
    public static String getChannel(@Nullable TrackerChannel tracker) {
        if (Thread.holdsLock(ChannelHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
        synchronized (ChannelHelper.class) {
            String channel;
            synchronized (ChannelHelper.class) {
                if (TextUtils.isEmpty(channelCache)) {
                    channelCache = EncryptedSpUtil.getSecuritySp()
                            .getString("sp.key.channel", null);
                }
                channel = channelCache;
            }
            if (TextUtils.isEmpty(channel)) {
                channel = GameCoreInitializer.get().channel;
            } else {
                GameSDKUtils.LOG.i("Get Channel from storage is " + channel);
            }
            return channel;
        }
    }

    /**
     * Returns only the cached or stored value, so it is null or empty until a sync has succeeded;
     * initChannelData uses this to decide whether to fall back.
     */
    public static String getChannel() {
        synchronized (ChannelHelper.class) {
            if (TextUtils.isEmpty(channelCache)) {
                channelCache = EncryptedSpUtil.getSecuritySp()
                        .getString("sp.key.channel", null);
            }
            return channelCache;
        }
    }

    //同步渠道
    public static synchronized void syncChannel(@Nullable TrackerChannel tracker) {
        // The method is static synchronized, so callers run one at a time. Any state other than 0
        // means a request is in flight or has already succeeded, and the call returns.
        if (syncState != 0) {
            //是否在同步
            return;
        }
        // The state is set before the request, so retries from end or from observer tasks are
        // ignored until end resets it.
        syncState = 1;
        GameCoreInitializer gameCore = GameCoreInitializer.get();
        ChannelSyncInfo info = new ChannelSyncInfo();
        info.gameId = gameCore.appKey;
        info.platform = GameCoreInitializer.get().channel;
        GcmEncryptResult encryptResult = DataParse.requestFormat(info);
        // If the request cannot be encrypted, the state goes back to 0 without counting an attempt
        // or registering an observer.
        if (encryptResult == null) {
            syncState = 0;
            return;
        }
        if (tracker != null) {
            tracker.channelSyncStart(info.platform);
        }
        GameSDKUtils.LOG.i("Begin sync channel from net, default channel is " + info.platform);
        RetrofitHelper.create(ChannelSyncApi.class)
                .channelSync(encryptResult.requestFormat)
                .enqueue(new EncryptCB() {
                    // Set by successful and read by end to choose the next state and whether to
                    // add or remove the observer.
                    private boolean succeeded;

                    @Override
                    public void successful(boolean ok, int code, Object responseStr) {
                        String channel = (String) responseStr;
                        // A failed response or a null body leaves succeeded false, so end treats
                        // the attempt as a failure.
                        if (!ok || channel == null) return;
                        succeeded = true;
                        // Quote characters are removed before storing, e.g. a body "\"gp\"" is
                        // stored as gp; the log below prints the raw body.
                        String newChannel = channel.replace("\"", "");
                        if (Thread.holdsLock(ChannelHelper.class)) {
                            throw new IllegalStateException("即将进入堆栈溢出啦");
                        }
                        // commit writes to storage synchronously while the class lock is held.
                        synchronized (ChannelHelper.class) {
                            //存储渠道
                            EncryptedSpUtil.getSecuritySp()
                                    .edit()
                                    .putString("sp.key.channel", newChannel)
                                    .commit();
                        }
                        GameSDKUtils.LOG.i("sync channel successfully, new channel is " + channel);
                    }

                    @Override
                    public void end(int httpCode, boolean ok) {
                        // Trace: the first failure gives syncCount 1 and state 0, registers the
                        // observer and, unless the network state is -1, calls syncChannel again at
                        // once. After the fifth attempt only the observer can start a retry.
                        syncCount++;
                        syncState = succeeded ? 2 : 0;
                        if (succeeded) {
                            clearObserver();
                        } else {
                            registerObserver();
                        }
                        if (tracker != null) {
                            tracker.channelSyncResult(succeeded, syncCount);
                        }
                        if (syncCount < 5 && NetStateSync.getNetState() != -1) {
                            // Retries pass a null tracker, so only the first attempt's start and
                            // result reach a tracker.
                            syncChannel(null);
                        }
                        GameSDKUtils.LOG.i("sync channel result is " + ok);
                    }
                });
    }
}
