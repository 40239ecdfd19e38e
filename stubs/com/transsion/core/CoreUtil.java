// Stand-in for the core utility library, which is not available here: it only keeps the
// application context for the rest of the library.
package com.transsion.core;

import android.content.Context;

public final class CoreUtil {
    private static volatile Context context;

    private CoreUtil() {
    }

    /**
     * Keeps the application context of the given context.
     */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * The context given to init, or null before init.
     */
    public static Context getContext() {
        return context;
    }
}
