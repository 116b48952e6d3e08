package app.fido.message;

/** The register reply: status, the registration assertion and the new key handle. */
public final class RegisterResponse {
    public short commandType = 13826;
    public short statusCode;
    public byte[] assertion;
    public String keyHandle;
}
