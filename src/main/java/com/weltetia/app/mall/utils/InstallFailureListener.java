/*
 * Install-failure listener that ignores the exception, so a failed install triggers no follow-up.
 */
package com.weltetia.app.mall.utils;

import com.weltetia.aura.provided.api.AuraInstallRequest;

public final class InstallFailureListener implements AuraInstallRequest.IOnFailerListener {

    @Override
    public final void onFailure(final Exception e) {
    }
}
