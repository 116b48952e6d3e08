package com.weltetia.app.mall.safemode;

/**
 * Safe-mode settings: how many recorded crashes in a row send the next start into safe mode, and
 * whether the crash recorder (SafeModeCrashHandler) is installed at all.
 */
public final class SafeModeConfig {
    public int triggerCount = 3;
    public boolean downGrade;

    public static final class Holder {
        public static final Holder INSTANCE = new Holder();
        private final SafeModeConfig config = new SafeModeConfig();

        public SafeModeConfig getConfig() {
            return config;
        }
    }

    /** The same single instance under the name the start code uses. */
    public static final class SafeModeConfigHolder {
        public static final Holder INSTANCE = Holder.INSTANCE;
    }
}
