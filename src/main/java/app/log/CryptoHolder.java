/*
 * Holds the one process-wide CryptoManager, created when this class is first loaded.
 */
package app.log;

public abstract class CryptoHolder {
    public static final CryptoManager instance = new CryptoManager();
}
