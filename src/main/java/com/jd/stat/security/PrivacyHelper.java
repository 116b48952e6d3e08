package com.jd.stat.security;

/** Tells the security module whether the user has agreed to the privacy terms. */
public interface PrivacyHelper {
    boolean isOpen();
}
