package app.sandbox;

/** The reply to one command sent to the sandboxed PA: its result bytes, or an error code. */
public interface BridgeCallback {
    void onFinished(byte[] result);

    void onError(int code, String message);
}
