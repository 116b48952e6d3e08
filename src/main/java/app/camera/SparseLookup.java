/*
 * Holds two shared static SparseIntArray tables and a singleton created lazily through a holder
 * class.
 */
package app.camera;

import android.util.SparseIntArray;

public final class SparseLookup {
	public static final SparseIntArray cacheA = new SparseIntArray();
	public static final SparseIntArray cacheB = new SparseIntArray();

	public static final class InstanceHolder {
		public static final SparseLookup INSTANCE = new SparseLookup();
	}
}
