/*
 * Orders Map.Entry objects by their String values in natural order; a different type throws
 * ClassCastException, and a null value throws NullPointerException.
 */
package app.resource;

import java.util.Comparator;
import java.util.Map;

public final class ValueComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object o, Object o2) {
        Map.Entry entry = (Map.Entry) o;
        Map.Entry entry2 = (Map.Entry) o2;
        return ((String) entry.getValue()).compareTo((String) entry2.getValue());
    }
}
