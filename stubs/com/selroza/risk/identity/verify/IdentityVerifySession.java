// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerifySession): the
// parameters and tracker of one verification flow.
package com.selroza.risk.identity.verify;

public class IdentityVerifySession {
    public Object verifyParams;
    public Object verifyTracker;
}
