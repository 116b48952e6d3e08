package app.fido.command;

/** A successful authentication: the authenticator's description and its Base64 assertion. */
public final class AuthResult {
    public String description;
    public String encodedData;
}
