package dortanor;

import com.jd.verify.VerifyCallback;

/** The verification callback of one disposal: the handler it belongs to and the session id it was started with. */
public final class JDQRCodeModule implements VerifyCallback {
    public final VerifyRiskHandler handler;
    public final String sessionId;

    public JDQRCodeModule(VerifyRiskHandler handler, String sessionId) {
        this.handler = handler;
        this.sessionId = sessionId;
    }
}
