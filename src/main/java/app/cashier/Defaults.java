/*
 * Exposes one int constant, zero; the static block only builds and discards an empty map.
 */
package app.cashier;

import java.util.HashMap;

/**
 * 默认值...
 * 
 */
public final class Defaults {

  public static final int defaultValue = 0;

  static {
    new HashMap<>();
  }

}
