/*
 * Drives a list of template cards. getItemViewType gives each row a type and records the row in
 * viewTypes. onCreateViewHolder then looks back through that map to pick a sample row, which sets
 * the container width. onBindViewHolder loads the row's data into the card, replacing the card
 * when the template differs, and onViewAttachedToWindow applies margins and full-span layout.
 * Nested and parent lists are found by matching refIds in the shared static registry. attrs must
 * be set before any view is created or bound.
 */
package app.tn.scroll;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroNativeUtils;
import com.weltetia.common.tn.list.TNPageRecyclerContainer;
import com.weltetia.common.tn.list.TNPageRecyclerView;
import com.weltetia.common.tn.list.entity.DataEntity;
import com.weltetia.common.tn.list.nest.ITNPageNestedAdapter;
import com.weltetia.common.tn.list.sticky.IStickyItemsProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.list.diff.AdapterListUpdateCallback;
import app.list.diff.ListDiffCallback;
import tn.pagerecycler.PageRecyclerViewAttributes;
import tn.pagerecycler.PageRecyclerViewEvents;
import ui.sticky.StickyHeaderHelper;

/**
 * Renders each DataEntity row as a card inside a TNPageRecyclerContainer. View types are assigned
 * per row, and all sticky rows share type -10000 and, while it is not attached, one
 * HeaderViewHolder.
 */
public final class TNRecyclerAdapter extends RecyclerView.Adapter implements ITNPageNestedAdapter, IStickyItemsProvider {

    public PageRecyclerViewEvents config;
    /**
     * Starts non-null, so the item count is 0 until a list is supplied.
     */
    public DataEntity data = new DataEntity();
    /**
     * Supplies the RecyclerView whose width sizes new containers, and the parentRLRefId used by
     * findParentView.
     */
    public final RecyclerViewState viewState;

    public int pageId;
    public final TNContext tnContext;
    /**
     * Number of columns: widths are split by it, and a row whose span equals it is laid out full
     * width.
     */
    public int spanCount = 2;
    /**
     * Both paddings are subtracted from the RecyclerView width before it is split into columns.
     */
    public int paddingStart = 0;
    public int paddingEnd = 0;
    public final AdapterListUpdateCallback dataStore;
    public final ListDiffCallback dataStoreProxy;
    /**
     * Its refId is read when creating and binding, so it must be set before either happens.
     */
    public PageRecyclerViewAttributes attrs;
    /**
     * Counter for non-sticky view types. It starts at 0 and only increments, so within this class
     * no type is handed out twice.
     */
    public final AtomicInteger nextViewType = new AtomicInteger(0);
    /**
     * Maps each row seen by getItemViewType to its type, so onCreateViewHolder can find a row for
     * a given type.
     */
    public final HashMap<DataEntity.ListBean, Integer> viewTypes = new HashMap<>();
    /**
     * A null result is cached as a reference that yields null, so the next call scans the registry
     * again.
     */
    public WeakReference<TNPageRecyclerView> refIdViewCache;
    public WeakReference<TNPageRecyclerView> parentViewCache;
    /**
     * First sticky holder created; it is kept so later sticky requests can reuse it.
     */
    public HeaderViewHolder headerHolder = null;
    /**
     * Its headerView's current width and height are copied onto a reused sticky holder.
     */
    public StickyHeaderHelper headerInfo;

    public DataEntity pendingEntity;


    public TNRecyclerAdapter(TNContext tnContext, RecyclerViewState viewState) {
        this.tnContext = tnContext;
        dataStore = new AdapterListUpdateCallback();
        dataStoreProxy = new ListDiffCallback(dataStore);
        this.viewState = viewState;
    }

