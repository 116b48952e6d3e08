/*
 * Stand-in for the web kernel's WebBackForwardList: the history of the view in use (the kernel's
 * or the system one).
 */
package com.weltetia.web.sdk.webkit;

import com.weltetia.web.sdk.internal.interfaces.IDongWebBackForwardList;

public class WebBackForwardList {
    public final IDongWebBackForwardList dongList;
    public final android.webkit.WebBackForwardList systemList;

    public WebBackForwardList(IDongWebBackForwardList dongList, android.webkit.WebBackForwardList systemList) {
        this.dongList = dongList;
        this.systemList = systemList;
    }
}
