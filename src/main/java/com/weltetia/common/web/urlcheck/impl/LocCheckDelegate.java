package com.weltetia.common.web.urlcheck.impl;

import com.jd.libs.xwin.interfaces.WebViewDelegate;

/**
 * A page delegate the container registers for every page. This build knows none of its checks,
 * so it leaves every page event to the other delegates.
 */
public class LocCheckDelegate extends WebViewDelegate {
}
