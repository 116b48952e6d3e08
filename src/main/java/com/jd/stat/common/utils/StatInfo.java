package com.jd.stat.common.utils;

/**
 * Statistics context handed to the feature suppliers that read from it instead of from a Context.
 */
public class StatInfo {
}
