// Stand-in for the push SDK, which is not available here: it records what init and
// registerReceiver are given, so a test can check them, and never delivers a message.
package com.transsion.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class PushManager {
    private static final String TAG = "PushManager";
    private static final PushManager INSTANCE = new PushManager();

    private volatile boolean initialized;
    private volatile String appId;
    private volatile String appKey;
    private volatile boolean debug;
    private volatile Object receiver;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, boolean debug) {
        Log.i(TAG, "init " + appId + " debug=" + debug);
        this.appId = appId;
        this.appKey = appKey;
        this.debug = debug;
        initialized = true;
    }

    /**
     * Keeps the receiver (the library's PushReceiver).
     */
    public void registerReceiver(Application application, Object receiver) {
        Log.i(TAG, "registerReceiver " + receiver);
        this.receiver = receiver;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isDebug() {
        return debug;
    }

    public Object getReceiver() {
        return receiver;
    }
}
