package com.transsion.gamecore.httprequest;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the game server. Its address is the system property "gamesdk.baseUrl", read
 * once, with the game server's host as the default. Callbacks arrive on the main thread.
 */
public final class RetrofitHelper {
    public static final String BASE_URL_PROPERTY = "gamesdk.baseUrl";
    private static Retrofit retrofit;

    public static synchronized <T> T create(Class<T> service) {
        if (retrofit == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://gslb-host.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build();
        }
        return retrofit.create(service);
    }
}
