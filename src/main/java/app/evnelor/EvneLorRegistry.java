/*
 * Process-wide map from integer layer id to layer, read when an EvneLorController is constructed.
 */
package app.evnelor;

import android.util.SparseArray;

public final class EvneLorRegistry {
    public static final SparseArray<EvneLor> layers = new SparseArray<>();
}
