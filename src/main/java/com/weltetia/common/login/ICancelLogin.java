package com.weltetia.common.login;

/** An ILogin that is also told when the sign-in was given up. */
public interface ICancelLogin extends ILogin {
    void onCancel(String msg);
}
