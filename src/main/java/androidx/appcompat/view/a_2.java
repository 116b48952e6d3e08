package androidx.appcompat.view;

import java.util.List;

/**
 * List helper R8 moved under this name.
 */
public final class a_2 {
    /** The n-th element from the end: a(list, 1) is the last one. */
    public static Object a(List list, int n) {
        return list.get(list.size() - n);
    }
}
