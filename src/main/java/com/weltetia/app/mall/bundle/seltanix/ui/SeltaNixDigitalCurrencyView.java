package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixSpannableView;

/**
 * 数字人民币优惠: the digital-currency coupon row of a channel: its tip text and the switch
 * (a check box inside a clickable container).
 */
public class SeltaNixDigitalCurrencyView extends FrameLayout {

    public SeltaNixSpannableView spannableView;
    public CheckBox checkBox;
    public View switchContainer;

    public SeltaNixDigitalCurrencyView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixDigitalCurrencyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_digital_currency_view, this, true);
        spannableView = root.findViewById(R.id.lib_cashier_pre_pay_digital_currency_tip);
        checkBox = root.findViewById(R.id.lib_cashier_pre_pay_digital_currency_check);
        switchContainer = root.findViewById(R.id.lib_cashier_pre_pay_digital_currency_switch);
    }
}
