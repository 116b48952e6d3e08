/*
 * Runs the full cashier page. onCreate puts the page on the pay task stack, copies the order
 * fields from the intent into the view model's PayState and builds the title through payHome. It
 * then registers a local receiver for two pay-result actions, observes the pay-page answer and
 * sends the pay request through PayHelper. showPayPage draws a successful answer. Window attach
 * and detach are passed to payHome, and onDestroy releases the dispatcher and payHome before the
 * base class is torn down.
 */
package com.jd.lib.cashier.sdk.pay.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.cashier.app.jdlibcutter.protocol.stackmanager.PayTaskStackManager;
import com.jd.lib.cashier.sdk.R;
import com.jd.lib.cashier.sdk.core.activity.AbsCashierActivity;
import com.jd.lib.cashier.sdk.pay.bean.CashierPayEntity;
import com.jd.lib.cashier.sdk.pay.handler.CashierPayResultDispatcher;
import com.weltetia.common.feedContainer.FeedListOperate;

import app.cashier2.CashierLauncher;
import app.json.CashierReporter;
import cashier.host.PayPageHost;
import cashier.pay.PayHelper;
import cashier.state.PayState;
import cashier.status.ResultCode;
import cashier.popup.CashierPayHomeImpl;
import supplier.PayViewModel;

/**
 * The full cashier page. It registers itself as the open pay task, reads the order from its intent
 * into {@link PayState}, builds its title (or pop frame) through {@link CashierPayHomeImpl}, listens
 * for the pay-result broadcasts (pay API failed, querying reset) that
 * {@link CashierPayResultDispatcher} hands to its result handler, and asks for its pay page
 * ({@link PayHelper}), whose order amount and channels it shows.
 */
public class CashierPayActivity extends AbsCashierActivity {

    /**
     * The receiver is registered for exactly these two action strings, so senders must use the
     * same values.
     */
    static final String ACTION_PAY_API_FAIL = "com.jd.query.pay.api.fail.action";
    static final String ACTION_RESET_QUERYING = "reset_querying_status_action";

    /**
     * Null after onDestroy, so the window callbacks check for null before using it.
     */
    public CashierPayHomeImpl payHome;

    public CashierPayResultDispatcher resultDispatcher;

    @Override
    public int createLayout() {
        // The page holds the title container that payHome fills; the rest comes from the view
        // model's observers.
        return R.layout.lib_cashier_sdk_pay_layout;
    }

    @Override
    public CashierLauncher createPresenter() {
        return new CashierLauncher();
    }

    @Override
    public PayViewModel createViewModel() {
        // ViewModelProvider returns the same PayViewModel for this activity each time, and
        // getViewModel caches it as well.
        return new ViewModelProvider(this).get(PayViewModel.class);
    }

    @Override
    public CashierLauncher getPresenter() {
        return (CashierLauncher) super.getPresenter();
    }

    /** The page's view model. */
    public PayViewModel p() {
        return (PayViewModel) getViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The page joins the task stack before the base class creates the presenter and view model
        // and sets the layout.
        PayTaskStackManager.addCashierPay(this);
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the view model exists and the layout is in place
        // before payHome looks up its views.
        PayState state = p().getState();
        Intent intent = getIntent();
        // Extras missing from the intent become null fields in the state.
        state.appId = intent.getStringExtra("appId");
        state.orderId = intent.getStringExtra("orderId");
        state.orderType = intent.getStringExtra("orderType");
        state.orderTypeCode = intent.getStringExtra("orderTypeCode");
        state.orderPrice = intent.getStringExtra("orderPrice");
        state.paySourceId = intent.getStringExtra("paySourceId");
        state.paySign = intent.getStringExtra("paySign");
        payHome = new CashierPayHomeImpl(this);
        payHome.initView(getWindow());
        registerResultDispatcher();
        // The answer is observed before the request goes out. LiveData delivers it only while the
        // page is at least started.
        p().getPayPageLiveData().observe(this, this::showPayPage);
        PayPageHost pageHost = new PayPageHost();
        CashierReporter.fillCommonParams(state, pageHost);
        // fillCommonParams copies the common values from the state, and the page's sign and
        // submission flags are then set on top.
        pageHost.paySign = state.paySign;
        pageHost.submitOrderExtFlagJson = intent.getStringExtra("submitOrderExtFlag");
        pageHost.setActivity(this);
        new PayHelper().requestPay(pageHost);
    }

    /** Shows the answer's order amount and one row per pay channel; a failed answer is PayHelper's to handle. */
    private void showPayPage(CashierPayEntity entity) {
        // An answer that is not SUC, or that carries an errorCode, leaves the screen unchanged.
        if (entity.getResultCode() != ResultCode.SUC || !TextUtils.isEmpty(entity.errorCode)) {
            return;
        }
        // This makes payChannelList non-null, so an answer without channels draws zero rows.
        entity.checkNullObjAndInit();
        ((TextView) findViewById(R.id.lib_cashier_pay_order_price)).setText(entity.orderPrice);
        LinearLayout channels = findViewById(R.id.lib_cashier_pay_channel_list);
        // A second answer replaces the rows instead of adding to them.
        channels.removeAllViews();
        for (CashierPayEntity.PayChannel channel : entity.payChannelList) {
            TextView row = new TextView(this);
            row.setText(channel.channelName);
            // These padding values are in pixels, not dp.
            row.setPadding(0, 36, 0, 36);
            channels.addView(row);
        }
    }

    private void registerResultDispatcher() {
        FeedListOperate handler = new FeedListOperate();
        handler.presenter = this;
        CashierPayResultDispatcher dispatcher = new CashierPayResultDispatcher();
        dispatcher.activity = this;
        dispatcher.resultHandler = handler;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAY_API_FAIL);
        filter.addAction(ACTION_RESET_QUERYING);
        // The application context keeps the LocalBroadcastManager instance apart from this
        // activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(dispatcher, filter);
        // onDestroy checks this flag and releases only a dispatcher that was registered.
        dispatcher.registered = true;
        resultDispatcher = dispatcher;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (payHome != null) {
            payHome.onAttachWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (payHome != null) {
            // payHome hears about the detach before the base class handles it.
            payHome.onDetachWindow();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDestroy() {
        if (resultDispatcher != null && resultDispatcher.registered) {
            resultDispatcher.onDestroy();
        }
        // The field is cleared even when the dispatcher was never registered, so a later onDestroy
        // does nothing.
        resultDispatcher = null;
        if (payHome != null) {
            payHome.onDestroy();
            payHome = null;
        }
        // super.onDestroy comes last, so the page's parts are released while the activity is still
        // whole.
        super.onDestroy();
    }
}
