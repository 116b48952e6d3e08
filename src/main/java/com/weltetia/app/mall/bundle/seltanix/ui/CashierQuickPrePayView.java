/*
 * Holds the quick-pay switch area of the pre-checkout page: it inflates its layout, colours the
 * name and switch texts from the theme, and exposes public state that ChangePaySortClickListener
 * reads when the user asks to change the payment method. Outside code writes isChecked,
 * currentName, channelTemplate and changeHandler; this class only stores them.
 */
package com.weltetia.app.mall.bundle.seltanix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cashier.ThemeUtil;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.listener.OnQuickPaySubPaymentClickListener;
import com.weltetia.app.mall.bundle.seltanix.template.PrePayNormalChannelTemplate;

/**
 * 预收银快捷支付View
 *
 */
public class CashierQuickPrePayView extends FrameLayout {

    public final LinearLayout quickChangeRoot;//快捷切换区域
    public final TextView nameView;//展示通道名称的TextView
    public final TextView changeTextView;//切换文案TextView
    public final Context context;
    public boolean isChecked;//是否选中
    /**
     * Starts as an empty string rather than null, so it can be passed to the quick-pay dialog
     * before any name is set.
     */
    public String currentName = "";//当前快捷支付通道名称
    public PrePayNormalChannelTemplate channelTemplate;

    public OnQuickPaySubPaymentClickListener changeHandler;

    public CashierQuickPrePayView(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so the layout is inflated
        // exactly once per instance.
        this(context, null);
    }

    public CashierQuickPrePayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CashierQuickPrePayView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        // The four-argument FrameLayout constructor needs API level 21 or later; the style
        // resource is fixed at 0.
        super(context, attrs, defStyleAttr, 0);
        this.context = context;
        View item = LayoutInflater.from(context).inflate(getInflaterLayout(), this, true);
        nameView = item.findViewById(R.id.lib_cashier_sdk_pre_pay_name);
        changeTextView = item.findViewById(R.id.lib_cashier_sdk_pre_pay_change_text);
        quickChangeRoot = item.findViewById(R.id.lib_cashier_sdk_quick_change_root_view);

        // Both texts take the same colour from ThemeUtil, set once here and not refreshed anywhere
        // else in this class.
        nameView.setTextColor(ThemeUtil.parseThemeColor(""));
        changeTextView.setTextColor(ThemeUtil.parseThemeColor(""));
    }

    private int getInflaterLayout() {
        return R.layout.lib_cashier_pre_quick_pay_view;
    }

}
