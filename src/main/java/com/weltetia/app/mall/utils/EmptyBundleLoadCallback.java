/*
 * Member-less BundleLoadUtil.Callback; PreloadTask's overload taking it selects mode 0.
 */
package com.weltetia.app.mall.utils;

public final class EmptyBundleLoadCallback implements BundleLoadUtil.Callback {
}
