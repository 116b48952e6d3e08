/*
 * Plain holder for one authenticator's fields from a discover reply; it has no methods, so every
 * member is set and read directly.
 */
package app.fido.model;

import java.util.ArrayList;

/** One authenticator as read from a discover reply. */
public final class AuthenticatorDescriptor {
    public byte index;
    public String aaid;
    public AuthenticatorMetadata metadata;
    public String scheme;
    public ArrayList<AuthenticatorCapability> capabilities;
    public String description;
    public ArrayList<Short> attestationTypes;
    public ArrayList<String> extensionIds;
}
