package com.weltetia.app.mall.bundle.seltanix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltetia.app.mall.bundle.seltanix.R;
import com.weltetia.app.mall.bundle.seltanix.entity.HorizontalBar;

/**
 * The bar shown across a transfer pay channel: its text and an arrow on a clickable background.
 */
public class SeltaNixHorizontalBarView extends FrameLayout {

    public HorizontalBar horizontalBar;
    public View barBackground;
    public TextView titleText;
    public ImageView arrowIcon;

    public SeltaNixHorizontalBarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SeltaNixHorizontalBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SeltaNixHorizontalBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View childView = LayoutInflater.from(context).inflate(R.layout.lib_cashier_pre_pay_horizontal_bar_view, this, true);
        barBackground = childView.findViewById(R.id.lib_cashier_pre_pay_horizontal_bar_bg);
        titleText = (TextView) childView.findViewById(R.id.lib_cashier_pre_pay_horizontal_bar_text);
        arrowIcon = (ImageView) childView.findViewById(R.id.lib_cashier_pre_pay_horizontal_bar_arrow);
    }
}
