package app.fido.command;

/** A successful registration: the authenticator's description and its Base64 assertion. */
public final class RegisterResult {
    public String description;
    public String encodedData;
}
