package com.weltetia.app.mall.bundle.nortenor.floors;

import android.content.Context;
import android.widget.FrameLayout;

/** A cashier floor that shows a card template. */
public class CashierTnCardContainerView extends FrameLayout {
    /** The state a card starts in before its data arrives. */
    public static int defaultState = 0;

    public CashierTnCardContainerView(Context context) {
        super(context);
    }
}
