package app.fido.command;

/** Payload of a deregister command: the authenticator and key to remove. */
public final class DeregisterRequest {
    public String aaid;
    public String keyID;
}
