package com.weltetia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.common.UnLog;
import com.weltetia.common.deeplinkhelper.DeepLinkCommonHelper;
import com.weltetia.common.unification.router.builder.RouterEntry;

import java.net.URLDecoder;

/**
 * The web pop-up's router module (router://JDBPopupModule/webViewDialogShow, called by
 * {@link JDBPopupWebViewPlugin}'s openWebPopup): shows the page of "url" in the half-sheet web
 * page (WebHalfSheetActivity, through DeepLinkCommonHelper.startWebActivity). It slides in from
 * the right on a tablet when "isPadShowFromRight", else from the bottom; "showClose" turns on its
 * title bar with the close icon. The sheet shows the page's own title, so "title" is not used.
 */
public class JDBPopupModule {

    private static final String TAG = "JDBPopupModule";

    public void webViewDialogShow(Context context, JDJSONObject params, RouterEntry entry) {
        if (context == null || params == null) {
            return;
        }
        String url = "";
        try {
            // The plugin encodes the url once more than the router does, so it is decoded here.
            url = URLDecoder.decode(params.optString("url"), "UTF-8");
        } catch (Exception e) {
            if (UnLog.E) {
                UnLog.e(TAG, "webViewDialogShow: ", e);
            }
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean fromRight = params.optBoolean("isPadShowFromRight", true) && UnAndroidUtils.isTabletDevice(context);
        Bundle extras = new Bundle();
        extras.putString("url", url);
        extras.putString("container_type", fromRight ? "2" : "1");
        extras.putString("container_has_navi", params.optBoolean("showClose", true) ? "1" : "0");
        DeepLinkCommonHelper.startWebActivity(context, extras, !(context instanceof Activity));
    }
}
