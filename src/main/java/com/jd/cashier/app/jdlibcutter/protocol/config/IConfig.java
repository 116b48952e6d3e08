package com.jd.cashier.app.jdlibcutter.protocol.config;

/**
 * The cashier SDK's identity in the host.
 */
public interface IConfig {

    String getPayAppID();

    String getPayAppKey();

    String getAppSource();
}
