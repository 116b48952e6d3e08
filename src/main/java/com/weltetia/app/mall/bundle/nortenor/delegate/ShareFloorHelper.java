package com.weltetia.app.mall.bundle.nortenor.delegate;

/**
 * Helper the floor adapter may hold for floors that share data with each other; none is set by
 * the pay-complete page.
 */
public class ShareFloorHelper {
}
