package app.fido.protocol;

/** A register reply as the handler reads it: status, the assertion and the key handle. */
public final class RegisterResponse {
    public short responseCode;
    public short errorCode;
    public byte[] payload;
    public String keyHandle;
}
