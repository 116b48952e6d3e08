package app.fido.message;

/** An open-settings command for one authenticator. */
public final class ResetRequest {
    public byte authenticatorIndex;
}
