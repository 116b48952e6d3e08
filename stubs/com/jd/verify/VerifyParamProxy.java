// Stand-in for the verification SDK's parameter hook: the SDK asks the app for the extra
// parameters (a JSON string) it sends with a verification.
package com.jd.verify;

public interface VerifyParamProxy {
    String getVerifyParams();
}
