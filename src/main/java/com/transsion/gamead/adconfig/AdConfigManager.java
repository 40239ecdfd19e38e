/*
 * Fetches the ad configuration from the network, keeps it in encrypted shared preferences and
 * hands it back to callers. getAdConfig returns the cached or stored value at once and then calls
 * requestConfig. requestConfig encrypts a description of the device and app and sends it; on
 * success it stores the response and, when a tracker is given, also stores the ad source type and
 * privacy switch. syncState keeps requests from overlapping. A failed request registers a network
 * observer so the fetch is retried when connectivity returns, and a successful one removes that
 * observer.
 */
package com.transsion.gamead.adconfig;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.transsion.core.utils.AppUtil;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.GameAdUtils;
import com.transsion.gamead.apiservice.AdConfigApiService;
import com.transsion.gamead.bean.AdConfigRequest;
import com.transsion.gamead.statistics.track.AdConfigTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Locale;

import org.json.JSONObject;

public class AdConfigManager {
    /**
     * Set and cleared only under the "AdConfig" lock, and the null check there keeps
     * addNetObserver from creating a second observer while one is set.
     */
    private static volatile Observer<Integer> netStateObserver;
    /**
     * -1 means not yet read from preferences; getAdSource fills it once, and later preference
     * writes are not seen after that.
     */
    private static int adSource = -1;
    /*
     * 0：不同步
     * 1 ：同步中
     * 2： 同步完成
     * */
    private static volatile int syncState;
    /**
     * Counts completed requests in this process, successes included, and is never reset; once it
     * reaches 5, end() stops starting requests itself and only network recovery does.
     */
    private static int retryCount;
    /**
     * In-memory copy of the stored config, reloaded from preferences only while empty;
     * successful() does not update it.
     */
    private static String cachedConfig;

    static void addNetObserver() {
        // observeForever must run on the main thread, so registration is posted there while the
        // field is set right away under the lock.
        synchronized ("AdConfig") {
            if (netStateObserver == null) {
                netStateObserver = new AdConfigNetObserver();
                GameCoreInitializer.get().mainThreadHandler.post(new AddNetObserverTask(netStateObserver));
            }
        }
    }

