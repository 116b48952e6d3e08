/*
 * Lays a list of floor entities out as one flat RecyclerView item list and turns each item into a
 * view type through the TypePool. calculateFirstPosition gives each floor a start position and
 * adds the counts into floorItemCount, and getFloorAt maps a position back to its floor.
 * getItemViewType stores the floor and item offset it last saw for each type, and
 * onCreateViewHolder reads them so the provider can build its view; this needs RecyclerView to ask
 * for the type before it creates the holder. When a footer is set, it is the last item.
 */
package com.jd.lib.babel.babellist.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseItemViewProvider;
import com.jd.lib.babel.babellist.multitype.IEngine;
import com.jd.lib.babel.babellist.multitype.TypePool;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor list: each floor takes getItemTotalCount() items from getFirstItemPosition() on, and
 * the footer (when there is one) comes last. An item whose id has no provider shows an empty view.
 */
public class BabelFloorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both are negative so they never clash with a TypePool index, which getItemViewType returns
     * only when it is 0 or more.
     */
    public static final int TYPE_FOOTER = -1;
    public static final int TYPE_UNKNOWN = -2;

    protected final Context mContext;
    protected final TypePool mTypePool;
    protected final IEngine mEngine;
    protected View mFooter;
    protected final List<BaseFloorEntity> mData = new ArrayList<>();
    /**
     * A sample floor and item offset for each view type, overwritten whenever another item of that
     * type is asked for; it is used to create a view, not to bind one.
     */
    private final SparseArray<BaseFloorEntity> typeFloors = new SparseArray<>();
    private final SparseArray<Integer> typeItemPositions = new SparseArray<>();
    /**
     * The total of all floor items, not counting the footer.
     */
    private int floorItemCount;
    private boolean destroyed;

    public BabelFloorAdapter(Context context, TypePool typePool, View footer, List<BaseFloorEntity> list, IEngine engine) {
        this.mContext = context;
        this.mTypePool = typePool;
        this.mFooter = footer;
        this.mEngine = engine;
        if (list != null) {
            mData.addAll(list);
        }
        // Positions must exist before RecyclerView first calls getItemCount.
        calculateFirstPosition();
    }

    /** Lays the floors out one after another in the flat item list. */
    public void calculateFirstPosition() {
        int position = 0;
        for (BaseFloorEntity floor : mData) {
            floor.calculateItemTotalCount();
            floor.setFirstItemPosition(position);
            // A negative count takes no slots: with counts 3, -1 and 2, the floors start at 0, 3
            // and 3, and floorItemCount is 5. getFloorAt never matches the -1 floor.
            position += Math.max(floor.getItemTotalCount(), 0);
        }
        floorItemCount = position;
    }

    public List<BaseFloorEntity> getData() {
        return mData;
    }

    /** The first item of the floor with this module id, or -1. */
    public int getPositionWithModuleId(String moduleId) {
        for (BaseFloorEntity floor : mData) {
            // TextUtils.equals treats two nulls as equal, so a null id matches the first floor
            // whose moduleId is null.
            if (TextUtils.equals(floor.moduleId, moduleId)) {
                return floor.getFirstItemPosition();
            }
        }
        return -1;
    }

    /** Appends a page of floors (isLoadMore) or replaces them all. */
    public void addList(List<BaseFloorEntity> list, boolean isLoadMore, boolean isFeatureUse, boolean shouldRemoveFooter) {
        if (shouldRemoveFooter) {
            // The footer is dropped before the count is worked out again, so getItemCount stops
            // counting it.
            mFooter = null;
        }
        if (!isLoadMore) {
            mData.clear();
        }
        if (list != null) {
            mData.addAll(list);
        }
        calculateFirstPosition();
        // Appending and replacing both move positions, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /** The page width changed: floors lay out again for {@code widthDp}. */
    public void resetWidth(int widthDp) {
        for (BaseFloorEntity floor : mData) {
            floor.setLocalWidth(widthDp);
        }
        // Item counts are worked out again for the new width, but nothing is notified, so the list
        // shows them only after the caller refreshes it.
        calculateFirstPosition();
    }

    /** The engine dropped this adapter: no more binding. */
    public void onDestroy() {
        destroyed = true;
    }

    /**
     * A linear scan. With floors at 0 (3 items) and 3 (2 items), position 4 gives the second floor
     * at offset 1. Positions past the floors, including the footer's, give null.
     */
    public BaseFloorEntity getFloorAt(int position) {
        for (BaseFloorEntity floor : mData) {
            int first = floor.getFirstItemPosition();
            if (position >= first && position < first + floor.getItemTotalCount()) {
                return floor;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return floorItemCount + (mFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // This check comes first because position floorItemCount lies past every floor.
        if (mFooter != null && position == floorItemCount) {
            return TYPE_FOOTER;
        }
        BaseFloorEntity floor = getFloorAt(position);
        if (floor == null) {
            return TYPE_UNKNOWN;
        }
        int itemPosition = position - floor.getFirstItemPosition();
        // The item's offset within its floor picks its template and style id; an id the pool does
        // not hold gives a negative index.
        int type = mTypePool.indexOf(floor.getItemTemplateAndStyleId(itemPosition));
        if (type < 0) {
            return TYPE_UNKNOWN;
        }
        typeFloors.put(type, floor);
        typeItemPositions.put(type, itemPosition);
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        BaseItemViewProvider provider = mTypePool.getProvider(viewType);
        if (viewType == TYPE_FOOTER && mFooter != null) {
            // A View can have only one parent, so the footer is taken off any parent it kept from
            // an earlier holder before it is reused.
            if (mFooter.getParent() instanceof ViewGroup) {
                ((ViewGroup) mFooter.getParent()).removeView(mFooter);
            }
            view = mFooter;
        } else if (provider != null) {
            // The offset is 0 when getItemViewType never recorded one for this type.
            view = provider.onCreateView(parent, typeFloors.get(viewType), typeItemPositions.get(viewType, 0));
        } else {
            view = new View(parent.getContext());
        }
        if (view.getLayoutParams() == null) {
            // This applies only to views without layout params. The empty view of an unknown item
            // gets height 0, so it takes no space.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    provider == null && viewType != TYPE_FOOTER ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (destroyed) {
            // After onDestroy, holders keep whatever they showed before.
            return;
        }
        BaseItemViewProvider provider = mTypePool.getProvider(holder.getItemViewType());
        BaseFloorEntity floor = getFloorAt(position);
        // The footer's position has no floor, so the footer is never bound here.
        if (provider == null || floor == null) {
            return;
        }
        int itemPosition = position - floor.getFirstItemPosition();
        provider.onBindView(holder.itemView, mEngine.getBabelScope(), floor.getItemFloorModel(itemPosition), itemPosition);
    }
}
