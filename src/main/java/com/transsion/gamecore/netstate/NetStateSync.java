/*
 * Keeps one connectivity receiver on the application context and exposes the current network type
 * through a shared LiveData. init stores the context and posts the first state. Later broadcasts
 * recompute getNetState and post only a value that differs from the last one. getNetState returns
 * -1 until init has stored a context.
 */
package com.transsion.gamecore.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.transsion.core.CoreUtil;

/**
 * Follows connectivity. The state is the active network's type, or -1 with no network; each
 * change is posted to the live data.
 */
public final class NetStateSync {
    private static final MutableLiveData<Integer> STATE = new MutableLiveData<>();
    private static Context context;

    public static synchronized void init() {
        Context app = CoreUtil.getContext();
        // Calling init again with the same context returns here, so the receiver is registered
        // once per context.
        if (context == app) {
            return;
        }
        context = app;
        STATE.postValue(getNetState());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = getNetState();
                Integer last = STATE.getValue();
                // Comparing with the last value drops repeated broadcasts: two broadcasts while on
                // the same network post once.
                if (last == null || last != state) {
                    STATE.postValue(state);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static int getNetState() {
        Context app = context;
        if (app == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but isn't connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static LiveData<Integer> getNetStateLiveData() {
        return STATE;
    }
}
