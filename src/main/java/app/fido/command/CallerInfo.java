package app.fido.command;

/** What a register command is for: the app id, the challenge to hash, the user and a nonce. */
public final class CallerInfo {
    public String appId;
    public String unlockKey;
    public String userName;
    public String nonce;
}
