/*
 * Supplies pages to the pager. Each holder is a full-size empty container, and binding moves one
 * of the shared child views from the sparse array into it. In loop mode the item count is
 * Integer.MAX_VALUE and positions wrap modulo the view count: with 3 views, position 7 shows index
 * 1. A view can have only one parent, so binding detaches it from any earlier container before
 * adding it.
 */
package app.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.viewpager.TNViewPagerContainer;
import com.jd.taronative.base.TNContext;

import java.lang.ref.WeakReference;

public final class PageAdapter extends RecyclerView.Adapter {

    public final WeakReference<TNContext> contextRef;
    public final SparseArray<View> views;
    public final boolean loop;
    public final ViewPagerState state;

    public PageAdapter(WeakReference<TNContext> contextRef, SparseArray<View> views, boolean loop, ViewPagerState state) {
        this.contextRef = contextRef;
        this.views = views;
        this.loop = loop;
        this.state = state;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TNContext context = contextRef.get();
        // Uses the TNContext's Android context while it is still referenced, and the parent's
        // context otherwise.
        var container = new TNViewPagerContainer(context != null ? context.getContext() : parent.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return new PageViewHolder(container);
    }

    @Override
    public int getItemCount() {
        return loop ? Integer.MAX_VALUE : views.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PageViewHolder viewHolder = (PageViewHolder) holder;
        int size = views.size();
        // The size check keeps an empty array from causing a modulo by zero.
        int index = loop && size > 0 ? position % size : position;

        // Binds at once unless it is a looping, auto-playing pager with exactly two views and the
        // position lies ahead of the current virtual position.
        if (!loop || !state.attrs.autoplay || size != 2 || state.virtualPosition >= position) {
            showPage(viewHolder, index);
        } else {
            // With two pages auto-playing in a loop, defer binding so the shared views are not moved mid-scroll
            viewHolder.itemView.postDelayed(() -> showPage(viewHolder, index), 200);
        }
    }

    public void showPage(PageViewHolder holder, int index) {
        ViewGroup container = holder.container;
        // The container is emptied first, so an index with no view leaves a blank page rather than
        // a stale one.
        if (container.getChildCount() > 0) container.removeAllViews();

        if (index >= views.size()) {
            return;
        }

        // valueAt works by position in the array's key order, not by key.
        View childView = views.valueAt(index);
        if (childView == null) {
            return;
        }
        if (childView.getParent() != null) {
            ((ViewGroup) childView.getParent()).removeView(childView);
        }
        container.addView(childView);
    }

}
