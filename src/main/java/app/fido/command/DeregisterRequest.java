package app.fido.command;

/** Payload of a deregister command. */
public final class DeregisterRequest {
}
