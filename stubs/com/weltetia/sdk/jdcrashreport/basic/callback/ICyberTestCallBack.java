/*
 * Stand-in for the crash report SDK's test-flag callback: crashes of a device flagged for testing are marked.
 */
package com.weltetia.sdk.jdcrashreport.basic.callback;

public interface ICyberTestCallBack {
    boolean isCyberFlagSet();
}
