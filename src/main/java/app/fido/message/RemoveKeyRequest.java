package app.fido.message;

/** A deregister command: authenticator index, app id, access token and the key alias to delete. */
public final class RemoveKeyRequest {
    public byte authenticatorIndex;
    public String appId;
    public String accessToken;
    public String keyAlias;
}
