package com.jd.stat.common;

import com.jd.stat.common.utils.SecurityUtil;
import com.jd.stat.security.feature.FeatureProviderE;
import com.jd.stat.security.feature.FeatureSupplier;
import com.jd.stat.security.feature.FeatureProviderF;

/** Supplies one feature value, chosen by the selector index. */
public final class IndexedInfoSupplierOne implements FeatureSupplier {
  public final int selector;

  public IndexedInfoSupplierOne(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object get() {
    // Any selector outside 0 to 5, negative included, falls through to the AppInfoUtils2 value;
    // the index is fixed at construction, so an instance always reads one source.
    return switch (selector) {
      case 0 -> ScreenShotListenManager.getDoNotDisturb();
      case 1 -> FeatureProviderE.infoOneValue();
      case 2 -> GeneralInfoReader.infoOneValue();
      case 3 -> SecurityUtil.formatNow();
      case 4 -> FeatureProviderF.infoOneValue();
      case 5 -> BuildInfoReader.infoOneValue();
      default -> AppInfoUtils2.infoOneValue();
    };
  }
}
