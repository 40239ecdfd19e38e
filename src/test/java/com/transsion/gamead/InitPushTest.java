package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitPushTest {

    @Test
    public void withTpushKeysPushIsInitialisedAndThePushReceiverRegistered() throws Exception {
        // AdInitializer.init reads the tpush keys right after building, so the game core is set
        // up with them first.
        GameStart.start(0, "test", true, () -> {
            GameCoreInitializer.init(new GameCoreInitializer.Builder(RuntimeEnvironment.getApplication())
                    .setEnv("test"));
            GameCoreInitializer.get().tpushAppId = "push-app-id";
            GameCoreInitializer.get().tpushAppKey = "push-app-key";
        });
        PushManager push = PushManager.getInstance();
        assertTrue(push.isInitialized());
        assertEquals("push-app-id", push.getAppId());
        assertEquals("push-app-key", push.getAppKey());
        // Debug for every env other than "release".
        assertTrue(push.isDebug());
        assertTrue(push.getReceiver() instanceof PushReceiver);
    }
}
