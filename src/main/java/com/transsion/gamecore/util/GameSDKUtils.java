/*
 * Gives the library one shared Logger whose level methods call android.util.Log only while its
 * Builder's switch is on; logging is turned on through LOG.getBuilder().setLogSwitch(true).
 */
package com.transsion.gamecore.util;

import android.util.Log;

public final class GameSDKUtils {

    /**
     * The library's logger, tag "GameSDK"; silent until the log switch is turned on.
     */
    public static final Logger LOG = new Logger("GameSDK");

    public static final class Logger {
        private final String tag;
        private final Builder builder = new Builder();

        /**
         * Package-private, so code outside this package can't create another logger.
         */
        Logger(String tag) {
            this.tag = tag;
        }

        public Builder getBuilder() {
            return builder;
        }

        public void v(String msg) {
            if (builder.logSwitch) Log.v(tag, msg);
        }

        public void d(String msg) {
            if (builder.logSwitch) Log.d(tag, msg);
        }

        public void i(String msg) {
            if (builder.logSwitch) Log.i(tag, msg);
        }

        public void w(String msg) {
            if (builder.logSwitch) Log.w(tag, msg);
        }

        public void e(String msg) {
            if (builder.logSwitch) Log.e(tag, msg);
        }
    }

    public static final class Builder {
        /**
         * volatile, so a switch set on one thread is seen by loggers on others; it starts false.
         */
        volatile boolean logSwitch;

        public Builder setLogSwitch(boolean logSwitch) {
            this.logSwitch = logSwitch;
            return this;
        }
    }
}
