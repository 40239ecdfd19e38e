/*
 * Holds process-wide ad SDK setup in a single instance. init builds the instance from a Builder,
 * publishes it under a class lock, and wires up analytics and optional push. The constructor
 * starts GameCoreInitializer and queues a background job. That job reads game_sdk_config.json from
 * assets, fills the app id and unit ids, starts TopOn when selected, then initializes MobileAds
 * and waits for it before starting float ads and fetching the ad config.
 * AdConfigManager.getAdSource() picks the keys: 2 selects AdMob keys, 3 selects TopOn keys. The
 * public unit ids stay null until the job fills them.
 */
package com.transsion.gamead;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.gamead.adconfig.AdConfigManager;
import com.transsion.gamead.impl.floatad.FloatAdManager;
import com.transsion.gamead.statistics.AnalyticsObserver;
import com.transsion.gamead.statistics.track.ConfigTracker;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.apihelper.ChannelHelper;
import com.transsion.gamecore.statistics.AthenaHelper;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.SingleThreadPoolUtil;
import com.transsion.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInitializer {

    /**
     * Volatile so that the instance published inside init's lock is visible to get on other
     * threads without locking.
     */
    private static volatile AdInitializer instance;

    /**
     * App id of the selected ad network. An empty value makes adChannelInit do nothing.
     */
    private String appId;
    /**
     * Filled only when the source is TopOn (3).
     */
    private String topOnAppKey;
    /**
     * Written by parseUnitIds on the background config job. They stay null until that job runs,
     * and remain null for sources other than 2 and 3.
     */
    public String bannerUnitId;
    public String interstitialUnitId;
    public String rewardUnitId;
    public String nativeUnitId;
    public String appOpenUnitId;
    /**
     * Toggled through AdHelper.enableAppOpen.
     */
    public boolean appOpenEnabled = true;

    public static AdInitializer get() {
        // Reads the volatile field once into a local, so the null check and the return see the
        // same value.
        AdInitializer ins = instance;
        if (ins == null) {
            throw new NullPointerException("init first");
        }
        return ins;
    }

    public static void init(Builder builder) {
        // Fast path without the lock: a second init is ignored, along with its builder settings.
        if (instance != null) {
            return;
        }
        // CoreUtil is initialized before build because the constructor's background job reads
        // CoreUtil.getContext().
        CoreUtil.init(builder.application);
        // The instance is built before the lock is taken. Its constructor, which starts
        // GameCoreInitializer and queues the config job, therefore runs outside the lock.
        AdInitializer ins = builder.build();
        synchronized (AdInitializer.class) {
            // Rechecked under the lock so that only one instance is published when init calls
            // race.
            if (instance != null) {
                return;
            }
            instance = ins;
            Application app = ins.application;
            AthenaHelper.addDefaultHandler(new AthenaEventHandler(app));

            // Tracker setup goes to the builder's executor (AsyncTask.THREAD_POOL_EXECUTOR when
            // none was set), not to the single-thread pool that runs the config job.
            ins.executor.execute(new Runnable() {
                @Override
                public void run() {
                    TrackerHelper.addObserver(new AnalyticsObserver());
                    TrackerHelper.getTracker(TrackerAccount.class);
                }
            });
            // Push starts only if both the tPush id and key are non-empty in GameCoreInitializer
            // at this moment. The last argument passed is true for any env other than "release".
            if (!TextUtils.isEmpty(GameCoreInitializer.get().tpushAppId)
                && !TextUtils.isEmpty(GameCoreInitializer.get().tpushAppKey)) {
                //init push
                PushManager.getInstance().init(
                    ins.application.getBaseContext(),
                    GameCoreInitializer.get().tpushAppId,
                    GameCoreInitializer.get().tpushAppKey,
                    !GameCoreInitializer.get().env.equals("release"));
                PushManager.getInstance().registerReceiver(ins.application, new PushReceiver());
            }
        }
    }

    /**
     * 解析 appkey、广告平台的 app id 和 tPush 配置
     */
    void parseAppConfig(JSONObject root) throws JSONException {
        // getString throws JSONException for a missing key. The config job catches it, so parsing
        // simply stops there.
        GameCoreInitializer.get().appKey = root.getString("appkey");
        // Source 2 reads the AdMob app id; source 3 reads the TopOn id and key. Any other source
        // leaves appId unset, which turns adChannelInit into a no-op.
        if (AdConfigManager.getAdSource() == 2) {
            appId = root.getString("google_app_id");
        } else if (AdConfigManager.getAdSource() == 3) {
            appId = root.getString("TopOn_app_id");
            topOnAppKey = root.getString("TopOn_app_key");
        }
        //tPush 配置
        if (root.has("tpush_appid")) {
            // tpush_appkey is read only when tpush_appid exists, and it must then exist as well,
            // or getString throws.
            GameCoreInitializer.get().tpushAppId = root.getString("tpush_appid");
            GameCoreInitializer.get().tpushAppKey = root.getString("tpush_appkey");
        }
    }

    public void adChannelInit() {
        // appId is null when parsing stopped early or the source was neither 2 nor 3, so nothing
        // is initialized.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Only TopOn is started here. MobileAds is initialized separately in the constructor's
        // job, whatever the source.
        if (AdConfigManager.getAdSource() == 3) {
            // TopOn network logging follows the builder's debuggable flag.
            ATSDK.setNetworkLogDebug(debuggable);
            ATSDK.integrationChecking(CoreUtil.getContext());
            ATSDK.init(CoreUtil.getContext(), appId, topOnAppKey);
        }
    }

    /**
     * Reads the same five ids, using AdMob key names for source 2 and TopOn-prefixed names for
     * source 3. A missing key throws JSONException after the earlier fields have already been
     * assigned.
     */
    void parseUnitIds(JSONObject root) throws JSONException {
        // 解析广告ID
        if (AdConfigManager.getAdSource() == 2) {
            // admob
            bannerUnitId = root.getString("BannerUnitId");
            interstitialUnitId = root.getString("InterstitialUnitId");
            rewardUnitId = root.getString("RewardUnitId");
            nativeUnitId = root.getString("NativeUnitId");
            appOpenUnitId = root.getString("AppOpenUnitId");
        } else if (AdConfigManager.getAdSource() == 3) {
            // topon
            bannerUnitId = root.getString("TopOn_BannerUnitId");
            interstitialUnitId = root.getString("TopOn_InterstitialUnitId");
            rewardUnitId = root.getString("TopOn_RewardUnitId");
            nativeUnitId = root.getString("TopOn_NativeUnitId");
            appOpenUnitId = root.getString("TopOn_AppOpenUnitId");
        }
    }

    /**
     * The app key lives on GameCoreInitializer, where parseAppConfig stores it, not on this
     * object.
     */
    public String getAppKey() {
        return GameCoreInitializer.get().appKey;
    }

    public final Application application;

    public final String env;

    public final Executor executor;

    /**
     * Read by AdHelper to skip app open and native loading when false.
     */
    public final boolean totalSwitch;

    /**
     * Always tied to the main looper: Builder rejects other loopers, and a null handler is
     * replaced by a new main-looper Handler.
     */
    public final Handler mainThreadHandler;

    public final boolean debuggable;

    private AdInitializer(Builder builder) {
        application = builder.application;

        String subId = builder.subId;
        // A null builder executor falls back to AsyncTask.THREAD_POOL_EXECUTOR. The same executor
        // is handed to GameCoreInitializer.
        executor = builder.executor == null ? AsyncTask.THREAD_POOL_EXECUTOR : builder.executor;
        totalSwitch = builder.totalSwitch;
        mainThreadHandler = builder.mainThreadHandler == null ? new Handler(Looper.getMainLooper()) : builder.mainThreadHandler;
        debuggable = builder.debuggable;
        env = builder.env;

        // GameCoreInitializer is set up before the job is queued, because the job reads its env,
        // channel and appKey.
        GameCoreInitializer.init(new GameCoreInitializer.Builder(application)
                .setDebuggable(debuggable)
                .setExecutor(executor)
                .setEnv(env)
                .setSubId(subId)
                .setMainThreadHandler(mainThreadHandler));

        // 做耗时操作
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    // 创建一个字节数组用于存储读取的数据
                    inputStream = CoreUtil.getContext().getAssets().open("game_sdk_config.json");
                    byte[] buffer = new byte[inputStream.available()];

                    // 读取数据到字节数组中
                    inputStream.read(buffer);

                    // 关闭输入流
                    inputStream.close();

                    // 将字节数组转换为字符串
                    String jsonString = new String(buffer);

                    // The JSON section is named after env, except that "release" maps to "online".
                    // For example, env "test" reads the "test" object.
                    String section = GameCoreInitializer.get().env;
                    if ("release".equals(section)) {
                        section = "online";
                    }

                    // 将字符串转换为JSON对象
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject(section);
                    parseAppConfig(jsonObject);
                    if ("online".equals(section)) {
                        // Only the online section carries a per-channel array. Other sections hold
                        // the unit ids directly, as in the else branch.
                        JSONArray channels = jsonObject.getJSONArray("channel");
                        JSONObject ahaChannel = null;
                        //先在渠道列表中找自己的渠道的配置项
                        for (int i = 0; i < channels.length(); i++) {
                            JSONObject channel = channels.getJSONObject(i);
                            // The aha entry is remembered wherever it appears in the array, so it
                            // can act as a fallback.
                            if (channel.getString("name").equals("aha")) {
                                ahaChannel = channel;
                            }
                            // The entry whose name equals GameCoreInitializer's channel wins and
                            // ends the search.
                            if (channel.getString("name").equals(GameCoreInitializer.get().channel)) {
                                parseUnitIds(channel);
                                break;
                            }
                            // 渠道中没有配置信息，bannerUnitId使用aha广告配置
                            if (TextUtils.isEmpty(bannerUnitId) && ahaChannel != null) {
                                // After each non-matching entry, aha's ids are loaded if no banner
                                // id is set yet. Example [aha, x, mine]: aha is loaded at i=0, x
                                // changes nothing, and mine overwrites the ids at i=2. Without
                                // mine, aha's ids remain.
                                parseUnitIds(ahaChannel);
                            }
                        }
                        // Checks the appkey value read by parseAppConfig. An empty value is only
                        // logged, and the job continues.
                        if (TextUtils.isEmpty(GameCoreInitializer.get().appKey)) {
                            Log.e("GameCore", "can not find channel data!!");
                        }
                    } else {
                        parseUnitIds(jsonObject);
                    }
                    GameSDKUtils.LOG.i("AppKey is " + GameCoreInitializer.get().appKey);
                    GameSDKUtils.LOG.i("MCC MNC is " + DeviceParams.mcc(null, null, null));
                    GameSDKUtils.LOG.i("Test mode is " + GameCoreInitializer.get().env);
                    GameSDKUtils.LOG.i("Gaid is " + DeviceInfo.getGAId());
                    // Any env other than "release" is reported as an error together with the
                    // package name. Setup still goes on.
                    if (!"release".equals(GameCoreInitializer.get().env)) {
                        Log.e("GameSDK", "The app [" + CoreUtil.getContext().getPackageName() + "] use error mode(should be 'release' mode): " + GameCoreInitializer.get().env);
                    }
                } catch (IOException | JSONException e) {
                    // Errors only print a stack trace. The job still proceeds to channel init and
                    // MobileAds with whatever fields were set before the failure.
                    e.printStackTrace();
                } finally {
                    // Closes again in case an exception skipped the earlier close. Closing an
                    // already closed stream has no effect.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                //聚合广告sdk 初始化
                adChannelInit();

                GameSDKUtils.LOG.i("AdInitializer begin");
                // Runs after parsing and adChannelInit, so TopOn has already received the parsed
                // app id and key.
                new ConfigTracker().prepare().submit();
                ChannelHelper.getChannel(TrackerHelper.getTracker(TrackerChannel.class));
                // The latch blocks this pool thread until MobileAds reports completion, so float
                // ads and the ad config fetch start only after that.
                final CountDownLatch latch = new CountDownLatch(1);
                //admob 初始化
                MobileAds.initialize(CoreUtil.getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt just prints and falls through, and the remaining setup runs
                    // anyway.
                    e.printStackTrace();
                }
                FloatAdManager.getInstance().init();
                // The config fetch runs last in the job, after the unit ids are parsed and
                // MobileAds has completed.
                AdConfigManager.getAdConfig(new ConfigTracker());
                GameSDKUtils.LOG.i("AdInitializer end");

            }
        });
    }

    /**
     * Collects options for init. env defaults to "release" and the total switch defaults to on.
     */
    public static class Builder {
        private final Application application;
        private boolean debuggable;
        private List<String> testDeviceIds;
        private Executor executor;
        private String subId;
        private Handler mainThreadHandler;
        private boolean totalSwitch = true;

        private String env = "release";

        public Builder(Application application) {
            super();
            if (application == null) {
                // The Application is the only required input. Every other field has a default
                // applied here or in the constructor.
                throw new NullPointerException("application is null");
            }
            this.application = application;
        }

        public Builder setSubId(String subId) {
            this.subId = subId;
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public Builder setMainThreadHandler(Handler handler) {
            // Null is accepted and later replaced by a main-looper handler. A handler on any other
            // looper is rejected.
            if (handler != null && handler.getLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("handler looper not main looper");
            }
            this.mainThreadHandler = handler;
            return this;
        }

        /**
         * 是否开启广告
         */
        public Builder setTotalSwitch(boolean switchStatus) {
            totalSwitch = switchStatus;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        /**
         * env 不是 test 时，同时把 env 设为 test 或 release
         */
        public Builder setDebuggable(boolean debuggable) {
            // Order matters with setEnv. If env is already "test", debuggable is forced true;
            // otherwise env is overwritten. For example, setEnv("staging").setDebuggable(false)
            // leaves env "release", while setDebuggable(false).setEnv("staging") keeps "staging".
            this.debuggable = debuggable;
            if ("test".equals(env)) {
                this.debuggable = true;
            } else {
                this.env = debuggable ? "test" : "release";
            }
            return this;
        }

        /**
         * build has side effects: the constructor initializes GameCoreInitializer and queues the
         * config job.
         */
        public AdInitializer build() {
            return new AdInitializer(this);
        }
    }
}
