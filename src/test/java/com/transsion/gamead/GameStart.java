package com.transsion.gamead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.startup.InitializationProvider;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.TestServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Starts the library as a game does, against the stand-in server, and gives a started Activity.
 */
public final class GameStart {
    public static StandInServer server;

    /**
     * storedSource: the ad source an earlier config sync left (0: none, a first start). edits:
     * changes to the server's data, as for TestServer.start.
     */
    public static Activity start(int storedSource, String env, boolean totalSwitch, String... edits) throws Exception {
        server = TestServer.start(edits);
        Application app = RuntimeEnvironment.getApplication();
        if (storedSource != 0) {
            app.getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE).edit()
                    .putInt("ad_source", storedSource).commit();
        }
        // What a device does at process start: ProcessLifecycleOwner's initializer.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.seldetor.popblockpuzzle.androidx-startup");
        AdInitializer.init(new AdInitializer.Builder(app).setEnv(env).setTotalSwitch(totalSwitch));
        // The ad config request is the last step of the set-up.
        TestServer.waitFor("the set-up", () -> server.requests().contains("/game/ad-config"));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
