package com.weltetia.app.mall.bundle.nortenor.listener;

/**
 * Marks the pay-complete page's floor builder as the one its floors call back to.
 */
public interface FloorCallback {
}
