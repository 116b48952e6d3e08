/*
 * The controller side that an IXWinView forwards to. IXWinView calls its getters for bundles,
 * urls, core type, content height, scale, attachment, visibility, widget and snapshot state, as
 * well as the actions stopLoading and clearCache. When no controller is set, IXWinView supplies
 * its own fallback values. The other members cover navigation, scroll position, trace and full-log
 * recording, settings and the render process.
 */
package com.jd.libs.xwin.interfaces.communicate;

import android.content.Context;
import android.os.Bundle;

import com.jd.libs.xwidget.IXWidget;
import com.jd.libs.xwin.base.WebHandler;
import com.jd.libs.xwin.interfaces.IWebSettings;

import java.util.Map;

/**
 * What an {@link com.jd.libs.xwin.interfaces.IXWinView} reads from and asks of the controller
 * behind it: page state, bundles, logs and traces.
 */
public interface ICWebViewBasic {

    Context getContext();

    WebHandler getMainHandler();

    Bundle getXWinBundle();

    Bundle getWebViewInfoBundle();

    Map<String, Object> getWebViewInfoMap();

    String getFinalUrl();

    String getReferer();

    String getTraceId();

    String getWebViewSdkType();

    boolean isUsingThirdCore();

    int getThirdCoreVersion();

    IWebSettings getSettings();

    void setWebContentsDebuggingEnabled(boolean isEnabled);

    String getHitTestResultExtra();

    int getContentHeight();

    float getScale();

    void stopLoading();

    boolean canGoBack();

    void clearCache(boolean includeDiskFiles);

    boolean isAttached();

    boolean getRealTimeVisible();

    IXWidget getWidgetRender();

    boolean terminateRenderProcess();

    void setLoadedSnapshot();

    /**
     * IXWinView reports this value from its own isLoadedSnapshot. setLoadedSnapshot takes no
     * argument, so it can only mark the snapshot state and has no way to clear it.
     */
    boolean isLoadedSnapshot();

    String getFullPerformance();

    /**
     * Takes a level plus any number of string values. The recorded traces come back through
     * getTraceRecord as a map keyed by name.
     */
    void recordTrace(int level, String... values);

    void recordFullLog(String tag, Object... values);

    ICTraceRecord getTraceRecord();

    String getRecordFullLog();

    boolean fullLogToggle();

    void backOrClose();

    int getWebScrollX();

    int getWebScrollY();

    String getWorkerId();

    boolean canGoBackOrForward(int steps);

    boolean canGoForward();

    boolean goBack();

    boolean goForward();

    void goBackOrForward(int steps);

    void forbidProgressBar(boolean forbid);

    void setBackgroundColor(int color);

    void clearWebFocus();
}
