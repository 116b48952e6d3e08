package com.jd.lib.productdetail.couponlayer.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.productdetail.core.views.PdAutoChangeTextSize;

/** The notice layer of a coupon: a title, its lines and a close button. */
public class PdCouponTipLayer extends FrameLayout {
    public PdAutoChangeTextSize titleView;
    public RecyclerView contentView;
    public LinearLayout closeButton;
    public PdAutoChangeTextSize closeText;

    public PdCouponTipLayer(Context context) {
        super(context);
    }

    /** What the close button does. */
    public void setCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }
}
