package app.fido.model;

/**
 * The fixed 15-byte metadata of an authenticator: type (2), max key handles (1), user
 * verification (4), key protection (2), matcher protection (2), transaction confirmation
 * display (2), authentication algorithm (2).
 */
public final class AuthenticatorMetadata {
    public short authenticatorType;
    public byte maxKeyHandles;
    public int userVerification;
    public short keyProtection;
    public short matcherProtection;
    public short transactionConfirmationDisplay;
    public short authenticationAlgorithm;
}
