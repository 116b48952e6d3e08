package app.fido.model;

import java.util.ArrayList;

/**
 * The built-in authenticator as the codec describes it in a get-info reply. The lists hold
 * PngCharacteristics, Short attestation types and String extension ids.
 */
public final class AuthenticatorInfo {
    public byte authenticatorIndex;
    public String aaid;
    public AuthenticatorMetadata metadata;
    public String tcDisplayContentType;
    public ArrayList tcDisplayPngCharacteristics;
    public String assertionScheme;
    public ArrayList attestationTypes;
    public ArrayList supportedExtensionIds;
}
