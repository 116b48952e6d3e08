/*
 * Passes pull-to-refresh to the list fragment: each onRefresh has its presenter request page data
 * again for the current activity, with false.
 */
package com.jd.jdlite.lib.home.view.fragment;

import com.jd.jdlite.lib.home.presenter.presenter.OnRefreshListener;

public final class ListFragmentRefreshListener implements OnRefreshListener {
    public final ListFragment fragment;

    public ListFragmentRefreshListener(ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.presenter.requestPageData(this.fragment.getActivity(), false);
    }
}
