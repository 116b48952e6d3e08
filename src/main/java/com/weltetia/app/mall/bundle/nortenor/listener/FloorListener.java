package com.weltetia.app.mall.bundle.nortenor.listener;

/**
 * Marks the pay-complete page's floor builder as a listener of its floors.
 */
public interface FloorListener {
}
