package com.jd.lib.ttt.elbetix.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.ttt.elbetix.adapter.IConfigurationChanged;

/**
 * The tab list of a tab bar: a horizontal list and, when the adapter fixes its first tabs, a
 * cover holder of the first fixed tab kept at the start over the list.
 */
public class ChangeableTabRecyclerView extends FrameLayout {
    private final TabRecyclerView normalRV;
    private TabFixedViewHolder tabFixedViewHolder;

    public ChangeableTabRecyclerView(Context context) {
        this(context, null);
    }

    public ChangeableTabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalRV = new TabRecyclerView(context);
        addView(normalRV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TabRecyclerView getNormalRV() {
        return normalRV;
    }

    public TabFixedViewHolder getTabFixedViewHolder() {
        return tabFixedViewHolder;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return normalRV.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        normalRV.setLayoutManager(layoutManager);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return normalRV.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        normalRV.setAdapter(adapter);
        if (tabFixedViewHolder != null) {
            removeView(tabFixedViewHolder.coverViewHolder.itemView);
            tabFixedViewHolder = null;
        }
        if (supportFixedTab()) {
            tabFixedViewHolder = new TabFixedViewHolder(this, adapter);
            View cover = tabFixedViewHolder.coverViewHolder.itemView;
            addView(cover, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            FixedParams params = ((IFixedItemSupport) adapter).getFixedParams();
            normalRV.setClipToPadding(false);
            normalRV.setPadding(params.getFixedWidth(((IFixedItemSupport) adapter).isFold()), 0, 0, 0);
        } else {
            normalRV.setPadding(0, 0, 0, 0);
        }
    }

    /** True when the adapter fixes its first tabs and fixing is on. */
    public boolean supportFixedTab() {
        RecyclerView.Adapter<?> adapter = normalRV.getAdapter();
        if (!(adapter instanceof IFixedItemSupport)) {
            return false;
        }
        FixedParams params = ((IFixedItemSupport) adapter).getFixedParams();
        return params != null && params.supportFixedTab && params.fixedNum > 0;
    }

    public void setMaxRecycledViews(int viewType, int max) {
        normalRV.getRecycledViewPool().setMaxRecycledViews(viewType, max);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        normalRV.addOnScrollListener(listener);
    }

    /** The view whose children the fold transition animates. */
    public ViewGroup getTransitionView() {
        return this;
    }

    public void notifyDataSetChanged() {
        notifyDataSetChanged(false);
    }

    /** With rebindFixed the fixed cover is bound again too (after a configuration change). */
    public void notifyDataSetChanged(boolean rebindFixed) {
        RecyclerView.Adapter<?> adapter = normalRV.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (tabFixedViewHolder != null) {
            tabFixedViewHolder.bind(adapter);
            if (rebindFixed) {
                FixedParams params = ((IFixedItemSupport) adapter).getFixedParams();
                normalRV.setPadding(params.getFixedWidth(((IFixedItemSupport) adapter).isFold()), 0, 0, 0);
            }
        }
    }

    /** Rebinds the tab at a raw tab index (fixed tabs included). */
    public void notifyItemChanged(int position) {
        RecyclerView.Adapter<?> adapter = normalRV.getAdapter();
        if (adapter == null) {
            return;
        }
        FixedParams fixedParams = adapter instanceof IFixedItemSupport ? ((IFixedItemSupport) adapter).getFixedParams() : null;
        int fixedNum = fixedParams != null ? fixedParams.fixedNum : 0;
        if (position < fixedNum) {
            if (tabFixedViewHolder != null) {
                tabFixedViewHolder.bind(adapter);
            }
        } else {
            adapter.notifyItemChanged(position - fixedNum);
        }
    }

    public void changeSelectView(TabItem selectItem, boolean selected) {
        if (selectItem != null) {
            notifyItemChanged(selectItem.getPosition());
        }
    }

    /**
     * After a fold change the space after the fixed tabs changes; the list keeps the selected tab
     * in view. Returns true when it scrolled.
     */
    public boolean notifyFoldStateChanged(int position) {
        if (!supportFixedTab()) {
            return false;
        }
        IFixedItemSupport support = (IFixedItemSupport) normalRV.getAdapter();
        FixedParams params = support.getFixedParams();
        normalRV.setPadding(params.getFixedWidth(support.isFold()), 0, 0, 0);
        int listPosition = position - params.fixedNum;
        if (listPosition >= 0 && normalRV.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) normalRV.getLayoutManager()).scrollToPosition(listPosition);
            return true;
        }
        return false;
    }

    public void onConfigurationChanged() {
        RecyclerView.Adapter<?> adapter = normalRV.getAdapter();
        if (adapter instanceof IConfigurationChanged) {
            ((IConfigurationChanged) adapter).onConfigurationChanged();
        }
    }
}
