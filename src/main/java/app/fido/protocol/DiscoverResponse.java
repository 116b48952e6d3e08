package app.fido.protocol;

import app.fido.model.AuthenticatorDescriptor;

import java.util.ArrayList;

/** A get-info reply as the handler reads it. */
public final class DiscoverResponse {
    public short responseCode;
    public short errorCode;
    public byte authenticatorCount;
    public ArrayList<AuthenticatorDescriptor> authenticators;
}
