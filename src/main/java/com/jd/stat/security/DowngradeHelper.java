package com.jd.stat.security;

/** Tells the security module whether to fall back to its reduced mode. */
public interface DowngradeHelper {
    boolean isNeedDowngrade();
}
