package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureProviderI;
import com.jd.stat.security.feature.FeatureSupplier;

import com.weltetia.sdk.baseinfo.BaseInfo;

/** Supplies one feature value, chosen by the selector index. */
public final class IndexedInfoSupplierFour implements FeatureSupplier {
  public final int selector;

  public IndexedInfoSupplierFour(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object get() {
    // Selectors 0 to 6 pick a source; any other value, negative included, reads
    // FeatureProviderI.infoFourValue(). Only case 3 comes from BaseInfo.
    return switch (selector) {
      case 0 -> ScreenShotListenManager.getDeviceBrand();
      case 1 -> BuildInfoReader.infoFourValue();
      case 2 -> ScreenShotListenManager.getRecordDurationString();
      case 3 -> BaseInfo.getHardwareSerialNo();
      case 4 -> FeatureProviderF.infoFourValue();
      case 5 -> BuildInfoReader.infoFourExtraValue();
      case 6 -> PackageInfoProvider.infoFourValue();
      default -> FeatureProviderI.infoFourValue();
    };
  }
}
