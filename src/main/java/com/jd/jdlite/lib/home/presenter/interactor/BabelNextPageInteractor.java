package com.jd.jdlite.lib.home.presenter.interactor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Loads the pages of floors after a Babel page's first one. */
public abstract class BabelNextPageInteractor {

    public abstract boolean controlRefresh();

    public abstract void onRefresh();

    public abstract void tryShowNextPage();

    public abstract void tryShowNextPage(String paginationParamEnd);

    /** Binds the loader to the page's fragment; the first page came with newPageNum, newFlag and bundle. */
    public abstract void getPageData(Fragment fragment, int newPageNum, Object newFlag, Bundle bundle);

    public abstract void destroyRequest();

    public abstract boolean isFinish();
}
