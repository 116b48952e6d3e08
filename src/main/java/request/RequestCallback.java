package request;

/** Answer of a request: its result text, whether it succeeded, its code and what came with it (may be null). */
public interface RequestCallback {
    void onResult(String result, boolean success, int code, Object extra);
}
