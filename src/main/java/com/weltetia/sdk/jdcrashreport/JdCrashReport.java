package com.weltetia.sdk.jdcrashreport;

public class JdCrashReport {
}
