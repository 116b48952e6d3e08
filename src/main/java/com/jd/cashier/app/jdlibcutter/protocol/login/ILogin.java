package com.jd.cashier.app.jdlibcutter.protocol.login;

/**
 * The host sign-in.
 */
public interface ILogin {

    void logout();
}
