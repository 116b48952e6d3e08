package startup;

/**
 * Build environment flags of this package: 0 is the release environment.
 */
public final class EnvFlags {
    public static final int value = 0;
}
