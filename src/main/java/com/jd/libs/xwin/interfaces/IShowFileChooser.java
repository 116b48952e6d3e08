package com.jd.libs.xwin.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * The app's file chooser for {@code <input type=file>}.
 */
public interface IShowFileChooser {

    /** @return true when the chooser took the callback and will answer it */
    boolean onShowFileChooser(IXWinView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
}
