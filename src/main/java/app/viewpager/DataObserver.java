/*
 * Adapter data observer that keeps every default callback unchanged.
 */
package app.viewpager;

import androidx.recyclerview.widget.RecyclerView;

public final class DataObserver extends RecyclerView.AdapterDataObserver {
}
