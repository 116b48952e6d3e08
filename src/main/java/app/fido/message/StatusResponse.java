package app.fido.message;

/** The deregister reply: its status only. */
public final class StatusResponse {
    public short commandType = 13828;
    public short statusCode;
}
