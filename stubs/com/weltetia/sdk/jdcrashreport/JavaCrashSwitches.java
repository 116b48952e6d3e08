/*
 * Stand-in for the crash report SDK's Java crash switches: what a Java crash report carries.
 */
package com.weltetia.sdk.jdcrashreport;

public abstract class JavaCrashSwitches {
    /** Whether the report carries the MD5 of the stack. */
    public abstract boolean isJavaStackMd5Enabled();
}
