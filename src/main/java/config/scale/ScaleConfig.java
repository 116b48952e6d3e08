/*
 * Returns 100, or width × scaleFactor when width exceeds 100 and the factor lies strictly between
 * 0 and 1; e.g. 500 gives 50.
 */
package config.scale;

public final class ScaleConfig {
    public static float scaleFactor = 0.1f;

    public static int limitFor(int width) {
        int minWidth = 100; /* defaultMinWidth */
        if (width > minWidth && scaleFactor > 0.0f && scaleFactor < 1.0f) {
            minWidth = (int) (width * scaleFactor);
        }
        return minWidth;
    }
}
