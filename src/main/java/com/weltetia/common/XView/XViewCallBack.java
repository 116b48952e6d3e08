/*
 * Callback contract through which an XView reports errors, requests, visibility, URL loading,
 * readiness, display, start and close events.
 */
package com.weltetia.common.XView;

import app.xview.HostParams;

/**
 * xview默认的回调
 */

public interface XViewCallBack {


    void onError(int errorCode);

    void onXViewRequest(HostParams hostParams);

    void onXViewVisibleChanged(boolean visible);

    void onXViewLoadingUrl(String url);

    void onXViewReady();

    void onXViewDisplayed();

    void onStart();

    void onCloseButtonClicked();

    void onXVivewClosed();
}