    @Override
    public final boolean isRowSticky(int position) {
        if (data != null && data.list != null) {
            DataEntity.ListBean bean = data.list.get(position);
            if (bean != null && bean.rowShouldSticky) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the list nested under this one: the registered state whose parentRLRefId equals
     * attrs.refId. It returns the cached view while that view is alive, and null when refId is
     * empty or nothing matches.
     */
    public final TNPageRecyclerView findRefIdView() {
        if (refIdViewCache != null && refIdViewCache.get() != null) {
            return refIdViewCache.get();
        }

        String refId = attrs.refId;
        TNPageRecyclerView result = null;
        if (!TextUtils.isEmpty(refId)) {
            // The registry's iteration order is unspecified, so if several states match, which one
            // is returned is not fixed.
            for (RecyclerViewState state : RecyclerViewStateRegistry.states.values()) {
                if (!TextUtils.isEmpty(state.parentRLRefId) && state.parentRLRefId.equals(refId)) {
                    result = state.recyclerView;
                    break;
                }
            }
        }

        refIdViewCache = new WeakReference<>(result);
        return result;
    }

    /**
     * Finds the list this one is nested in: the registered state whose refId equals
     * viewState.parentRLRefId. It caches the result the same way as findRefIdView.
     */
    public final TNPageRecyclerView findParentView() {
        if (parentViewCache != null && parentViewCache.get() != null) {
            return parentViewCache.get();
        }

        String refId = viewState.parentRLRefId;
        TNPageRecyclerView result = null;
        if (!TextUtils.isEmpty(refId)) {
            for (RecyclerViewState state : RecyclerViewStateRegistry.states.values()) {
                if (!TextUtils.isEmpty(state.refId) && state.refId.equals(refId)) {
                    result = state.recyclerView;
                    break;
                }
            }
        }

        parentViewCache = new WeakReference<>(result);
        return result;
    }

    @Override
    public final int getItemCount() {
        // A null data object, a null list and an empty list all count as zero rows.
        if (data == null || data.list == null || data.list.isEmpty()) {
            return 0;
        }
        return data.list.size();
    }

    @Override
    public final int getItemViewType(int position) {
        DataEntity.ListBean bean = data.list.get(position);
        // 已分配过类型的条目直接复用
        for (DataEntity.ListBean target : viewTypes.keySet()) {
            if (target.equals(bean)) {
                return viewTypes.get(target);
            }
        }
        int type;
        // 支持悬停, 悬停行统一使用 -10000
        if (isRowSticky(position)) {
            type = -10000;
        } else {
            // Each new non-sticky row gets a new type, so an ordinary holder is only reused for
            // rows equal to the one that created its type.
            type = nextViewType.getAndIncrement();
        }
        viewTypes.put(bean, type);
        return type;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TNPageViewHolder viewHolder = (TNPageViewHolder) holder;
        // Positions past the end of the list leave the holder unbound.
        if (data.list != null && data.list.size() > position) {
            DataEntity.ListBean listBean = data.list.get(position);
            if (listBean != null) {
                TNPageRecyclerContainer container = viewHolder.getContainer();
                String refId = attrs.refId;
                container.containerId = listBean.containerId;
                // The wrapper is built once and cached on the row, so later binds reuse it.
                if (listBean.dataWrapper == null) {
                    listBean.dataWrapper = TNDataUtils.Companion.generateDataWrapper(listBean.data);
                }
                container.dataWrapper = listBean.dataWrapper;
                ITNCardContainer cardContainer = container.cardContainer;
                // Without a card container, only containerId and the wrapper are updated.
                if (cardContainer != null) {
                    // 模板不匹配时重新创建卡片
                    boolean replaced = false;
                    if (!cardContainer.checkTemplateMatch(listBean.templateId)) {
                        ITNPageContainer pageContainer = container.pageContainer.get();
                        Activity activity = (Activity) container.getContext();
                        ITNCardContainer newCard = container.createCardContainer(container.tnContext, pageContainer, listBean, activity, refId);
                        // If no card can be created for the new template, the old card stays and
                        // still receives the new data.
                        if (newCard != null) {
                            container.cardContainer = newCard;
                            replaced = true;
                        }
                    }
                    container.cardContainer.loadData(listBean.dataWrapper, new PageLoadCallback());
                    View rootView = container.cardContainer.getRootView();
                    // The root is added only when it has no parent. After a replacement, the old
                    // card's views are removed first, so the new root becomes the only child.
                    if (rootView.getParent() == null) {
                        if (replaced) {
                            container.removeAllViews();
                        }
                        container.addView(rootView, 0);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Once a sticky holder exists it is returned for later sticky requests while its view is
        // not attached to this list. It is resized to the current header view's width and height.
        if (type == -10000 && headerHolder != null && headerHolder.itemView.getParent() != parent) {
            // 固定Header, 避免循环创建
            if (headerInfo != null && headerInfo.headerView != null) {
                View row = headerInfo.headerView;
                int width = row.getWidth();
                int height = row.getHeight();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                headerHolder.itemView.setLayoutParams(params);
            }
            return headerHolder;
        }

        // 取最后一个对应该类型的条目
        DataEntity.ListBean targetNode = null;
        // HashMap order is unspecified, so when several rows share this type, the one kept is
        // whichever the loop visits last.
        for (DataEntity.ListBean target : viewTypes.keySet()) {
            if (target != null && viewTypes.get(target) == type) {
                targetNode = target;
            }
        }

        // 通过RecycledView的width以及计算, 获得容器的size
        int size = 0;
        // Take the width without paddings, split it into spanCount columns, multiply by the row's
        // span, then subtract the side margins in pixels. For example, width 1080, paddings 20 and
        // 20, spanCount 2 and span 1 give 1040 / 2 * 1 = 520. Division comes first, so a width of
        // 1081 also gives 520. The size stays 0 when there is no row or RecyclerView.
        if (targetNode != null && viewState.recyclerView != null) {
            View view = viewState.recyclerView;
            size = view.getWidth() - paddingStart - paddingEnd;
            size = size / spanCount * targetNode.span;
            DataEntity.StyleBean style = targetNode.style;
            if (style != null) {
                size = (int) (size - TaroNativeUtils.dp2px(style.marginLeft) - TaroNativeUtils.dp2px(targetNode.style.marginRight));
            }
        }
        // The parent's context is cast to Activity, so the list must live in an Activity.
        TNPageRecyclerContainer container = new TNPageRecyclerContainer(tnContext, pageId, targetNode, (Activity) parent.getContext(), size, attrs.refId);
        container.setPageAdapter(this);
        if (type == -10000) {
            HeaderViewHolder stickyHolder = new HeaderViewHolder(container);
            // Only the first sticky holder is stored. Later ones, created while it is attached to
            // this list, are returned but not kept.
            if (headerHolder == null) {
                headerHolder = stickyHolder;
            }
            return stickyHolder;
        }
        return new ItemViewHolder(container);
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        final TNPageViewHolder viewHolder = (TNPageViewHolder) holder;

        super.onViewAttachedToWindow(viewHolder);
        // Margins and span are applied on attach, from the row at the holder's layout position.
        if (data == null || data.list == null || data.list.isEmpty()) {
            return;
        }
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        final int position = viewHolder.getLayoutPosition();
        if (position < this.data.list.size()) {
            DataEntity.ListBean bean = this.data.list.get(position);
            if (bean != null) {
                if (bean.style != null && (bean.style.marginLeft != 0 || bean.style.marginRight != 0
                        || bean.style.marginTop != 0 || bean.style.marginBottom != 0)) {
                    // The cast requires MarginLayoutParams. When all four margins are zero, the
                    // params are left as they are.
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                    marginParams.setMargins((int) TaroNativeUtils.dp2px(bean.style.marginLeft)
                            , (int) TaroNativeUtils.dp2px(bean.style.marginTop)
                            , (int) TaroNativeUtils.dp2px(bean.style.marginRight)
                            , (int) TaroNativeUtils.dp2px(bean.style.marginBottom));
                }
                // In a staggered grid, a row is full span exactly when its span equals spanCount,
                // e.g. span 2 with spanCount 2; any other span sets it back to not full span.
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(bean.span == spanCount);
                }
            }
        }
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Recycling adds nothing beyond the base adapter's behaviour.
        super.onViewRecycled((TNPageViewHolder) holder);
    }
}
