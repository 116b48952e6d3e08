package com.weltetia.aura.provided.api;

import android.content.Context;

/**
 * Installs plugin bundles on request.
 */
public interface IAuraInstallManager {
    void startInstall(Context context, AuraInstallRequest request);
}
