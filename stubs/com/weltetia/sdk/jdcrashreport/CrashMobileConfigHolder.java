/*
 * Stand-in for the crash report SDK's remote switches holder: what Java and native crash reports carry.
 */
package com.weltetia.sdk.jdcrashreport;

public final class CrashMobileConfigHolder {
    public JavaCrashSwitches javaConfig;
    public CustomCrashSwitches nativeConfig;
}
