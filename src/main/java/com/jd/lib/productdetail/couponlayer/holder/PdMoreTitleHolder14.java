package com.jd.lib.productdetail.couponlayer.holder;

import android.view.View;

import androidx.annotation.NonNull;

/** The 14-style group title row: binds as {@link PdMoreTitleHolder}, on its own layout. */
public class PdMoreTitleHolder14 extends PdMoreTitleHolder {

    public PdMoreTitleHolder14(@NonNull View itemView) {
        super(itemView);
    }
}
