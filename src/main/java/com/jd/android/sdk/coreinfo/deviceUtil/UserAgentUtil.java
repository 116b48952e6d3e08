package com.jd.android.sdk.coreinfo.deviceUtil;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

/** The device's web user agent, through a replaceable manager that keeps the last value. */
public final class UserAgentUtil {
    public static UserAgentManager userAgentManager = new UserAgentManager();

    private UserAgentUtil() {
    }

    public static String getUserAgent(Context context) {
        return userAgentManager.getUserAgent(context, System.currentTimeMillis());
    }

    public static class UserAgentManager {
        protected String userAgent;

        /** The cached agent, else the WebView default, else the system http.agent. */
        public String getUserAgent(Context context, long syncTimeoutStart) {
            if (TextUtils.isEmpty(userAgent)) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (RuntimeException e) {
                    userAgent = System.getProperty("http.agent", "");
                }
            }
            return userAgent;
        }

        public void setUserAgent(String newUserAgent) {
            userAgent = newUserAgent;
        }
    }
}
