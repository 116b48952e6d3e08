package uiutil;

/**
 * The transform a view gets from its styles; TNViewManager resets a view to identity through it
 * before the context applies the styles' transform.
 */
public final class ViewTransform {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
