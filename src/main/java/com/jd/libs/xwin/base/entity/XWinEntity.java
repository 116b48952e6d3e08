/*
 * Holds the settings for opening a web window as public fields and fills them from an Android
 * Bundle. Either construct it empty and keep the field defaults, or pass a Bundle, which runs
 * fromBundle to read each known key with a fallback value. The two info containers are
 * per-instance stores that fromBundle never fills.
 */
package com.jd.libs.xwin.base.entity;

import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

@Keep
public class XWinEntity {
    /**
     * Bundle keys read by fromBundle. Most values equal the matching field name, but
     * KEY_HIDE_SCROLL_BAR is "hideScrollbar" with a lowercase b while the field is hideScrollBar,
     * so writers must use the constant.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_ENABLE_HYBRID = "enableHybrid";
    public static final String KEY_HYBRID_OFFLINE_KEY = "hybridOfflineKey";
    public static final String KEY_HYBRID_REQUEST_KEY = "hybridRequestKey";
    public static final String KEY_SHOW_DEBUG_INFO = "showDebugInfo";
    public static final String KEY_NO_DEFAULT_JS = "noDefaultJS";
    public static final String KEY_NO_DEFAULT_DELEGATE = "noDefaultDelegate";
    public static final String KEY_HIDE_SCROLL_BAR = "hideScrollbar";
    public static final String KEY_INIT_URL = "initUrl";
    public static final String KEY_SHOW_RENDER_ERROR_VIEW = "showRenderErrorView";
    public static final String KEY_SOURCE = "sourceCode";
    public static final String KEY_LONG_CLICK_DISABLE = "longClickDisable";
    public static final String KEY_WEB_TYPE = "webViewType";
    public static final String KEY_LOGIN_SYNC_DEFAULT = "useDefaultLoginSync";
    public static final String KEY_WORKER_ID = "workerId";
    public static final String KEY_NEED_Control = "needControl";
    public static final String KEY_READY_FOR_WORKER = "readyForWorker";

    /**
     * Each default below equals the fallback fromBundle uses for a missing key, so a Bundle with
     * none of these keys gives the same values as the no-arg constructor, with url and the two
     * hybrid keys null in both cases.
     */
    public String url;
    public boolean showDebugInfo = false;
    public boolean noDefaultJS = false;
    public boolean noDefaultDelegate = false;
    public boolean hideScrollBar = true;
    public boolean enableHybrid = true;
    public String hybridOfflineKey;
    public String hybridRequestKey;
    public boolean showRenderErrorView = false;
    public boolean longClickDisable = false;
    public String sourceCode = "";
    public String webViewType = "";                     // webtype
    public String workerId = "";                    // worker ID
    public boolean useDefaultLoginSync = false;
    public boolean needControl = false;
    @Nullable
    public Bundle bundle;
    public Bundle infoBundle = new Bundle();

    /**
     * ConcurrentHashMap rejects null keys and null values with a NullPointerException.
     */
    public ConcurrentHashMap<String, Object> infoMap = new ConcurrentHashMap<String, Object>();

    @Override
    public String toString() {
        return "XWinEntity{" +
                "url='" + url + '\'' +
                ", showDebugInfo=" + showDebugInfo +
                ", noDefaultJS=" + noDefaultJS +
                ", noDefaultDelegate=" + noDefaultDelegate +
                ", hideScrollBar=" + hideScrollBar +
                ", enableHybrid=" + enableHybrid +
                ", hybridOfflineKey='" + hybridOfflineKey + '\'' +
                ", hybridRequestKey='" + hybridRequestKey + '\'' +
                ", showRenderErrorView=" + showRenderErrorView +
                '}';
    }

    public XWinEntity() {
    }

    public XWinEntity(Bundle bundle) {
        fromBundle(bundle);
    }

    public void fromBundle(Bundle bundle) {
        // Cleared first so a null argument leaves bundle null, while every other field keeps its
        // earlier value; e.g. a call with url "a" followed by a call with null still leaves url
        // "a".
        this.bundle = null;
        if (bundle == null) {
            return;
        }
        this.bundle = bundle;
        // Without a fallback this yields null for a missing key, while the later getString calls
        // with "" yield an empty string for a missing key or one mapped to null.
        url = bundle.getString(KEY_URL);
        showDebugInfo = bundle.getBoolean(KEY_SHOW_DEBUG_INFO, false);
        noDefaultJS = bundle.getBoolean(KEY_NO_DEFAULT_JS, false);
        noDefaultDelegate = bundle.getBoolean(KEY_NO_DEFAULT_DELEGATE, false);
        hideScrollBar = bundle.getBoolean(KEY_HIDE_SCROLL_BAR, true);
        enableHybrid = bundle.getBoolean(KEY_ENABLE_HYBRID, true);
        hybridOfflineKey = bundle.getString(KEY_HYBRID_OFFLINE_KEY);
        hybridRequestKey = bundle.getString(KEY_HYBRID_REQUEST_KEY);
        showRenderErrorView = bundle.getBoolean(KEY_SHOW_RENDER_ERROR_VIEW, false);
        longClickDisable = bundle.getBoolean(KEY_LONG_CLICK_DISABLE, false);
        sourceCode = bundle.getString(KEY_SOURCE, "");
        webViewType = bundle.getString(KEY_WEB_TYPE, "");
        useDefaultLoginSync = bundle.getBoolean(KEY_LOGIN_SYNC_DEFAULT, false);
        workerId = bundle.getString(KEY_WORKER_ID, "");
        needControl = bundle.getBoolean(KEY_NEED_Control, false);
    }
}
