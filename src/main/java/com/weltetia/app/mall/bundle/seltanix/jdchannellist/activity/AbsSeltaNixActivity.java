package com.weltetia.app.mall.bundle.seltanix.jdchannellist.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.weltetia.common.BaseActivity;

/**
 * Base of the pre-pay sheet's pages: makes the page's view model and reporter (unless a subclass
 * already set them) and shows its layout.
 */
public abstract class AbsSeltaNixActivity<VM extends ViewModel, P> extends BaseActivity {

    public VM viewModel;

    public P mtaReporter;

    public abstract P createPresenter();

    public abstract VM createViewModel();

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        if (mtaReporter == null) {
            mtaReporter = createPresenter();
        }
        // A layout id of 0 leaves the content to the subclass.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
    }
}
