package com.weltetia.app.mall.bundle.nortenor.protocol.ui.loading;

import android.view.ViewGroup;

/**
 * Shows a loading view inside a container and takes it away again.
 */
public interface ILoading {

    void showLoading(ViewGroup container);

    void hideLoading(ViewGroup container);

    void onDestroyLoading(ViewGroup container);
}
