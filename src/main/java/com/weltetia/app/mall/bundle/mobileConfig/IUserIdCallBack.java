package com.weltetia.app.mall.bundle.mobileConfig;

/**
 * Supplies the signed-in user's id for config requests; empty when nobody is signed in.
 */
public interface IUserIdCallBack {
    String getUserId();
}
