package com.jd.hybrid.plugin.security;

/**
 * The app's answers for the security (biometric) plugin.
 */
public interface ISecurityConfig {

    /** The signed-in user, or null. */
    String getPin();

    /** The app's current user mode, or null. */
    String getUserModel();
}
