/*
 * Shows or hides the completion page's error layout from posted error-view data. A VISIBLE value
 * hides the recommendation list, builds an error view through the registered provider with a
 * refresh listener bound to this observer, places it in the container and reports an exposure. A
 * GONE value hides the container and shows the list again. The clicked flag is shared with
 * ErrorRefreshClickListener, which sets it; this observer clears it on every delivery.
 */
package app.nortenor.title;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.aura.config.CashierMtaReporter;
import util.ActivityUtil;
import app.json.JsonUtil;

import state.RecommendLoadState;
import cashier.report.EventReporter;

import nortenor.NorteNorViewModel;

import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.contract.IPageComponent;
import com.weltetia.app.mall.bundle.nortenor.contract.IPageModule;
import com.weltetia.app.mall.bundle.nortenor.data.CashierUserContentCompleteErrorViewData;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.errorview.IErrorView;
import com.weltetia.app.mall.bundle.nortenor.recommend.UCFinishRecommendRecyclerView;
import com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity;

import java.util.HashMap;

public final class ErrorViewObserver implements IPageModule, IPageComponent, Observer {

    /**
     * Set by the refresh listener to block repeated requests, and cleared at the start of each
     * onChanged.
     */
    public boolean clicked;
    public RelativeLayout errorContainer;
    public UCFinishRecommendRecyclerView recommendRcView;
    public View errorView;
    public CashierUserContentCompleteActivity activity;
    /**
     * The last value received. It is compared by identity, so the same object delivered twice is
     * applied only once.
     */
    public CashierUserContentCompleteErrorViewData beforeData;

    @Override
    public void onChanged(Object o) {

        //获取异常布局数据
        CashierUserContentCompleteErrorViewData dataOfCallBack = (CashierUserContentCompleteErrorViewData) o;
        // Cleared even for null or repeated values, so any delivery enables the refresh button
        // again.
        clicked = false;

        if (dataOfCallBack != null && beforeData != dataOfCallBack) {
            switch (dataOfCallBack.visible) {
                case View.VISIBLE:
                    UCFinishRecommendRecyclerView recyclerView = recommendRcView;
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }

                    RecommendLoadState.LoadErrorType errorType = dataOfCallBack.type;
                    // Uses the activity field directly, so the field must be set before a VISIBLE
                    // value arrives.
                    String refresh = activity.getString(R.string.JDCF_network_error_refresh);
                    String refreshBtnText = activity.getString(R.string.JDCF_refresh_btn_text);
                    String errMess;
                    int type;
                    if (RecommendLoadState.LoadErrorType.ERROR_NO_NETWORK_TYPE == errorType) {//无网络错误
                        errMess = activity.getString(R.string.JDCF_network_error);
                        type = 1;
                    } else {//服务器错误
                        // No network gives type 1. Every other case gives type 2, and a type that
                        // is neither known error still gets type 2 but an empty message.
                        errMess = RecommendLoadState.LoadErrorType.ERROR_SERVER_ERROR_TYPE == errorType
                                ? activity.getString(R.string.JDCF_loading_fail) : "";
                        type = 2;
                    }
                    CashierUserContentCompleteActivity mActivity = activity;
                    ErrorRefreshClickListener refreshListener = new ErrorRefreshClickListener(this);
                    View view = null;
                    // Failures in the provider lookup or in view creation are caught and leave the
                    // view null. The container then keeps its previous content and visibility,
                    // while the exposure report is still sent.
                    try {
                        IErrorView errorViewProvider = NorteNorImplManager.getErrorView();
                        if (errorViewProvider != null) {
                            view = errorViewProvider.createErrorView(mActivity, type, errMess, refresh, refreshBtnText, "", refreshListener, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    errorView = view;
                    if (errorView != null && errorContainer != null) {
                        // Earlier error views are removed so a new error replaces the previous one
                        // instead of stacking on it.
                        errorContainer.removeAllViews();
                        errorContainer.addView(errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        errorContainer.setVisibility(View.VISIBLE);
                    }


                    EventReporter reporter = EventReporter.getInstance();
                    CashierUserContentCompleteActivity activity1 = activity;

                    if (reporter.params == null) {
                        reporter.params = new HashMap<>();
                    }
                    // The shared reporter map is reset before appid and the order id are added for
                    // the exposure.
                    reporter.params.clear();
                    if (!TextUtils.isEmpty(reporter.appId)) {
                        reporter.params.put("appid", reporter.appId);
                    }
                    if (ActivityUtil.isAlive(activity1)) {
                        NorteNorViewModel model = new ViewModelProvider(activity1)
                                .get(NorteNorViewModel.class);
                        reporter.params.put("orderid", model.getState().orderId);
                    }

                    String params = JsonUtil.toJson(reporter.params);
                    CashierMtaReporter.sendCompleteExposure(activity1, "payment_completed_error_popup_expo", params, "");

                    break;
                case View.GONE:
                    if (errorContainer != null) {
                        errorContainer.setVisibility(View.GONE);
                    }
                    if (recommendRcView != null) {
                        recommendRcView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
        // Recorded for every value, including null and visibility values other than VISIBLE and
        // GONE, which change nothing on screen.
        beforeData = dataOfCallBack;
    }


}
