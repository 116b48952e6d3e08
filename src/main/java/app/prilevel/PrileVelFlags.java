package app.prilevel;

/**
 * enabled 从 PrileVelConfig 读取
 */
public final class PrileVelFlags {

    /**
     * Copied once when the class is initialized. Later changes to PrileVelConfig.enabled are
     * not seen here.
     */
    public static final boolean enabled = PrileVelConfig.enabled;
}
