package com.jd.cashier.app.jdlibcutter.protocol.login;

import android.app.Activity;
import android.os.Bundle;

/**
 * The host sign-in.
 */
public interface ILogin {

    void logout();

    /** Opens the login; onLogin runs after a sign-in, onCancel when the login ends without one. */
    void doLogin(Activity activity, Bundle bundle, Runnable onLogin, Runnable onCancel);
}
