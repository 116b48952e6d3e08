/*
 * Lets the cashier read the host's remote switches as booleans and two configuration values as
 * plain strings.
 */
package com.jd.cashier.app.jdlibcutter.protocol.mobileconfig;

/**
 * The cashier's remote switches.
 */
public interface IMobileConfig {

    boolean isButtonUi14();

    boolean isExcodeFlagOpen();

    boolean isMonitorFlagOpen();

    boolean isBuildConfigDebug();

    boolean isMtaFlowMapEnable();

    boolean isCashierSwitch();

    boolean isEnableMultiLan();

    String getErrorCodeConfig();

    String getLiveHideConfig();
}
