package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** The divider row between parts of the coupon layer; it shows no data. */
public class PdLineHolder14 extends PdDiscountHolderBase {

    public PdLineHolder14(@NonNull View itemView) {
        super(itemView);
    }
}
