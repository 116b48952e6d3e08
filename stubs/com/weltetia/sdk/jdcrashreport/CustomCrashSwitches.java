/*
 * Stand-in for the crash report SDK's custom crash switches: what a report of a caught exception carries.
 */
package com.weltetia.sdk.jdcrashreport;

public abstract class CustomCrashSwitches {
    /** Whether the report carries the MD5 of the stack. */
    public abstract boolean isMd5StackEnabled();

    /** Whether the report carries the stacks of all threads. */
    public abstract boolean isAllThreadStackEnabled();

    /** Whether the report carries the system log. */
    public abstract boolean isSysLogEnabled();
}
