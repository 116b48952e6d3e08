package com.jd.libs.xwin.interfaces;

import android.content.Context;

/**
 * The app's choices for every web container, given to JDWebSdk at init.
 */
public interface WebOption {

    /**
     * @return text added to the web view's user agent
     */
    String getUserAgent();

    /**
     * @return the app's file chooser for file inputs, or null for the default one
     */
    WebFileChooser getCustomFileChooser();

    boolean getNoEnforcePermission();

    /**
     * @return whether the app is in the foreground
     */
    boolean getForeground();

    /**
     * A long press on the page hit {@code url} of hit test result {@code type}.
     *
     * @return true when the app handled it
     */
    boolean onLongClick(Context context, int type, String url);
}
