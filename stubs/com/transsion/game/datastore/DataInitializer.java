// Replacement for the game data-store library, which is not available here: it keeps the
// application whose SharedPreferences EncryptedSpUtil hands out.
package com.transsion.game.datastore;

import android.app.Application;
import android.content.Context;

public final class DataInitializer {
    private static volatile Context context;

    private DataInitializer() {
    }

    public static void init(Builder builder) {
        context = builder.application;
    }

    /**
     * The application given to init, or null before init.
     */
    public static Context getContext() {
        return context;
    }

    public static class Builder {
        final Application application;

        public Builder(Application application) {
            this.application = application;
        }
    }
}
