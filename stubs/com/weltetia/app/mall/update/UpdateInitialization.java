// Stand-in for the app-update client (the update server and installer are not rebuilt): keeps
package com.weltetia.app.mall.update;

/**
 * Stand-in for the app-update client (the update server and installer are not rebuilt): keeps
 * the debug environment choices and when a start-up check was asked for, and checks nothing, so
 * no update is ever offered.
 */
public class UpdateInitialization {
    private static final UpdateInitialization INSTANCE = new UpdateInitialization();

    public boolean useEnvWhenDebug;
    public boolean useReleaseEnvWhenDebug;
    public long lastStartupCheckAt;
    public boolean lastCheckShowedUi;

    public static UpdateInitialization getUpdateInitializationInstance() {
        return INSTANCE;
    }

    public void setUseEnvWhenDebug(boolean use) {
        useEnvWhenDebug = use;
    }

    public void setUseReleaseEnvWhenDebug(boolean use) {
        useReleaseEnvWhenDebug = use;
    }

    public void checkAtStartup(boolean showUi) {
        lastStartupCheckAt = System.currentTimeMillis();
        lastCheckShowedUi = showUi;
    }
}
