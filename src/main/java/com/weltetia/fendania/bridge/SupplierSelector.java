package com.weltetia.fendania.bridge;

import com.zenvevik.core.react.uimanager.YogaNodePool;

import kotlin.jvm.functions.Function0;

// Supplies one of two values, chosen by the type given at construction.
public final class SupplierSelector implements Function0 {
  public final int type;

  public SupplierSelector(int type) {
    this.type = type;
  }

  @Override
  public final Object invoke() {
    Object result;
    // Type 0 yields DongBridgeManager.createInstance(); any other value, including negatives,
    // takes the default branch.
    switch (this.type) {
      case 0:
        result = DongBridgeManager.createInstance();
        break;
      default:
        result = YogaNodePool.a();
        break;
    }

    return result;
  }
}
