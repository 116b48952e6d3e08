package app.fido.message;

import java.util.ArrayList;

/** The get-info reply: status, API version and the AuthenticatorInfo of each authenticator. */
public final class GetInfoResponse {
    public short commandType = 13825;
    public short statusCode;
    public byte apiVersion;
    public ArrayList authenticatorInfos;
}
