package com.seldetor.popblockpuzzle.example;

import com.transsion.gamead.GameRewardItem;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A listener of any of the library's listener types that prints every callback with its
 * arguments, and runs an action the first time the given callback comes.
 */
final class Printed {

    static <T> T listener(String ad, Class<T> type, String onMethod, Runnable action) {
        AtomicBoolean done = new AtomicBoolean(action == null);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(ad, args);
                    }
                    System.out.println("[" + ad + "] " + method.getName() + "(" + (args == null ? ""
                            : args[0] instanceof GameRewardItem ? ((GameRewardItem) args[0]).amount + " "
                            + ((GameRewardItem) args[0]).type : Arrays.toString(args)) + ")");
                    if (method.getName().equals(onMethod) && !done.getAndSet(true)) {
                        action.run();
                    }
                    return null;
                }));
    }

    static <T> T listener(String ad, Class<T> type) {
        return listener(ad, type, null, null);
    }
}
