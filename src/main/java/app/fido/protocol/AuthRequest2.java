package app.fido.protocol;

import app.fido.model.TlvTextPayload;

import java.util.ArrayList;

/**
 * The authenticate command the handler sends: authenticator index, app id, final challenge hash,
 * transaction content, the caller's key handle access token, the key handles, the user
 * verification token (extraData) and the extensions.
 */
public final class AuthRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] challengeHash;
    public String transactionContent;
    public String callerDigest;
    public ArrayList<String> keyHandles;
    public byte[] extraData;
    public ArrayList<TlvTextPayload> extensions;

    /** Encoded as the authenticator side reads it (app.fido.message.AuthRequest2). */
    public final byte[] toBytes() {
        app.fido.message.AuthRequest2 command = new app.fido.message.AuthRequest2();
        command.authenticatorIndex = authenticatorIndex;
        command.appId = appId;
        command.finalChallenge = challengeHash;
        command.transactionContent = transactionContent;
        command.accessToken = callerDigest;
        if (keyHandles != null) {
            command.keyHandles.addAll(keyHandles);
        }
        command.verifyToken = extraData;
        if (extensions != null) {
            command.extensions.addAll(extensions);
        }
        return command.encode();
    }
}
