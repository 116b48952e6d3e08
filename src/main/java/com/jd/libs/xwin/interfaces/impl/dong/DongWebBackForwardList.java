package com.jd.libs.xwin.interfaces.impl.dong;

import com.jd.libs.xwin.interfaces.IWebBackForwardList;

/** The container's history over the dong view's list. */
public final class DongWebBackForwardList implements IWebBackForwardList {
    public final com.weltetia.web.sdk.webkit.WebBackForwardList list;

    public DongWebBackForwardList(com.weltetia.web.sdk.webkit.WebBackForwardList list) {
        this.list = list;
    }
}
