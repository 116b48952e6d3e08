/*
 * Runs the pre-pay channel list screen. onCreate copies the launch intent's extras into the view
 * model's select data and attaches a PrePayChannelHandler to this activity. It then fires
 * MtaReporter.onJdPayCashierStart, either at once or, on an OPPO fold screen, 50 ms later through
 * the delayedRefresh runnable. onActivityResult reads the JSON result for request code 40 with
 * result code 1028 and passes a verified channel result to the handler; a failed or cancelled
 * verification, or any other request, closes the page through the handler. onDestroy cancels the
 * pending runnable and clears the handler's back reference.
 */
package com.weltetia.app.mall.bundle.seltanix.jdchannellist.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.cashier.CollectionUtil;
import app.cashier.DelayHandler;
import app.cashier.JsonUtil;

import com.jd.lib.un.utils.UnAndroidUtils;
import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.jdchannellist.activity.AbsSeltaNixActivity;
import com.weltetia.app.mall.bundle.seltanix.jdchannellist.bean.SeltaNixSelectChannelResult;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdtoast.ToastUtils;

import app.bridge.CashierReporter;

import viewmodel.ChannelListViewModel;

import app.stats.MtaReporter;

import cashier.prepay.PrePayChannelHandler;

public class SeltaNixChannelListActivity extends AbsSeltaNixActivity<ChannelListViewModel, MtaReporter> {
    /**
     * Created in onCreate with this activity as its activity. onActivityResult does nothing while
     * it is null, and onDestroy clears its activity reference so the handler stops pointing at
     * this screen.
     */
    public PrePayChannelHandler channelPresenter;

    /**
     * Created lazily, only on the OPPO fold-screen path. onDestroy removes any pending
     * delayedRefresh and drops the handler.
     */
    public DelayHandler delayHandler;

    @Override
    public final MtaReporter createPresenter() {
        return new MtaReporter();
    }

