/*
 * Orders Map.Entry objects by their String keys in natural order; other types throw
 * ClassCastException.
 */
package app.sort;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {
  @Override
  public final int compare(Object obj1, Object obj2) {
    Map.Entry lhs = (Map.Entry) obj1;
    Map.Entry rhs = (Map.Entry) obj2;
    return (((String) lhs.getKey()).toString()).compareTo((String) rhs.getKey());
  }
}
