package app.fido.config;

import java.util.ArrayList;

/**
 * What the built-in authenticator offers: ECDSA P-256 with SHA-256 signatures (algorithm 1), basic
 * surrogate attestation (0x3E08), and no PNG transaction display (it shows text/plain).
 */
public final class AuthenticatorDefaults {
    public static short authenticationAlgorithm = 1;
    public static ArrayList tcDisplayPngCharacteristics = new ArrayList();
    public static ArrayList<Short> attestationTypes = new ArrayList<>();

    static {
        attestationTypes.add((short) 0x3E08);
    }
}
