package com.seldetor.popblockpuzzle.example;

import android.app.Application;
import android.content.Context;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.AdInitializer;

/**
 * The game's Application: it starts the library as a game does.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if ("3".equals(System.getProperty("example.adSource"))) {
            // A returning install: an earlier ad-config sync stored ad source 3.
            getSharedPreferences(EncryptedSpUtil.NAME, Context.MODE_PRIVATE).edit().putInt("ad_source", 3).commit();
        }
        AdInitializer.init(new AdInitializer.Builder(this)
                .setDebuggable(true)
                .setTotalSwitch(true));
    }
}
