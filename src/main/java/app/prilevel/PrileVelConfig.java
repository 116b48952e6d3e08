/*
 * Mutable static settings; enabled and the numeric fields start at Java defaults, and lastPagePath
 * starts empty rather than null.
 */
package app.prilevel;

/**
 * 配置数据类
 */
public final class PrileVelConfig {

    /** 开关 */
    public static boolean enabled;

    public static int sampleCount;

    public static int threshold;

    public static int sampleRate;

    public static String lastPagePath = "";
}
