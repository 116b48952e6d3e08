package com.weltetia.common.web.ui;

import com.weltetia.hybrid.ui.JDWebView;

/** A view or page that hosts a JDWebView. */
public interface IJdWebViewUi {
    JDWebView getJdWebView();
}
