/*
 * Holds the process-wide core SDK singleton and runs its start-up sequence. A Builder collects the
 * application, an optional executor and main-thread handler, a debug flag, a sub id and env. init
 * publishes the built instance once, then on a single background thread waits for GSLB setup and
 * initialises data storage, the advertising id, trackers, channel sync, channel data and signature
 * upload, and may update a content provider. get throws until init has published the instance, so
 * every helper that calls it needs init to have run first.
 */
package com.transsion.gamecore;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.ga.AthenaAnalytics;
import com.transsion.game.datastore.DataInitializer;
import com.transsion.game.datastore.util.MD5Utils;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.apihelper.SignUploadHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.statistics.GameCoreStatTracker;
import com.transsion.gamecore.track.BaseTracker;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;
import com.transsion.gslb.GslbSdk;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class GameCoreInitializer {

    /**
     * volatile, so the instance written inside the synchronized block is visible to threads that
     * read it through get without taking the lock.
     */
    private static volatile GameCoreInitializer instance;

    public static GameCoreInitializer get() {
        final GameCoreInitializer result = instance;
        if (result == null) {
            // Callers that arrive before init get this exception instead of a null instance.
            throw new NullPointerException("not init");
        }
        return result;
    }

    public static Application getApp() {
        return get().application;
    }

    public final Application application;
    public final Executor executor;
    public final Handler mainThreadHandler;
    public final boolean debuggable;
    public final String subId;
    public final String env;
    public static class Builder {
        public String env;
        private Executor executor;
        private final Application application;
        private Handler handler;
        private boolean debuggable;
        private String subId;

        public Builder(@NonNull Application application) {
            this.application = Objects.requireNonNull(application);
        }

        public GameCoreInitializer build() {
            return new GameCoreInitializer(this);
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            // Only null or a handler bound to the main looper is accepted. With null, the
            // constructor later creates a new main-looper Handler.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.handler = handler;
            return this;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }
    }

    public String getEnv() {
        return env;
    }

    /**
     * Hosts passed to GslbSdk.init during background start-up.
     */
    static  String[] gslbHosts = new String[]{ "gslb-host.example"};
    /**
     * Starting value, overwritten by initChannelData with the stored channel or the manifest
     * default.
     */
    public String channel = "aha";
    public String appKey;
    public String tpushAppId="";
    public String tpushAppKey="";

    public static void init(Builder builder) {
        // CoreUtil and NetStateSync are initialised on every call, including repeated ones, before
        // the once-only check.
        CoreUtil.init(builder.application);
        NetStateSync.init();
        if (instance != null) {
            return;
        }
        GameCoreInitializer temp = builder.build();
        //初始化工具类
        GameSDKUtils.LOG.getBuilder().setLogSwitch(temp.debuggable);
        GameSDKUtils.LOG.i( "GameCoreInitializer");
        //设置CoreInitializer
        synchronized (GameCoreInitializer.class) {
            // Checked again under the lock, so when two callers race only one instance is
            // published and the other built object is discarded.
            if (instance != null) {
                return;
            }
            instance = temp;
        }

        // The remaining start-up runs on a single background thread, step after step in the order
        // written, so init returns before any of it finishes.
        SingleThreadPoolUtil.execute( new Runnable() {
            @Override
            public void run() {
                GameSDKUtils.LOG.i( "GameCoreInitializer begin");
                // The latch blocks this thread until GslbSdk reports either success or failure;
                // both callbacks release it.
                CountDownLatch downLatch = new CountDownLatch(1);
                GslbSdk.init(temp.application, gslbHosts, new GslbSdk.InitListener() {
                    @Override
                    public void onInitFail() {
                        downLatch.countDown();
                    }

                    @Override
                    public void onInitSuccess(Map<String, String> map) {
                        downLatch.countDown();
                    }
                });
                try {
                    // Waits at most 30 seconds. On timeout await returns false, that result is
                    // ignored, and start-up continues.
                    downLatch.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupt ends the rest of start-up by rethrowing it unchecked on the
                    // worker thread.
                    throw new RuntimeException(e);
                }
                //初始化数据存储库
                DataInitializer.init(new DataInitializer.Builder(temp.application));
                //获取adid
                DeviceInfo.getGAIdInThread();
                //初始化tracker
                TrackerHelper.addObserver(new GameCoreStatTracker());
                //同步渠道
                ChannelHelper.syncChannel(TrackerHelper.getTracker(TrackerChannel.class));
                //初始化渠道数据
                initChannelData();
                //签名上报
                SignUploadHelper.getSignUpload();
                // The block below runs only when the MD5 of the package name differs from the
                // fixed digest.
                if (!"05ef18194e7ba2e26e20b21238aea1be".equals(MD5Utils.md5(temp.application.getPackageName()))){
                    Uri uri = Uri.parse("content://com.statistics.tg.GameInfoProvider");
                    ContentResolver resolver = temp.application.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("packageName", temp.application.getPackageName());
                    contentValues.put("digest", "digest");
                    // Stays "fail" unless update returns without throwing. Any exception is
                    // swallowed, and the outcome is reported through BaseTracker in both cases.
                    String startAHA="fail";
                    try {
                        resolver.update(uri, contentValues, null, null);
                        startAHA="success";
                    } catch (Exception e){}
                    new BaseTracker().target("init").action("startAHA").result(startAHA).submit();
                }

                GameSDKUtils.LOG.i( "GameCoreInitializer end");
            }
        });
    }

    private GameCoreInitializer(Builder builder) {
        this.application = builder.application;
        // A null executor falls back to AsyncTask.THREAD_POOL_EXECUTOR. The constructor is
        // private, so instances come only from Builder.build.
        this.executor = builder.executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : builder.executor;
        this.mainThreadHandler = builder.handler == null ? new Handler(Looper.getMainLooper()) : builder.handler;
        this.debuggable = builder.debuggable;
        this.subId = builder.subId;
        this.env = builder.env;
    }

    /**
     * Prefers the channel held by ChannelHelper's cache or encrypted storage. When that is empty
     * it reads "game_channel" from the manifest meta-data, and any exception there leaves the
     * current channel unchanged. It reads instance directly, so it requires init to have published
     * one.
     */
    public static void initChannelData() {
        String channel = ChannelHelper.getChannel();
        if (TextUtils.isEmpty(channel)) {
            //这里尝试获取配置的默认渠道
            try {
                ApplicationInfo appInfo = instance.application.getPackageManager()
                        .getApplicationInfo(instance.application.getPackageName(), PackageManager.GET_META_DATA);
                instance.channel = appInfo.metaData.getString("game_channel");
                GameSDKUtils.LOG.i( "default channel is " + instance.channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            instance.channel = channel;
        }
        // Runs after either branch, so the analytics account gets whatever channel is current,
        // including the old one if the meta-data lookup threw.
        AthenaAnalytics.setAccount((short) 0, instance.channel);
    }
}
