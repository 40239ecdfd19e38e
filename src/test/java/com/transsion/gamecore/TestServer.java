package com.transsion.gamecore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.transsion.gamecore.httprequest.RetrofitHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.StandInServer;

/**
 * Starts the stand-in server on a free port with a data file of the test's own and points the
 * library at it. Each test class runs in a fresh JVM (see pom.xml), so this happens once a class.
 */
public final class TestServer {
    public static final File DATA = new File("stubs/stubserver/data.json");
    public static final File IMAGES = new File("stubs/stubserver/images");

    public static File dataFile;

    /**
     * The server with stubs/stubserver/data.json, changed by the given edits ("old", "new" pairs).
     */
    public static StandInServer start(String... edits) throws IOException {
        String data = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < edits.length; i += 2) {
            if (!data.contains(edits[i])) {
                throw new IllegalArgumentException("not in data.json: " + edits[i]);
            }
            data = data.replace(edits[i], edits[i + 1]);
        }
        dataFile = File.createTempFile("standin", ".json");
        dataFile.deleteOnExit();
        Files.write(dataFile.toPath(), data.getBytes(StandardCharsets.UTF_8));
        StandInServer server = StandInServer.start(0, dataFile, IMAGES);
        System.setProperty(RetrofitHelper.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Runs the main looper, as a device would, until the condition holds (20 s at most).
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out waiting for " + what);
    }
}
