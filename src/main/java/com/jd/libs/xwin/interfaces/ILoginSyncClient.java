package com.jd.libs.xwin.interfaces;

/**
 * Syncs the app's sign-in into the web view's cookies before a page that needs it loads.
 */
public interface ILoginSyncClient {

    /** Answer of one sync: code 0 when it ran (data is the URL to load), -1 on bad input. */
    interface LoginSyncCallback {
        void onCallback(int code, String data, String message);
    }

    void onLoginSync(String url, LoginSyncCallback callback);
}
