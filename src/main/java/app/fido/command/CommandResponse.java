package app.fido.command;

/** Status of one command (0 is success) and what it returned. */
public final class CommandResponse {
    public short status;
    public Object payload;
}
