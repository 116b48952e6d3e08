package com.jd.libs.xwin;

/**
 * Switches of the web container's views.
 */
public final class WebSdkFlags {
    /** Web views take focus when touched and when a page loads. */
    public static volatile boolean autoRequestFocus = true;
    /** The view's context is wrapped (so dialogs need the activity underneath). */
    public static volatile boolean contextWrapped;
    /** The default navigation bar height is applied to pages. */
    public static volatile boolean defaultNaviHeightEnabled;
    /** The core view is given the unwrapped (activity) context. */
    public static volatile boolean useUnwrappedContext;
    /** Download dialogs use the unwrapped (activity) context. */
    public static volatile boolean useUnwrappedDialogContext;

    private WebSdkFlags() {
    }
}
