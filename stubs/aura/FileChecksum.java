// Stand-in for the Aura plugin engine's bundle file checker (the engine is not rebuilt): a single
// instance with nothing to check, since no bundle files are downloaded.
package aura;

public final class FileChecksum {
    private static final FileChecksum INSTANCE = new FileChecksum();

    public static FileChecksum getInstance() {
        return INSTANCE;
    }
}
