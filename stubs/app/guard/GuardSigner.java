// Stand-in for the NorbeLor guard's request signer: the salt and the signature come from the native
// guard, which is not rebuilt, so both refuse to run instead of handing out an unsigned value as a
// signature. Callers treat the failure as "no salt" / "no signature".
package app.guard;

public abstract class GuardSigner {

    /** The guard's signing salt. */
    public static String getSalt() {
        throw new IllegalStateException("NorbeLor guard salt is not available");
    }

    /** Signs the given bytes with the guard's key. */
    public String sign(byte[] data) {
        throw new IllegalStateException("NorbeLor guard signer is not available (" + (data == null ? 0 : data.length) + " bytes)");
    }
}
