// Stand-in for the platform SDK's global configuration: config keeps the builder the app made.
package com.weltetia.sdk.platform.config;

import android.content.Context;

public final class PlatformConfig {
    private static volatile Builder current;

    public static void config(Builder builder) {
        current = builder;
    }

    public static final class Builder {
        public final boolean debug;
        public final Context context;

        public Builder(boolean debug, Context context) {
            this.debug = debug;
            this.context = context;
        }
    }
}
