/*
 * Handles clicks on the digital-currency payment option. It reports a click event with the channel
 * id, the channel name and the selection state the click will produce, then passes the click to
 * the wrapped listener. The base class is given 1000L as its debounce interval, and doClick is its
 * hook.
 */
package seltanix;

import android.content.Context;
import android.view.View;

import app.aura.config.CashierMtaReporter;
import app.cashier.JsonUtil;
import app.layout.CashierMtaUtils;

import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;
import com.weltetia.app.mall.bundle.seltanix.ui.SeltaNixDigitalCurrencyView;

import params.ParamMap2;

import click.DebounceClickListener;

public final class DigitalCurrencyClickListener extends DebounceClickListener {

    public final SeltaNixDigitalCurrencyView currencyView;
    public final PrePayment prePayment;
    public final View.OnClickListener listener;

    public DigitalCurrencyClickListener(SeltaNixDigitalCurrencyView currencyView, PrePayment prePayment, View.OnClickListener listener) {
        super(1000L);
        this.currencyView = currencyView;
        this.prePayment = prePayment;
        this.listener = listener;
    }

    @Override
    public void doClick(View view) {
        //点击前未选中时，点击后为选中
        String isSelected = !currencyView.checkBox.isChecked() ? "1" : "0";
        Context context = currencyView.getContext();
        // Reporting is skipped when either value is null, but listener.onClick below still runs,
        // so listener must be non-null.
        if (context != null && prePayment != null) {
            //添加数据
            ParamMap2 params = new ParamMap2();
            params.put("channel_id", prePayment.channelId);
            params.put("channel_name", prePayment.channelName);
            params.put("is_selected", isSelected);
            CashierMtaUtils.sendSpmClick(context, CashierMtaReporter
                    .createSettleAccountsData(context, "",
                            JsonUtil.toJson(params), "a0003.b000010.c00000268.DCspecify"));
        }
        listener.onClick(view);
    }
}
