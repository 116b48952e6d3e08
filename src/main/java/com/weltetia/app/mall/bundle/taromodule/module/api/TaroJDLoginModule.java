/*
 * Eight sign-in calls. The pin and the login check each come twice: a promise form and a Sync form
 * returning the value directly.
 */
package com.weltetia.app.mall.bundle.taromodule.module.api;

import com.zenvevik.api.bridge.TaroCallback;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

/** Script calls of the "JDLogin" module: the signed-in user, sign-in and its changes. */
public interface TaroJDLoginModule {
    void getUserPin(TaroMap.ReadableMap option, TaroPromise promise);

    String getUserPinSync();

    void getUserInfo(TaroMap.ReadableMap option, TaroPromise promise);

    void isLogin(TaroMap.ReadableMap option, TaroPromise promise);

    boolean isLoginSync();

    /**
     * The status-change pair takes a script TaroCallback rather than an option map;
     * offLoginStatusChange is handed that callback.
     */
    void onLoginStatusChange(TaroCallback callback, TaroPromise promise);

    void offLoginStatusChange(TaroCallback callback, TaroPromise promise);

    void login(TaroMap.ReadableMap option, TaroPromise promise);
}
