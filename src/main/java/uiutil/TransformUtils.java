package uiutil;

/**
 * Shared view transform helper.
 */
public final class TransformUtils {
    public static final ViewTransform.Companion viewTransform = ViewTransform.Companion;

    private TransformUtils() {
    }
}
