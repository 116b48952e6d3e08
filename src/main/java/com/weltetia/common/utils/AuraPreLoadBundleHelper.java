/*
 * Starts a silent install, with download type 1, for each named bundle through the Aura install
 * manager found with the helper's context. It does nothing when no manager is found or the name
 * array is null, and it skips null or empty names.
 */
package com.weltetia.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;
import com.weltetia.aura.serviceloder.AuraServiceLoader;

/** Installs plugin bundles ahead of use, silently, so their pages open without a download wait. */
public final class AuraPreLoadBundleHelper {
    public final Context context;

    public AuraPreLoadBundleHelper(Context context) {
        this.context = context;
    }

    /**
     * Static, yet it takes a helper instance, which only supplies the context.
     */
    public static void preloadBundles(AuraPreLoadBundleHelper helper, String[] bundleNames) {
        IAuraInstallManager installManager = AuraServiceLoader.get(helper.context, IAuraInstallManager.class);
        if (installManager == null || bundleNames == null) {
            return;
        }
        // Each install is started in turn; the results are neither awaited nor checked here.
        for (String bundleName : bundleNames) {
            if (!TextUtils.isEmpty(bundleName)) {
                installManager.startInstall(helper.context, new AuraInstallRequest.Builder()
                        .setBundleName(bundleName)
                        .setDownloadType(1)
                        .build());
            }
        }
    }
}
