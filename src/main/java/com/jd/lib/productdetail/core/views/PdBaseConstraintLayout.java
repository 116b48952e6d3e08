package com.jd.lib.productdetail.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A product-page block laid out as a ConstraintLayout; it builds its views in initView. */
public abstract class PdBaseConstraintLayout extends ConstraintLayout {

    protected Context mContext;

    public PdBaseConstraintLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PdBaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /** Inflates or creates the block's views; called once from the constructor. */
    public abstract void initView();
}
