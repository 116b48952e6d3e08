// Stand-in for the platform SDK's business set-up: the platform builder carries the debug flag and
// the context.
package com.weltetia.sdk.platform.business;

import android.content.Context;

import com.weltetia.sdk.platform.config.PlatformConfig;

public final class PlatformBusinessConfig {
    public static PlatformConfig.Builder getPlatformBuilder(boolean debug, Context context) {
        return new PlatformConfig.Builder(debug, context);
    }
}
