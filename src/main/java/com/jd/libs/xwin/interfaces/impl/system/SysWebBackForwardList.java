package com.jd.libs.xwin.interfaces.impl.system;

import com.jd.libs.xwin.interfaces.IWebBackForwardList;

/** The container's history over the system view's list. */
public final class SysWebBackForwardList implements IWebBackForwardList {
    public final android.webkit.WebBackForwardList list;

    public SysWebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }
}
