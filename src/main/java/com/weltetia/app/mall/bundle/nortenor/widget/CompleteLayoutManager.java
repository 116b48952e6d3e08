package com.weltetia.app.mall.bundle.nortenor.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list layout of the pay-complete page's floors.
 */
public class CompleteLayoutManager extends LinearLayoutManager {

    public CompleteLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
