/*
 * Maps a kernel name to a new web view behind IProxyWeb: "dong" gives a plain DongWebView, "x5"
 * and "dong-system" give one built with forceSystem=true, and "system" gives a SystemWebView.
 */
package com.jd.libs.xwin.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.libs.xwin.interfaces.IProxyWeb;

/**
 * WebView生成工厂类
 */
public final class WebViewFactory {

    /**
     * 不支持生成{@link XWebView}实例
     */
    public static  IProxyWeb create(Context context, String kind) {
        IProxyWeb displayWebView = null;
        // An empty or null kind, a null context, or any name the switch does not match returns
        // null, so callers must check the result.
        if (TextUtils.isEmpty(kind) || context == null) {
            return null;
        }
        switch (kind) {
            case "dong":
                displayWebView = new DongWebView(context);
                break;
            case "x5":
            case "dong-system":
                Bundle bundle = new Bundle();
                bundle.putBoolean("forceSystem", true);
                displayWebView = new DongWebView(context, bundle);
                break;
            case "system":
                displayWebView = new SystemWebView(context);
                break;
        }

        return displayWebView;
    }

}
