package com.jd.libs.xwin.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;

/** The app's file chooser for pages (a service of the container). */
public interface IShowFileChooser {
    boolean onShowFileChooser(IXWinView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
}
