// Stand-in for the crash report SDK's handler that the host gives other SDKs for their error
// reports; crash upload is not served in this build.
package com.weltetia.sdk.jdcrashreport;

public class CrashReportHandler {
}
