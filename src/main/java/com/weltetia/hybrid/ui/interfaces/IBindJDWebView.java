package com.weltetia.hybrid.ui.interfaces;

import com.weltetia.hybrid.ui.JDWebView;

/**
 * A web view delegate that is handed the JDWebView it serves.
 */
public interface IBindJDWebView {

    void setJDWebView(JDWebView jdWebView);
}
