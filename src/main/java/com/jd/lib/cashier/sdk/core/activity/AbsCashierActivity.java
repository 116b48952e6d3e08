package com.jd.lib.cashier.sdk.core.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.weltetia.common.BaseActivity;

/**
 * Base of the cashier SDK's pages (full cashier, quick pay, short finish): each page names its
 * layout, its presenter and its view model, which are created when the page is.
 */
public abstract class AbsCashierActivity extends BaseActivity {

    private Object presenter;

    private ViewModel viewModel;

    /** The page layout, or 0 for a page that builds its views itself. */
    public abstract int createLayout();

    public abstract Object createPresenter();

    public abstract ViewModel createViewModel();

    public Object getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }

    /** The page's view model; created on first use, so it is there before onCreate too. */
    public ViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter();
        getViewModel();
        int layout = createLayout();
        if (layout != 0) {
            setContentView(layout);
        }
    }
}
