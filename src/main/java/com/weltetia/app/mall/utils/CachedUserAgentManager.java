/*
 * Extends the SDK user-agent manager with a SharedPreferences cache under key "ua". getUserAgent
 * fills the inherited userAgent field first from that cache, then, if it is still empty and
 * allowed, from the parent's lookup, and setUserAgent keeps the cache in step with updates. Both
 * read paths are gated by BaseInfoHelper switches.
 */
package com.weltetia.app.mall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jd.android.sdk.coreinfo.deviceUtil.UserAgentUtil;
import com.weltetia.jdsdk.utils.SharedPreferencesUtil;

/**
 * 使用SharedPreferences缓存UA内容
 */
public final class CachedUserAgentManager extends UserAgentUtil.UserAgentManager {

    @Override
    public final String getUserAgent(Context context, long syncTimeoutStart) {
        // The in-memory value wins; the cache and the parent are consulted only when it is empty.
        if (TextUtils.isEmpty(userAgent)) {
            // 若为空，先试图从本地缓存中读取
            if (BaseInfoHelper.isSwitchOn("uaUseSp", "1")) {
                userAgent = SharedPreferencesUtil.getString("ua", "");
            } else {
                userAgent = "";
            }
            if (TextUtils.isEmpty(userAgent)) {
                try {
                    // uaNewWebView defaults to "0", so the parent lookup runs only when config
                    // enables it; otherwise an empty cache returns "". Any throw is swallowed and
                    // the current field value is returned.
                    if (BaseInfoHelper.isSwitchOn("uaNewWebView", "0")) {
                        System.currentTimeMillis();
                        userAgent = super.getUserAgent(context, syncTimeoutStart);
                        System.currentTimeMillis();
                        if (!TextUtils.isEmpty(userAgent)) {
                            // 若成功，则缓存至SharedPreferences
                            SharedPreferencesUtil.putString("ua", userAgent);
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        return userAgent;
    }

    @Override
    public final void setUserAgent(String newUserAgent) {
        super.setUserAgent(newUserAgent);
        // 数据更新时，也需要更新到缓存
        SharedPreferencesUtil.putString("ua", newUserAgent);
    }
}
