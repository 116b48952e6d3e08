/*
 * Shows the short payment-finish screen. onCreate copies the pay parameters from the launching
 * intent into the CashierPayViewModel state. It then sends a "prePaySuccess" request through
 * CashierFinishHandler, while ShortFinishResultHandler observes the view model's result LiveData.
 * If the parameters are missing or unreadable, the activity shows a toast, reopens the cashier
 * through CashierLauncher and finishes. Every finish unregisters the activity from
 * CashierSessionManager, and transitions run without animation.
 */
package com.jd.lib.cashier.sdk.shortfinish.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.config.IConfig;
import com.jd.cashier.app.jdlibcutter.protocol.pair.PairKey;
import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.activity.AbsCashierActivity;

import cashier.shortfinish.ShortFinishResultHandler;

import viewmodel.CashierPayViewModel;

import base.BaseViewModel2;

import state.CashierState;

import stateholder.ShortFinishStateHolder;

import cashier.param.CashierGetSuccessUrlParam;

import cashier.result.CashierSuccessCallback;

import cashier.result.CashierFinishHandler;

import cashier.broadcast.CashierSessionManager;

import app.cashier2.CashierLauncher;

import app.util.TraceLogger;

import util.AppSession;

import org.json.JSONObject;

public class CashierShortFinishActivity extends AbsCashierActivity {

    @Override
    public final int createLayout() {
        return R.layout.lib_cashier_sdk_short_finish_layout;
    }

    @Override
    public final TraceLogger createPresenter() {
        return new CashierLauncher();
    }

    @Override
    public final BaseViewModel2 createViewModel() {
        // A ViewModelProvider scoped to this activity returns the same instance for the same
        // class, so the provider call in onCreate reaches this same view model.
        return new ViewModelProvider(this).get(CashierPayViewModel.class);
    }

    @Override
    public final void onBackPressed() {
        // The parent's onBackPressed is never called. With a non-empty session token the back
        // press does nothing; with an empty one the cashier is reopened before this screen
        // finishes.
        if (TextUtils.isEmpty(AppSession.getInstance().token)) {
            ((CashierLauncher) getPresenter()).openCashier(this);
            finish();
        }
    }

    /**
     * Created only after the intent parameters parse, so it stays null on the failure path;
     * onDestroy checks for that.
     */
    public ShortFinishResultHandler resultObserver;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens before super.onCreate and before the intent is checked, so it also
        // runs for launches that end in the failure branch.
        PayTaskStackManager.addCashierShortFinish(this);
        super.onCreate(savedInstanceState);
        CashierPayViewModel viewModel = (CashierPayViewModel) getViewModel();
        Intent intent = getIntent();
        // Set only when payParam is present and parses as JSON. A missing extra, an empty string
        // or a JSON error leaves it false, though any fields assigned before a failure stay on the
        // state.
        boolean parsed = false;
        if (intent != null) {
            try {
                viewModel.extParam = intent.getStringExtra("extParam");
                viewModel.payParam = intent.getStringExtra(PairKey.ROUTER_CASHIER_SUC_PAY_PARAM);
                if (!TextUtils.isEmpty(viewModel.payParam)) {
                    JSONObject jsonObject = new JSONObject(viewModel.payParam);
                    CashierState state = viewModel.getState();
                    // optString returns an empty string for an absent key, so a missing appId or
                    // appKey falls back to the SDK config below, or to "" when no config is
                    // registered.
                    state.appId = jsonObject.optString("appId");
                    state.appKey = jsonObject.optString("appKey");
                    // 参数中没有appId/appKey时使用SDK配置
                    if (TextUtils.isEmpty(state.appId)) {
                        IConfig sdkConfig = DependInitializer.getSdkConfig();
                        state.appId = sdkConfig != null ? sdkConfig.getPayAppID() : "";
                    }
                    if (TextUtils.isEmpty(state.appKey)) {
                        IConfig sdkConfig = DependInitializer.getSdkConfig();
                        state.appKey = sdkConfig != null ? sdkConfig.getPayAppKey() : "";
                    }
                    state.extParam = viewModel.extParam;
                    state.submitOrderExtFlag = jsonObject.optString("submitOrderExtFlag");
                    state.orderId = jsonObject.optString("orderId");
                    state.orderType = jsonObject.optString("orderType");
                    state.orderPrice = jsonObject.optString("orderPrice");
                    state.payablePrice = jsonObject.optString("payablePrice");
                    state.orderTypeCode = jsonObject.optString("orderTypeCode");
                    state.paySourceId = jsonObject.optString("paySourceId");
                    state.channelCode = jsonObject.optString("channelCode");
                    // channelId 读取后未保存
                    jsonObject.optString("channelId");
                    state.transferCode = jsonObject.optString("transferCode");
                    parsed = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Calling finish() does not return from onCreate, so this branch returns explicitly and
        // the observer setup and the request below are skipped.
        if (!parsed) {
            IToast toast = DependInitializer.getToast();
            if (toast != null) {
                toast.showToast(this, R.string.JDBC_pay_invalid_data);
            }
            ((CashierLauncher) getPresenter()).openCashier(this);
            finish();
            return;
        }
        // Bound to this activity's lifecycle; the observer gets a back reference to the activity
        // on the next line.
        resultObserver = new ShortFinishResultHandler();
        resultObserver.activity = this;
        new ViewModelProvider(this).get(CashierPayViewModel.class).getResultLiveData().observe(this, resultObserver);
        CashierPayViewModel payViewModel = (CashierPayViewModel) getViewModel();
        // The state holder is created only once and wraps the state filled above; an existing
        // holder is kept as is.
        if (payViewModel.stateHolder == null) {
            payViewModel.stateHolder = new ShortFinishStateHolder(payViewModel.getState());
        }
        CashierState finishState = payViewModel.stateHolder.state;
        if (finishState != null) {
            try {
                CashierGetSuccessUrlParam param = new CashierGetSuccessUrlParam();
                // The request is tagged with code 1000 and action "prePaySuccess". The callback
                // receives both the handler and this param, which also carries the activity set
                // below.
                param.requestCode = 1000;
                param.action = "prePaySuccess";
                param.extParam = finishState.extParam;
                param.channelCode = finishState.channelCode;
                param.submitOrderExtFlag = finishState.submitOrderExtFlag;
                param.transferCode = finishState.transferCode;
                param.setActivity(this);
                param.appId = finishState.appId;
                param.orderId = finishState.orderId;
                param.orderType = finishState.orderType;
                param.orderPrice = finishState.orderPrice;
                param.orderTypeCode = finishState.orderTypeCode;
                param.paySourceId = finishState.paySourceId;
                CashierFinishHandler finishHandler = new CashierFinishHandler();
                finishHandler.callback = new CashierSuccessCallback(finishHandler, param);
                // Exceptions while building or sending the request are only logged, so the screen
                // stays open without a result.
                finishHandler.pay(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (resultObserver != null) {
            // Runs after super.onDestroy, and only when onCreate got past the parse check.
            resultObserver.onDestroy();
        }
    }

    @Override
    public final void finish() {
        // Unregistering here covers every finish path, including the back press and the
        // failed-parse branch in onCreate.
        CashierSessionManager.getInstance().unregister(this);
        super.finish();
    }

    @Override
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both arguments are replaced by 0, so every transition requested for this activity runs
        // without animation.
        super.overridePendingTransition(0, 0);
    }
}
