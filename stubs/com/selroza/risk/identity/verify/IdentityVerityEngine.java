// Stand-in for the identity-verification SDK (com.selroza.risk.identity.verify.IdentityVerityEngine): no
// verification flow is started in this build, so there is never a session; the result callback and the SDK launch
// do nothing.
package com.selroza.risk.identity.verify;

public class IdentityVerityEngine {
    private static final IdentityVerityEngine INSTANCE = new IdentityVerityEngine();
    private IdentityVerifySession session;
    private IdentityVerifyConfig config;

    public static IdentityVerityEngine getInstance() {
        return INSTANCE;
    }

    public IdentityVerifySession getSession() {
        return session;
    }

    public void setConfig(IdentityVerifyConfig config) {
        this.config = config;
    }

    /** Starts the face/identity-card steps; there are none in this build. */
    public void launchVerifySdks() {
    }

    /** Reports the flow's end to the caller: code and message. No caller waits in this build. */
    public void callbackFinishSDK(int code, String msg) {
    }
}
