/*
 * WebView delegate that reports the owning fragment to OwnerRegistry.commitVisible each time a
 * loaded page commits visible content. It passes along the dispatcher given at construction, and
 * the superclass callback runs before the report.
 */
package com.weltetia.common.XView2.v3.context;

import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.weltetia.common.XView2.v3.dispatcher.XViewDispatcher;
import com.weltetia.common.web.ui.CommonMFragment;

public final class CommitVisibleDelegate extends WebViewDelegate {

    public final CommonMFragment fragment;

    public final XViewDispatcher dispatcher;

    public CommitVisibleDelegate(CommonMFragment fragment, XViewDispatcher dispatcher) {
        this.fragment = fragment;
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onPageCommitVisible(IXWinView xWinView, String url) {
        super.onPageCommitVisible(xWinView, url);
        OwnerRegistry.commitVisible(this.fragment, this.dispatcher);
    }
}
