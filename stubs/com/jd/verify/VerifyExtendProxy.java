// Stand-in for the verification SDK's extension hook: the SDK asks the app for the elder-mode
// marker it adds to a verification.
package com.jd.verify;

public interface VerifyExtendProxy {
    String getElderUemps();
}