    static void removeNetObserver() {
        synchronized ("AdConfig") {
            if (netStateObserver != null) {
                Observer<Integer> observer = netStateObserver;
                // Clearing the field before posting lets a following addNetObserver create and
                // register a new observer.
                netStateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new RemoveNetObserverTask(observer));
            }
        }
    }

    static boolean isSyncing() {
        // True both while a request is in flight (1) and after one has completed (2), so after one
        // successful sync requestConfig does nothing for the rest of the process.
        return syncState != 0;
    }

    static void requestConfig(AdConfigTracker tracker) {
        if (isSyncing()) {
            return;
        }
        syncState = 1;
        final AdConfigRequest adConfigRequest = new AdConfigRequest();
        GameCoreInitializer initializer = GameCoreInitializer.get();
        adConfigRequest.app_key = initializer.appKey;
        adConfigRequest.model = Build.MODEL;
        adConfigRequest.brand = Build.BRAND;
        adConfigRequest.app_ver = AppUtil.getVersionCode() + "";
        adConfigRequest.app_pkg = AppUtil.getPkgName();
        adConfigRequest.android_ver = Build.VERSION.SDK_INT + "";
        adConfigRequest.mcc = initializer.application.getResources().getConfiguration().mcc + "";
        adConfigRequest.lang = Locale.getDefault().getLanguage();
        GcmEncryptResult result = DataParse.requestFormat(adConfigRequest);
        // Encryption failed, so this resets to idle to let a later call try again, with no
        // tracking and no observer change.
        if (result == null) {
            syncState = 0;
            return;
        }
        if (tracker != null) {
            tracker.record("start", "").submit();
        }
        GameSDKUtils.LOG.i("Begin sync adconfig from net");
        RetrofitHelper.create(AdConfigApiService.class).syncAdConfig(result.requestFormat).enqueue(new EncryptCB() {
            private boolean succeeded;

            @Override
            public void end(int code, boolean ok) {
                // Runs after each response or failure; succeeded was set by successful() only when
                // that callback reported ok.
                retryCount++;
                syncState = succeeded ? 2 : 0;
                if (succeeded) {
                    removeNetObserver();
                    if (!ok && tracker != null) {
                        tracker.record("data_error", "").submit();
                    }
                } else {
                    addNetObserver();
                    if (tracker != null) {
                        tracker.record("net_error", "").submit();
                    }
                }
                // Re-requests at once while online. After a success syncState is 2, so the call
                // returns immediately and only a failure is really retried. Example: the fifth
                // completion makes retryCount 5, so no further immediate attempt is made.
                if (retryCount < 5) {
                    if (NetStateSync.getNetState() != -1) {
                        requestConfig(tracker);
                    }
                }
                GameSDKUtils.LOG.i("sync adconfig result is " + ok);
            }

            @Override
            public void successful(boolean ok, int code, Object payload) {
                String value = (String) payload;
                GameSDKUtils.LOG.i("sync adconfig successfully, new adconfig is " + value);
                // A response that did not open or was not code 0 neither marks success nor stores
                // the value.
                if (ok) {
                    succeeded = true;
                }
                if (ok && value != null) {
                    if (Thread.holdsLock(AdConfigManager.class)) {
                        throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
                    }
                    // Written under the class lock, the same lock getAdConfig reads under; the
                    // check above throws instead of writing if the current thread already holds
                    // it.
                    synchronized (AdConfigManager.class) {
                        EncryptedSpUtil.getSecuritySp().edit().putString("sp.key.adconfig", value).commit();
                    }
                    if (tracker != null) {
                        try {
                            JSONObject json = new JSONObject(value);
                            JSONObject source = json.getJSONObject("adSource");
                            String resource;
                            // useAdSource 3 is tracked as topon and any other value as admob. The
                            // success event is submitted before privacySwitch and sourceType are
                            // read, so a missing key still records success but skips both writes,
                            // and the exception is ignored.
                            if (source.getInt("useAdSource") == 3) {
                                resource = "topon";
                            } else {
                                resource = "admob";
                            }
                            tracker.record("success", resource).submit();
                            int switchValue = json.getInt("privacySwitch");
                            int type = json.getInt("sourceType");
                            GameAdUtils.trackEvent("privacy", "request", "success", String.valueOf(switchValue));
                            SharedPreferences preferences = EncryptedSpUtil.getSecuritySp();
                            preferences.edit().putInt("ad_source", type).commit();
                            preferences.edit().putInt("privacy_switch", switchValue).commit();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            @Override
            public void unsuccessful(int code, String message, String detail) {
                super.unsuccessful(code, message, detail);
                GameAdUtils.trackEvent("privacy", "request", "fail", message);
            }
        });
    }

    public static int getAdSource() {
        // 2 is the default when no source has been stored.
        if (adSource == -1) {
            adSource = EncryptedSpUtil.getSecuritySp().getInt("ad_source", 2);
        }
        return adSource;
    }

    public static String getAdSourceName() {
        // Reads the field without loading it, so this reports "not init" until getAdSource has
        // run, or when the stored source is neither 2 nor 3.
        if (adSource == 2) {
            return "admob";
        } else if (adSource == 3) {
            return "topon";
        }
        return "not init";
    }

    public static String getAdConfig(AdConfigTracker tracker) {
        if (Thread.holdsLock(AdConfigManager.class)) {
            throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
        }
        synchronized (AdConfigManager.class) {
            synchronized (AdConfigManager.class) {
                // Returns what was cached before this call, possibly null, and then starts a sync.
                // A fetched config reaches later callers only if the cache was still empty when
                // they call.
                if (TextUtils.isEmpty(cachedConfig)) {
                    cachedConfig = EncryptedSpUtil.getSecuritySp().getString("sp.key.adconfig", null);
                }
                String value = cachedConfig;
                requestConfig(tracker);
                GameSDKUtils.LOG.i("Get adconfig from storage is " + value);
                return value;
            }
        }
    }
}
