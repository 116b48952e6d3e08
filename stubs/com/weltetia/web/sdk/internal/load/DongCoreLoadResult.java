/*
 * Stand-in for the web kernel's answer to loading its libraries: whether it worked, and why not.
 */
package com.weltetia.web.sdk.internal.load;

public class DongCoreLoadResult {
    public boolean mIsSuccess;
    public String mErrMsg = "";
}
