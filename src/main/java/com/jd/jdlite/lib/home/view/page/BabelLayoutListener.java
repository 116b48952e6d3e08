/*
 * Forwards two callbacks to a target held as Object. Scroll offsets go to BabelModuleLayout's
 * static handler, and install success goes to a NavigationInstallListener. The target must be of
 * the type each callback casts to, or that callback throws ClassCastException.
 */
package com.jd.jdlite.lib.home.view.page;

import com.weltetia.aura.provided.api.AuraInstallRequest;

import app.navigation.NavigationInstallListener;

public final class BabelLayoutListener implements ScrollAggregator.OnTotalScrollListener, AuraInstallRequest.IOnSuccessListener {
    public final Object target;

    public BabelLayoutListener(Object target) {
        this.target = target;
    }

    @Override // com.jd.jdlite.lib.home.view.page.ScrollAggregator.OnTotalScrollListener
    public void onNestedScrollOffset(int dx, int dy, int totalDx, int totalDy, String tag) {
        BabelModuleLayout.handleNestedScrollOffset((BabelModuleLayout) this.target, dx, dy, totalDx, totalDy, tag);
    }

    @Override // com.weltetia.aura.provided.api.AuraInstallRequest.IOnSuccessListener
    public void onSuccess() {
        ((NavigationInstallListener) this.target).onSuccess();
    }
}
