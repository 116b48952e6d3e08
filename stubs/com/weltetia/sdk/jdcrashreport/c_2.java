/*
 * Stand-in for the crash report SDK's web core type, carried by later reports.
 */
package com.weltetia.sdk.jdcrashreport;

public enum c_2 {
    DONG_CORE
}
