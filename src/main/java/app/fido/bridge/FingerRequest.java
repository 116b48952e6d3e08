package app.fido.bridge;

import result.FingerResultData;

/**
 * One request for the finger screen: the encoded command, the mode (0 is the system fingerprint)
 * and the scene name. resultCode stays -1 until the screen posts a result; result then holds the
 * RegisterResponse or AuthResponse of a success.
 */
public final class FingerRequest {
    public final byte[] data;
    public final int mode;
    public final String scene;
    public volatile int resultCode = -1;
    public FingerResultData resultData;
    public Object result;

    public FingerRequest(byte[] data, int mode, String scene) {
        this.data = data;
        this.mode = mode;
        this.scene = scene;
    }
}
