package com.jd.stat.common;

import com.jd.stat.security.feature.FeatureProviderF;
import com.jd.stat.security.feature.FeatureProviderI;
import com.jd.stat.security.feature.FeatureSupplier;

/** Supplies one feature value, chosen by the selector index. */
public final class IndexedInfoSupplierThree implements FeatureSupplier {
  public final int selector;

  public IndexedInfoSupplierThree(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object get() {
    // Selectors 0 to 3 pick a source; every other value, negative included, reads
    // FeatureProviderI.infoThreeValue().
    return switch (selector) {
      case 0 -> ScreenShotListenManager.getManufacturerSafe();
      case 1 -> FeatureProviderF.infoThreeValue();
      case 2 -> BuildInfoReader.infoThreeValue();
      case 3 -> FeatureProviderF.infoThreeExtraValue();
      default -> FeatureProviderI.infoThreeValue();
    };
  }
}
