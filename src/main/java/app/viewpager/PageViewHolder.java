/*
 * Holds the container created by PageAdapter, typed so that binding can add and remove the page's
 * child view without casting itemView.
 */
package app.viewpager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.viewpager.TNViewPagerContainer;

public final class PageViewHolder extends RecyclerView.ViewHolder {

    public final TNViewPagerContainer container;

    public PageViewHolder(@NonNull TNViewPagerContainer container) {
        super(container);
        this.container = container;
    }

}
