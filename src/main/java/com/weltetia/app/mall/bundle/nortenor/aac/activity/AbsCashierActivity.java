/*
 * Base for cashier screens: it gets a view model and a helper from subclass factory methods, sets
 * the layout only when the subclass returns a nonzero id, and clears both references in onDestroy.
 */
package com.weltetia.app.mall.bundle.nortenor.aac.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.weltetia.common.BaseActivity;
import com.weltetia.sdk.jdcrashreport.CashierPageHelper;

import base.BaseViewModel2;
import nortenor.NorteNorViewModel;

/**
 * 收银台Activity基类
 */
public abstract class AbsCashierActivity<VM extends BaseViewModel2, N extends CashierPageHelper> extends BaseActivity {

    public VM viewModel;

    public N helper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creation is skipped if getViewModel already ran, so a view model made before onCreate is
        // kept, not replaced.
        if (viewModel == null) {
            viewModel = (VM) createViewModel();
        }
        if (helper == null) {
            helper = createHelper();
        }
        // A subclass returning 0 gets no content view here and must set its own.
        if (getLayoutId() != 0) {
            super.setContentView(getLayoutId());
        }
    }

    public abstract int getLayoutId();

    public abstract NorteNorViewModel createViewModel();

    public abstract N createHelper();

    /**
     * Can be called before onCreate or after onDestroy; in both cases a null field makes it call
     * createViewModel again.
     */
    public final VM getViewModel() {
        if (viewModel == null) {
            viewModel = (VM) createViewModel();
        }
        return viewModel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helper != null) {
            helper = null;
        }
        if (viewModel != null) {
            viewModel = null;
        }
    }
}
