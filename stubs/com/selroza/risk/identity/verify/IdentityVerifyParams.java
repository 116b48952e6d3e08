// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerifyParams): the
// parameters of one verification flow, with the server config it runs by.
package com.selroza.risk.identity.verify;

public class IdentityVerifyParams {
    public IdentityVerifyConfig verifyConfig;
}
