/*
 * Shows the views held in a shared SparseArray, one per position, by moving each view into a
 * freshly created container when RecyclerView binds that position.
 */
package app.listtouch;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.list.TNRecyclerContainer;
import com.jd.taronative.base.TNContext;

/**
 * RecyclerView adapter that displays views from the children SparseArray.
 */
public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SparseArray<View> children;
    public final TNContext context;

    public ItemAdapter(TNContext context, SparseArray<View> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A recycled holder is emptied first so it does not keep its previous item.
        ViewGroup container = ((ItemViewHolder) holder).container;
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        if (position >= children.size()) {
            return;
        }

        // Index-based lookup: position is the index in key order, not the key itself.
        View view = children.valueAt(position);
        if (view == null) {
            return;
        }

        // A view can have only one parent, so it is detached from its old container before being
        // added here.
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup parentGroup = (ViewGroup) parent;
            parentGroup.removeView(view);
        }

        container.addView(view);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every holder gets a new empty container.
        TNRecyclerContainer container = new TNRecyclerContainer(context.getContext());
        return new ItemViewHolder(container);
    }


}
