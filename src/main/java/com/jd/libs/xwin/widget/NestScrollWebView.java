/*
 * Lets a nested-scroll host share touch handling with the core web view. The intercept and touch
 * listeners are kept on this view and copied onto the NestScrollCallBackClient when it is made, so
 * they may be set before or after setNestScrollCallBackClient. Scroll locking goes through that
 * client and does nothing until it exists.
 */
package com.jd.libs.xwin.widget;

import android.content.Context;

import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.WebNestOnInterceptTouchEventListener;
import com.jd.libs.xwin.interfaces.WebNestOnTouchEventListener;
import com.jd.libs.xwin.interfaces.impl.NestScrollCallBackClient;

/**
 * An XWebView whose page scrolls inside a nested-scroll host: the host sees its touches first,
 * can hold its scroll and scrolls or flings it.
 */
public class NestScrollWebView extends XWebView {
    public NestScrollCallBackClient nestScrollCallBackClient;
    /**
     * Kept here so that a client created later gets the listeners set earlier.
     */
    private WebNestOnInterceptTouchEventListener interceptListener;
    private WebNestOnTouchEventListener touchListener;

    public NestScrollWebView(Context context) {
        super(context);
    }

    /** Puts the host's client on the core web view (once it exists). */
    public void setNestScrollCallBackClient() {
        IProxyWeb inner = getInnerWebView();
        // Without a core web view no client is made; the call can be repeated once one exists, and
        // each call replaces the client with a new one.
        if (inner == null) {
            return;
        }
        nestScrollCallBackClient = new NestScrollCallBackClient(inner);
        nestScrollCallBackClient.interceptTouchListener = interceptListener;
        nestScrollCallBackClient.touchListener = touchListener;
        inner.setNestScrollWebViewCallbackClient(nestScrollCallBackClient);
    }

    public void setWebViewCanScroll(boolean canScroll) {
        if (nestScrollCallBackClient != null) {
            nestScrollCallBackClient.setCanScroll(canScroll);
        }
    }

    public void setNestOnInterceptTouchEventListener(WebNestOnInterceptTouchEventListener listener) {
        interceptListener = listener;
        if (nestScrollCallBackClient != null) {
            nestScrollCallBackClient.interceptTouchListener = listener;
        }
    }

    public void setNestOnTouchEventListener(WebNestOnTouchEventListener listener) {
        touchListener = listener;
        if (nestScrollCallBackClient != null) {
            nestScrollCallBackClient.touchListener = listener;
        }
    }

}
