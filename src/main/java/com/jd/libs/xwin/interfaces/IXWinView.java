/*
 * Every getter and action here reads the inherited basic listener again on each call and forwards
 * to it, so the view always follows whichever ICWebViewBasic is set at that moment. Swapping or
 * clearing the listener takes effect on the very next call, with no state to reset. Actions have
 * no result to fall back on, so without a listener stopLoading and clearCache are simply skipped.
 */
package com.jd.libs.xwin.interfaces;

import android.os.Bundle;

import com.jd.libs.xwidget.IXWidget;

import java.util.Map;

/**
 * The view of an XWin container that plugins, delegates and pages talk to. It holds no state of
 * its own: each call goes to the controller set as its basic listener (see {@link IXWinInner}),
 * and answers null, "", 0 or false while none is set.
 */
public class IXWinView extends IXWinInner {

    /**
     * Builds a view with no listener. Until one is set on the inherited field, every call here
     * takes its fallback branch.
     */
    public IXWinView() {
    }

    @Override
    public Bundle getXWinBundle() {
        // This null check is repeated in every method, because the listener may be set, replaced
        // or cleared between any two calls.
        return icWebViewBasicListener != null ? icWebViewBasicListener.getXWinBundle() : null;
    }

    @Override
    public Bundle getWebViewInfoBundle() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getWebViewInfoBundle() : null;
    }

    @Override
    public Map<String, Object> getWebViewInfoMap() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getWebViewInfoMap() : null;
    }

    @Override
    public String getFinalUrl() {
        // Gives an empty string rather than null, so callers can compare or append the url without
        // their own null check. getReferer and getWebViewSdkType follow the same rule.
        return icWebViewBasicListener != null ? icWebViewBasicListener.getFinalUrl() : "";
    }

    @Override
    public String getReferer() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getReferer() : "";
    }

    @Override
    public String getWebViewSdkType() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getWebViewSdkType() : "";
    }

    @Override
    public boolean isUsingThirdCore() {
        // The && short-circuits, so the listener is only asked when one is present. A missing
        // listener therefore reads as false here, as in the other boolean getters.
        return icWebViewBasicListener != null && icWebViewBasicListener.isUsingThirdCore();
    }

    @Override
    public int getThirdCoreVersion() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getThirdCoreVersion() : 0;
    }

    @Override
    public int getContentHeight() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getContentHeight() : 0;
    }

    @Override
    public float getScale() {
        // The scale falls back to 0f. Callers that divide by the scale must handle the case where
        // no listener is set.
        return icWebViewBasicListener != null ? icWebViewBasicListener.getScale() : 0f;
    }

    @Override
    public void stopLoading() {
        if (icWebViewBasicListener != null) {
            // With no listener there is nothing to stop, and the call is dropped without an error.
            icWebViewBasicListener.stopLoading();
        }
    }

    @Override
    public boolean canGoBack() {
        return icWebViewBasicListener != null && icWebViewBasicListener.canGoBack();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if (icWebViewBasicListener != null) {
            icWebViewBasicListener.clearCache(includeDiskFiles);
        }
    }

    @Override
    public boolean isAttached() {
        return icWebViewBasicListener != null && icWebViewBasicListener.isAttached();
    }

    @Override
    public boolean getRealTimeVisible() {
        return icWebViewBasicListener != null && icWebViewBasicListener.getRealTimeVisible();
    }

    @Override
    public IXWidget getWidgetRender() {
        return icWebViewBasicListener != null ? icWebViewBasicListener.getWidgetRender() : null;
    }

    @Override
    public boolean isLoadedSnapshot() {
        return icWebViewBasicListener != null && icWebViewBasicListener.isLoadedSnapshot();
    }
}
