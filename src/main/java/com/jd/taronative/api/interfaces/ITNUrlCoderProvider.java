package com.jd.taronative.api.interfaces;

/** URL-encodes and decodes values, returning the fallback on failure. */
public interface ITNUrlCoderProvider {
    String urlDecode(String value, String fallback);

    String urlEncode(String value, String fallback);
}
