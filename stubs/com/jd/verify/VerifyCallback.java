// Stand-in for the verification SDK's result callback type: the stand-in SDK never calls back, so
// the type carries no methods here.
package com.jd.verify;

public interface VerifyCallback {
}
