package com.weltetia.sdk.jdcrashreport;

/**
 * Stand-in for the crash report SDK's web core type, carried by later reports.
 */
public enum c_2 {
    DONG_CORE
}
