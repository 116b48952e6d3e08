package app.fido.protocol;

import app.fido.model.TlvTextPayload;

import java.util.ArrayList;

/**
 * The register command the handler sends: authenticator index, app id, final challenge hash, user
 * name, nonce, the caller's key handle access token, then the extensions.
 */
public final class RegisterRequest2 {
    public byte authenticatorIndex;
    public String appId;
    public byte[] challengeHash;
    public String userName;
    public String nonce;
    public String callerDigest;
    public ArrayList<TlvTextPayload> extensions;

    /** Encoded as the authenticator side reads it (app.fido.message.RegisterRequest2). */
    public final byte[] toBytes() {
        app.fido.message.RegisterRequest2 command = new app.fido.message.RegisterRequest2();
        command.authenticatorIndex = authenticatorIndex;
        command.appId = appId;
        command.finalChallenge = challengeHash;
        command.userName = userName;
        command.nonce = nonce;
        command.accessToken = callerDigest;
        if (extensions != null) {
            command.extensions.addAll(extensions);
        }
        return command.encode();
    }
}
