/*
 * Implementations return a raw LinkedHashMap, so entries keep their insertion order.
 */
package com.weltetia.sdk.jdcrashreport;

import java.util.LinkedHashMap;

/**
 * JdCrashReport回调
 */
public interface CrashHandleCallback {
    public LinkedHashMap getExtraInfo();
}
