/*
 * Removes from a copy-on-write list, in place, every element that the given filter accepts.
 */
package io;

import java.util.concurrent.CopyOnWriteArrayList;

import dortanor2.RiskFilter;

public final class CollectionUtils {
  public static void removeMatching(
      CopyOnWriteArrayList list, RiskFilter pred) {
    list.removeIf(pred);
  }
}
