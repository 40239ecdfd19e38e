/*
 * Runs the example game as a plain Java program. main serves the files under stubs/stubserver over
 * local HTTP, hands the base URL to the library through a system property, runs Run with JUnit,
 * prints any failure traces and exits with 0 only on success. Run boots ExampleApplication and
 * ExampleActivity under Robolectric. It pumps the main looper in real time for eight seconds while
 * the ads load and show, then for one more second after closing them.
 */
package com.seldetor.popblockpuzzle.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.StandInServer;

/**
 * Starts the example game under Robolectric, Android's host here, against the stand-in server on
 * 127.0.0.1. -Dexample.adSource=3 starts it as a returning install whose stored ad source is 3.
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        StandInServer server = StandInServer.start(0, new File("stubs/stubserver/data.json"),
                new File("stubs/stubserver/images"));
        // Set before the test starts, since the Application starts the library when Run boots it.
        System.setProperty("gamesdk.baseUrl", server.baseUrl());
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(application = ExampleApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void run() throws Exception {
            Robolectric.setupContentProvider(InitializationProvider.class,
                    "com.seldetor.popblockpuzzle.androidx-startup");
            ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();
            runFor(8000);
            game.get().closeAds();
            runFor(1000);
            game.pause().stop().destroy();
        }

        private static void runFor(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                // idle() runs every task due on the main looper; the short sleep lets background
                // work such as network replies arrive in between.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }
    }
}
