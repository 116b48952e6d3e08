package com.weltetia.common.login;

/** Told when a sign-in started for a caller has succeeded. */
public interface ILogin {
    void onSuccess(String msg);
}
