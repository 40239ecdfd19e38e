package com.transsion.gamead;

import android.os.Bundle;

import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.TestServer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the library's listener types that record each callback, e.g. "onShowFailed(-3, not
 * ready)", in the order they come.
 */
public final class Calls {
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public <T> T of(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    List<String> values = new ArrayList<>();
                    for (Object arg : args == null ? new Object[0] : args) {
                        values.add(arg instanceof GameRewardItem ? ((GameRewardItem) arg).amount + " "
                                + ((GameRewardItem) arg).type : String.valueOf(arg));
                    }
                    String call = method.getName() + "(" + String.join(", ", values) + ")";
                    calls.add(call);
                    return null;
                }));
    }

    public void await(String call) throws Exception {
        TestServer.waitFor(call + " in " + calls, () -> calls.contains(call));
    }

    @Override
    public String toString() {
        return calls.toString();
    }

    static List<String> list(String... calls) {
        return Arrays.asList(calls);
    }

    /**
     * The tracker bundles of one ad type ("app_open", "banner", ...), each as its action and, when
     * it has one, its result, e.g. ["userShow", "load 1", "show 1", "close"].
     */
    static List<String> tracked(String adType) {
        List<String> actions = new ArrayList<>();
        for (Bundle bundle : GameAnalytics.tracked()) {
            if (adType.equals(bundle.getString("ad_type"))) {
                actions.add(bundle.getString("action") + (bundle.containsKey("result") ? " " + bundle.get("result") : ""));
            }
        }
        return actions;
    }
}
