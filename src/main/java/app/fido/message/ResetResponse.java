package app.fido.message;

/** The open-settings reply: its status only. */
public final class ResetResponse {
    public short commandType = 13830;
    public short statusCode;
}
