/*
 * Gives each XViewCallBack method an empty body, so a subclass overrides only the callbacks it
 * needs and silently ignores the rest.
 */
package app.xview;

import com.weltetia.common.XView.XViewCallBack;

public class XViewCallBackAdapter implements XViewCallBack {
    @Override // com.weltetia.common.XView.XViewCallBack
    public void onCloseButtonClicked() {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onError(int i2) {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onStart() {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXVivewClosed() {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXViewDisplayed() {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXViewLoadingUrl(String str) {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXViewReady() {
    }

    /**
     * The default ignores the HostParams, so a subclass that needs the host or request parameters
     * must override this.
     */
    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXViewRequest(HostParams hostParams) {
    }

    @Override // com.weltetia.common.XView.XViewCallBack
    public void onXViewVisibleChanged(boolean z) {
    }
}
