/*
 * Collects a Context, an optional argument Bundle and an optional JoyUIAdapter, then build turns
 * them into an XWinPageController through a PageXWinConfigBuilder. Missing parts get defaults: an
 * empty Bundle, and a null navigation bar and no placeholder view when there is no adapter. Each
 * build call makes a new controller from the fields as they stand.
 */
package com.jd.libs.xwin.base.controller;

import android.content.Context;
import android.os.Bundle;

import com.jd.libs.xwin.page.func.PageXWinConfigBuilder;

/**
 * Makes an XWin page from its arguments and the host's views:
 * {@code XWinPageFactory.with(context).bundle(arguments).uiAdapter(adapter).build()}.
 */
public final class XWinPageFactory {

    private final Context context;
    private Bundle bundle;
    private JoyUIAdapter uiAdapter;

    private XWinPageFactory(Context context) {
        this.context = context;
    }

    public static XWinPageFactory with(Context context) {
        return new XWinPageFactory(context);
    }

    public XWinPageFactory bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public XWinPageFactory uiAdapter(JoyUIAdapter uiAdapter) {
        this.uiAdapter = uiAdapter;
        return this;
    }

    public IPageController build() {
        PageXWinConfigBuilder builder = new PageXWinConfigBuilder(bundle != null ? bundle : new Bundle(),
                uiAdapter != null ? uiAdapter.getNavigation() : null);
        if (uiAdapter != null) {
            // Each build call asks the adapter once for its navigation bar and once for its
            // placeholder view, so an adapter that makes new views per call gives each page its
            // own.
            builder.setPlaceHolderProgressView(uiAdapter.getPlaceHolderProgressView());
        }
        return new XWinPageController(context, builder);
    }
}
