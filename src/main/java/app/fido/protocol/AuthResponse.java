package app.fido.protocol;

import app.fido.model.KeyValuePair;

import java.util.ArrayList;

/**
 * An authenticate reply as the handler reads it: status, the user name / key handle pairs to choose
 * from, and the assertion.
 */
public final class AuthResponse {
    public short responseCode;
    public short errorCode;
    public ArrayList<KeyValuePair> extraData;
    public byte[] payload;
}
