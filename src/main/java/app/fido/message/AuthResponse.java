package app.fido.message;

import java.util.ArrayList;

/**
 * The authenticate reply: status, the KeyValuePair (user name, key handle) choices when more than
 * one key matches, and the assertion.
 */
public final class AuthResponse {
    public short commandType = 13827;
    public short statusCode;
    public ArrayList items;
    public byte[] assertion;
}
