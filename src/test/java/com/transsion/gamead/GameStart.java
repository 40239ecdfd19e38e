package com.transsion.gamead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.TestServer;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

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
        return start(storedSource, env, totalSwitch, null, edits);
    }

    /**
     * As above; beforeInit (may be null) runs once the server is up and the source is stored, just
     * before AdInitializer.init, e.g. to store a channel or to init GameCoreInitializer first.
     */
    public static Activity start(int storedSource, String env, boolean totalSwitch, Runnable beforeInit,
                                 String... edits) throws Exception {
        server = TestServer.start(edits);
        Application app = RuntimeEnvironment.getApplication();
        if (storedSource != 0) {
            app.getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE).edit()
                    .putInt("ad_source", storedSource).commit();
        }
        // What a device does at process start: ProcessLifecycleOwner's initializer.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.seldetor.popblockpuzzle.androidx-startup");
        if (beforeInit != null) {
            beforeInit.run();
        }
        AdInitializer.init(new AdInitializer.Builder(app).setEnv(env).setTotalSwitch(totalSwitch));
        // The ad config request is the last step of the set-up.
        TestServer.waitFor("the set-up", () -> server.requests().contains("/game/ad-config"));
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Lets the library's background queue and then the main looper run until both are idle, so a
     * callback that has not come by then does not come.
     */
    public static void settle() throws Exception {
        SingleThreadPoolUtil.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
