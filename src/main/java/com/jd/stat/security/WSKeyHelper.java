package com.jd.stat.security;

/** Hands the security module the signed-in user's eid, pin and key. */
public interface WSKeyHelper {
    String getEid();

    String getPin();

    String getWsKey();
}
