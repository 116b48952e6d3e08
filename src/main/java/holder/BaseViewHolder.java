package holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list item holder that keeps its item view as rootView (set before subclass set-up runs). */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /** Looks the view up in the item view. */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
