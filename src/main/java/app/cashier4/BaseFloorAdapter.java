package app.cashier4;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import floor.FloorViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Floor list adapter: each item's view type picks its floor layout from layoutIds, the inflated
 * view is turned into a holder by createFloorViewHolder, and floor holders bind their item.
 */
public abstract class BaseFloorAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> list = new ArrayList<>();
    public SparseArray<Integer> layoutIds = new SparseArray<>();

    public abstract FloorViewHolder createFloorViewHolder(View itemView);

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Integer layoutId = layoutIds.get(viewType);
        View itemView = layoutId != null
                ? LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)
                : new View(parent.getContext());
        return (VH) createFloorViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof FloorViewHolder && position >= 0 && position < list.size()) {
            ((FloorViewHolder) holder).bind((floordata.CompleteItem) list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * With stable ids, an item keeps its id as long as the same item object stays in the list.
     */
    @Override
    public long getItemId(int position) {
        T item = list.get(position);
        return item == null ? position : System.identityHashCode(item);
    }
}
