package com.jd.cashier.app.jdlibcutter.protocol.ui.errorview;

import android.app.Activity;
import android.view.View;

/**
 * Builds the host's error page (no network, load failed) with a return and a view-order button.
 */
public interface IErrorView {

    View createErrorView(Activity activity, int viewType, String title, String refreshText, String tryRefreshText,
            String viewOrderText, View.OnClickListener returnClicked, View.OnClickListener viewOrderClicked);
}
