/*
 * Immutable integer point with value equality, a "[x, y]" string form and a comparator that orders
 * points by y alone.
 */
package view.render;

import java.util.Comparator;

public final class IntPoint {
    public final int x;
    public final int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static final YComparator yComparator = new YComparator();

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == IntPoint.class) {
            IntPoint point = (IntPoint) obj;
            return this.y == point.y && this.x == point.x;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: (1, 2) hashes to 31 + 2 = 33, the same as (0, 33); equal points always get
        // equal hashes.
        return 31 * this.x + this.y;
    }

    @Override
    public final String toString() {
        return new StringBuilder("[").append(this.x).append(", ").append(this.y).append("]").toString();
    }

    public static final class YComparator implements Comparator {

        @Override
        public final int compare(Object o, Object o1) {
            IntPoint point1 = (IntPoint) o;
            IntPoint point2 = (IntPoint) o1;
            // The result is negative when the first point has the smaller y; points with equal y
            // compare as 0 whatever their x.
            return point1.y - point2.y;
        }
    }
}
