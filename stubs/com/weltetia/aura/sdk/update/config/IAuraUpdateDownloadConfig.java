// Stand-in for the plugin bundle-update SDK's download switch hook: the SDK reads its download
// switches from the app.
package com.weltetia.aura.sdk.update.config;

public interface IAuraUpdateDownloadConfig {
    boolean deleteFileWithIllegalLength();

    boolean notUseBreakPoint();

    boolean useImproveBreakPointProcess();

    boolean useImproveStartDownloadByNetState();
}
