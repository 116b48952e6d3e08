/*
 * Plugin that shows a native image inside a hybrid page. getData stores the page's parameter map,
 * onViewCreated builds a drawee view and loads the URL under "src" into it, and callNative replies
 * with this object's hash code.
 */
package com.weltetia.common.web.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.mobile.image.JDImageLoader;
import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import java.util.Map;

import web.plugin.HybridViewPlugin;

public class CommonViewClient extends HybridViewPlugin {
    Map<String, String> mapData;

    @Override
    public void callNative(String s, IBridgeCallback iBridgeCallback) {
        iBridgeCallback.onSuccess(hashCode());
    }

    @Override
    public void getData(Context context, Map<String, String> p, String id) {
        // Kept only for onViewCreated. If the view is created before getData runs, mapData is
        // still null and an empty view is returned.
        mapData = p;
        super.getData(context, p, id);
    }

    @Override
    public View onViewCreated(Context context) {
        SimpleDraweeView targetView = new SimpleDraweeView(context);
        JDDisplayImageOptions displayImageOptions = new JDDisplayImageOptions();
        displayImageOptions.useDefaultPlaceholder(false);
        if(mapData != null) {
            JDImageLoader.display(Uri.parse(mapData.get("src")), targetView, displayImageOptions, null);
        }
        return targetView;
    }
}
