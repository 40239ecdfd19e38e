// Replacement for the data-store library's secure preferences, which are not available here: it
// returns the app's plain SharedPreferences under a fixed name.
package com.transsion.game.datastore.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;
import com.transsion.game.datastore.DataInitializer;

public final class EncryptedSpUtil {
    public static final String NAME = "game_security_sp";

    private EncryptedSpUtil() {
    }

    /**
     * The preferences of the context given to DataInitializer, or of CoreUtil's context before
     * DataInitializer.init has run.
     */
    public static SharedPreferences getSecuritySp() {
        Context context = DataInitializer.getContext();
        if (context == null) {
            context = CoreUtil.getContext();
        }
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
