package app.fido.command;

/** Payload of command 4. */
public final class ErrorInfo {
}
