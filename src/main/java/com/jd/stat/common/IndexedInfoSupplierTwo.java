package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureSupplier;

/** Supplies one feature value, chosen by the selector index. */
public final class IndexedInfoSupplierTwo implements FeatureSupplier {
  public final int selector;

  public IndexedInfoSupplierTwo(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object get() {
    // Selectors 0 to 4 pick a source; any other value, negative included, yields
    // DeviceProps.buildPlaceholderAlt().
    return switch (selector) {
      case 0 -> ScreenShotListenManager.getDeviceBrandAlt();
      case 1 -> AppInfoUtils2.infoTwoValue();
      case 2 -> FeatureProviderF.infoTwoValue();
      case 3 -> FeatureProviderF.infoTwoExtraValue();
      case 4 -> DeviceProps.readDeviceModel();
      default -> DeviceProps.buildPlaceholderAlt();
    };
  }
}
