// Stand-in for the plugin bundle-update SDK's install manager: bundles come from the update server,
// which is not reached, so every install request fails with the bundle's name.
package com.weltetia.aura.auraupdate.a;

import android.content.Context;

import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.aura.provided.api.IAuraInstallManager;

public final class AuraInstallManagerImpl implements IAuraInstallManager {
    @Override
    public void startInstall(Context context, AuraInstallRequest request) {
        request.notifyFailure(new IllegalStateException("bundle not available: " + request.getBundleName()));
    }
}
