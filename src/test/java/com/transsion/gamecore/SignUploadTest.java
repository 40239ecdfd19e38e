/*
 * Checks that core init makes one upload whose body holds the app's package name, and that it
 * stores "success" under sp.key.signupload, which SignUploadHelper then returns.
 */
package com.transsion.gamecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.apihelper.SignUploadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignUploadTest {

    @Test
    public void theUploadIsRecordedAndRememberedAsSuccess() throws Exception {
        StandInServer server = TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        GameCoreInitializer.init(new GameCoreInitializer.Builder(app));

        // With a null default, the wait ends only once "success" has been written.
        TestServer.waitFor("the stored upload", () -> "success".equals(
                EncryptedSpUtil.getSecuritySp().getString("sp.key.signupload", null)));
        assertEquals(1, server.uploads().size());
        // The package name is that of the app under test.
        assertTrue(server.uploads().get(0).contains("\"packageName\":\"com.seldetor.popblockpuzzle\""));
        assertEquals("success", SignUploadHelper.getSignUpload());
        // Reading the stored value through SignUploadHelper sends no second upload.
        assertEquals(1, server.uploads().size());
    }
}