    @Override
    public final ChannelListViewModel createViewModel() {
        // The provider is scoped to this activity, so repeated calls return the same
        // ChannelListViewModel from this activity's store.
        return new ViewModelProvider(this).get(ChannelListViewModel.class);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lib_cashier_pre_pay_jd_channel_list_layout;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes sure a view model exists before the extras are written into its select data,
        // whether or not the base class already created one.
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        Intent intent = getIntent();
        // 解析入参，失败时提示并关闭页面
        boolean parsed = false;
        // parsed becomes true only when every extra is read without an exception; a null intent
        // also leaves it false. supportSplit defaults to false when the extra is absent.
        if (intent != null) {
            try {
                viewModel.getSelectData().planId = intent.getStringExtra("planId");
                viewModel.getSelectData().realPlan = intent.getStringExtra("realPlan");
                viewModel.getSelectData().repaymentType = intent.getStringExtra("repaymentType");
                viewModel.getSelectData().bizType = intent.getStringExtra("bizType");
                viewModel.getSelectData().foldState = intent.getStringExtra("foldState");
                viewModel.getSelectData().switchLastPlanMap = intent.getStringExtra("switchLastPlanMap");
                viewModel.getSelectData().backData = intent.getStringExtra("backData");
                viewModel.getSelectData().sessionTransInfo = intent.getStringExtra("sessionTransInfo");
                viewModel.getSelectData().channelTransInfo = intent.getStringExtra("channelTransInfo");
                viewModel.getSelectData().planTransInfo = intent.getStringExtra("planTransInfo");
                viewModel.getSelectData().channelCode = intent.getStringExtra("channelCode");
                viewModel.getSelectData().channelId = intent.getStringExtra("channelId");
                viewModel.getSelectData().supportSplit = intent.getBooleanExtra("supportSplit", false);
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!parsed) {
            ToastUtils.showToastInCenter(this, getString(R.string.lib_cashier_pre_pay_parse_data_fail_txt));
            finish();
        }

        // The handler is created after the parse step on both the success and failure paths.
        channelPresenter = new PrePayChannelHandler();
        channelPresenter.activity = this;

        // Starts empty, so a failed brand lookup makes the OPPO comparison false and takes the
        // immediate-report branch.
        String model = "";
        try {
            model = BaseInfo.getDeviceBrand();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On an OPPO fold screen the start report is deferred by 50 ms. Removing the callback
        // first keeps at most one delayedRefresh pending on this handler.
        if (UnAndroidUtils.isFoldScreen() && "oppo".equalsIgnoreCase(model)) {
            if (delayHandler == null) {
                delayHandler = new DelayHandler();
            }
            delayHandler.removeCallbacks(delayedRefresh);
            delayHandler.postDelayed(delayedRefresh, 50L);
        } else {
            // Otherwise the report fires at once, creating the reporter and view model first if
            // either is missing.
            if (mtaReporter == null) {
                mtaReporter = createPresenter();
            }
            if (viewModel == null) {
                viewModel = createViewModel();
            }
            MtaReporter.onJdPayCashierStart(this, viewModel.getSelectData());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (channelPresenter == null) {
            return;
        }

        // Only request code 40 paired with result code 1028 is inspected; every other combination
        // closes the page through the handler.
        if (40 == requestCode && 1028 == resultCode) {
            if (data != null) {
                try {
                    // The extra holds JSON that is parsed into SeltaNixSelectChannelResult.
                    final String verifyResult = data.getStringExtra("jdpay_Result");
                    if (!TextUtils.isEmpty(verifyResult)) {
                        final SeltaNixSelectChannelResult result = JsonUtil.parseObject(verifyResult, SeltaNixSelectChannelResult.class);
                        // A result that fails to parse returns without closing the page.
                        if (result == null) {
                            return;
                        }
                        final String payStatus = result.payStatus;
                        // On successful verification the channel result goes to the handler, and
                        // the return skips the close below.
                        if (TextUtils.equals("JDP_VERIFY_SUCCESS", payStatus)) {
                            channelPresenter.handleChannelResult(result.channelResult);
                            return;
                        }
                        // Any status other than success or cancel shows the failure toast and
                        // reports the result's errorMessage and errorCode. For example,
                        // JDP_VERIFY_CANCEL skips both and only closes the page; an empty extra
                        // also goes straight to the close.
                        if (!TextUtils.equals("JDP_VERIFY_CANCEL", payStatus)) {
                            // 取消不提示
                            ToastUtils.showToastInCenter(channelPresenter.activity, channelPresenter.activity.getString(R.string.lib_cashier_pre_pay_change_payment_fail_txt));
                            CashierReporter.reportPrePayException("jdSDKSwithPayment", "13_4_0", "", result.errorMessage, result.errorCode);
                        }
                    }
                    // 非验证成功时关闭页面
                    channelPresenter.finishActivity();
                } catch (Exception e) {
                    // An exception while parsing or handling the result also closes the page.
                    e.printStackTrace();
                    channelPresenter.finishActivity();
                }
            }
        } else {
            channelPresenter.finishActivity();
        }
    }

    /**
     * Posted from onCreate on the fold-screen path. The alive check matters because the runnable
     * may fire after the page has already been closed.
     */
    public final Runnable delayedRefresh = new Runnable() {
        @Override
        public final void run() {
            SeltaNixChannelListActivity activity = SeltaNixChannelListActivity.this;
            if (CollectionUtil.isActivityAlive(activity)) {
                if (activity.mtaReporter == null) {
                    activity.mtaReporter = activity.createPresenter();
                }
                if (activity.viewModel == null) {
                    activity.viewModel = activity.createViewModel();
                }
                MtaReporter.onJdPayCashierStart(activity, activity.viewModel.getSelectData());
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedRefresh);
            delayHandler = null;
        }
        // Dropping the handler's activity reference keeps it from holding on to this destroyed
        // activity.
        if (channelPresenter != null && channelPresenter.activity != null) {
            channelPresenter.activity = null;
        }
    }

    @Override
    public final void finish() {
        //设置切换支付方式返回
        JDMtaUtils.setRollBackFlag(true);

        // The flag is set on every call of this finish, including a back press and the parse
        // failure in onCreate.
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        // Routes the back press through finish so that it sets the roll-back flag too.
        finish();
    }

    /**
     * The requested animations are ignored, and every caller gets 0, 0 instead.
     */
    @Override
    public final void overridePendingTransition(int enterAnim, int exitAnim) {
        // 不使用页面切换动画
        super.overridePendingTransition(0, 0);
    }
}
