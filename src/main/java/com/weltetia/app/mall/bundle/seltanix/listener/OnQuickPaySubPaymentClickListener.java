package com.weltetia.app.mall.bundle.seltanix.listener;

import com.weltetia.app.mall.bundle.seltanix.entity.PrePayment;

/**
 * Told which sub-payment of a quick-pay channel was picked.
 */
public interface OnQuickPaySubPaymentClickListener {
    void onClick(PrePayment subPayment);
}
