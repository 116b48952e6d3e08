/*
 * Drives a RecyclerView of floor entities. bindView attaches a staggered grid layout manager and a
 * BabelFloorAdapter built over the shared type pool. setData replaces both with fresh instances
 * for a whole list, while addList appends through the current adapter. The type pool maps template
 * ids to entity classes and view providers and is filled by installAll. The BabelScope built in
 * the constructor carries an IFloorUI callback object, which lets floors reach the context,
 * recycler view, layout-manager features and adapter notifications that this engine owns. bindView
 * must run before setData and addList: setData returns early while no RecyclerView is bound, and
 * addList needs the adapter that bindView creates.
 */
package com.jd.lib.babel.babellist.multitype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.babel.babellist.interfaces.ICorrectionTotalDy;
import com.jd.lib.babel.babellist.interfaces.ISendPageEvent;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.view.adapter.BabelFloorAdapter;
import com.jd.lib.babel.babellist.view.layoutManager.BabelStaggeredGridLayoutManager;
import com.jd.lib.babel.ifloor.entity.BabelScope;
import com.jd.lib.babel.ifloor.entity.PageInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IEngine接口的实现类
 */
public class BaseEngine implements IEngine {
    /**
     * Replaced by bindView and setData, and null before bindView; the engine's own notify methods
     * check for null before using it.
     */
    protected BabelFloorAdapter adapter;
    protected Context mContext;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView mRecyclerView;
    protected View mFooter;
    /**
     * Last floor of the most recent non-empty list; together with isFloorLoadFinish it decides
     * whether the footer is shown.
     */
    protected BaseFloorEntity lastFloorEntity;
    /**
     * Written by setData from its refresh flag and by addList from isLoadFinish, then read by
     * shouldRemoveFooter.
     */
    public boolean isFloorLoadFinish = false;
    protected TypePool mTypePool;
    private ISendPageEvent mSendPageEvent;
    private PageInfo mPageInfo;
    public long onResumeTime;
    private BabelScope mBabelScope;
    private boolean enableReportScrollRecord;
    private int maxChangeHeight;
    private boolean forbidTabFloat = false;
    private boolean disablePageSticky = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean hasInstall = new AtomicBoolean(false);//表示是否已调用{@link #installAll}方法

    public BaseEngine(Context context, ISendPageEvent sendPageEvent, PageInfo babelScopePageInfo) {
        this.mContext = context;
        this.mSendPageEvent = sendPageEvent;
        this.mPageInfo = babelScopePageInfo;
        this.mTypePool = new MultiTypePool();
        this.mBabelScope = new BabelScope();
        // The scope holds the same PageInfo instance that was passed in, and a blank PageInfo
        // replaces a null one so floors never see a null pageInfo.
        this.mBabelScope.pageInfo = babelScopePageInfo;
        if (babelScopePageInfo != null) {
            this.mBabelScope.pageInfo.topOfHomePage = this.mPageInfo.topOfHomePage;
        } else {
            this.mBabelScope.pageInfo = new PageInfo();
        }
        // Each callback reads the engine's fields when it is called, so it follows a recycler
        // view, layout manager or adapter that bindView or setData swaps in later.
        this.mBabelScope.iFloorUI = new IFloorUI() {
            @Override
            public Context getContext() {
                return mContext;
            }

            @Override
            public RecyclerView getRecyclerView() {
                return mRecyclerView;
            }

            @Override
            public void addChildRef(@NonNull IFloorUI.ChildViewRef childViewRef) {
                // References are kept only when the layout manager can collect them; otherwise the
                // call does nothing.
                if (mLayoutManager instanceof IChildViewRefCollector)
                    ((IChildViewRefCollector) mLayoutManager).saveFloatTabReference(childViewRef);
            }

            @Override
            public void refreshScrollRecords() {
                // Needs both the flag and a layout manager that can report scroll records.
                if (enableReportScrollRecord && mLayoutManager instanceof IScrollRecordsReporter) {
                    ((IScrollRecordsReporter) mLayoutManager).refreshScrollRecords();
                }
            }

            @Override
            public int getCorrectionTotalDy(int dy, int firstVisibleItemPosition, int lastVisibleItemPosition) {
                return BaseEngine.this.getCorrectionTotalDy(dy, firstVisibleItemPosition, lastVisibleItemPosition);
            }

            @Override
            public void notifyDataSetChanged(boolean calculateFirstPosition) {
                if (calculateFirstPosition) {
                    adapter.calculateFirstPosition();
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void notifyItemRangeInserted(boolean calculateFirstPosition, int positionStart, int itemCount) {
                if (calculateFirstPosition) {
                    adapter.calculateFirstPosition();
                }
                adapter.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void notifyItemRangeChanged(int positionStart, int itemCount) {
                // Unlike the insert and full-refresh callbacks, this one always recomputes first
                // positions before notifying.
                adapter.calculateFirstPosition();
                adapter.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public int getPageScrollState() {
                // Reports idle while no RecyclerView is bound.
                return mRecyclerView == null ? RecyclerView.SCROLL_STATE_IDLE : mRecyclerView.getScrollState();
            }

            @Override
            public boolean isForbidTabFloat() {
                return forbidTabFloat;
            }

            @Override
            public boolean isDisablePageSticky() {
                return disablePageSticky;
            }

            @Override
            public List<BaseFloorEntity> getCurrentLayoutData() {
                return adapter.getData();
            }
        };

    }

    /**
     * Returns the final element, or null for a null or empty list; for example, a list of three
     * floors yields the one at index 2.
     */
    private BaseFloorEntity getLastEntity(List<BaseFloorEntity> baseFloorEntities) {
        int length = 0;
        if (baseFloorEntities != null) {
            length = baseFloorEntities.size();
        }
        if (length > 0) {
            return baseFloorEntities.get(length - 1);
        }
        return null;
    }

    public TypePool getTypePool() {
        return mTypePool;
    }

    @Override
    public BabelScope getBabelScope() {
        return mBabelScope;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 初始化单个楼栋注册
     */
    private void installFloorRegistry() {
        mTypePool.registerFloorEntity("ipaas_community_template", "com.jd.lib.babel.babellist.model.entity.DiversifyOpenFloorEntity");
    }

    /**
     * Registers the entity class and the view provider under the same template id, so the entity
     * and its view both resolve from that id.
     */
    public void installDefaultRegistry() {
        installFloorRegistry();
        mTypePool.register("ipaas_community_template", new provider.CommunityTemplateProvider());
    }

    public void installAll() {
        // getAndSet lets only the first call install, even when two threads call at once.
        if (hasInstall.getAndSet(true)) {//已经调用过{@link #installAll}了
            return;
        }
        installDefaultRegistry();
    }

    /**
     * Passing true clears the flag so the next installAll registers. Passing false marks
     * installation as done, so installAll does nothing.
     */
    public void setInstallAllDelay(boolean delay) {
        hasInstall.set(!delay);
    }


    public void installRegistry(@NonNull String cid, @NonNull BaseItemViewProvider baseItemViewProvider) {
        if (mTypePool != null) {
            mTypePool.register(cid, baseItemViewProvider);
        }
    }

    /**
     * 刷新所有楼栋数据
     */
    @Override
    public void notifyDataSetChanged() {
        notifyDataSetChanged(true);
    }

    /**
     * 刷新单个楼栋数据
     *
     * @param floorEntity
     */
    public void notifyItemRangeChanged(BaseFloorEntity floorEntity) {
        // First positions are recomputed before the floor's start position and item count are read
        // for the notify range.
        if (adapter != null && floorEntity != null) {
            adapter.calculateFirstPosition();
            adapter.notifyItemRangeChanged(floorEntity.getFirstItemPosition(), floorEntity.getItemTotalCount());
        }
    }

    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (adapter != null) {
            adapter.calculateFirstPosition();
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }
    }

    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        notifyItemRangeInserted(true, positionStart, itemCount);
    }

    public void notifyItemRangeInserted(boolean calculateFirstPosition, int positionStart, int itemCount) {
        if (adapter != null) {
            if (calculateFirstPosition) {
                adapter.calculateFirstPosition();
            }
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /**
     * 刷新所有楼栋数据
     */
    public void notifyDataSetChanged(boolean calculateFirstPosition) {
        if (adapter != null) {
            if (calculateFirstPosition) {
                adapter.calculateFirstPosition();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新所有楼栋数据<post>
     */
    public void notifyDataSetChangedPost() {
        if (mRecyclerView == null) {
            return;
        }
        // RecyclerView throws if notified while computing layout, so the refresh is posted to run
        // after the current layout pass.
        if (mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(() -> notifyDataSetChanged(true));
        } else {
            notifyDataSetChanged(true);
        }
    }

    /**
     * 楼栋数据分组处理，默认原样返回
     *
     * @param data 当前楼栋数据
     */
    public List<BaseFloorEntity> dealGroup(List<BaseFloorEntity> data, boolean refresh) {
        // Subclass hook; the list it returns becomes the adapter data and the source of
        // lastFloorEntity.
        return data;
    }

    /**
     * 楼栋加载完成且存在最后一个楼栋时，不显示Footer
     */
    public boolean shouldRemoveFooter(BaseFloorEntity lastFloorEntity) {
        // For example, a finished load that ends on a floor gives true and the footer is dropped;
        // an unfinished load or a null last floor keeps the footer.
        return isFloorLoadFinish && lastFloorEntity != null;
    }

    public void setItemDecoration() {
    }

    public void setMaxChangeHeight(int maxChangeHeight) {
        this.maxChangeHeight = maxChangeHeight;
    }

    public int getCorrectionTotalDy(int dy, int firstVisibleItemPosition, int lastVisibleItemPosition) {
        // Returns dy unchanged when the layout manager cannot correct it.
        if (mLayoutManager != null && mLayoutManager instanceof ICorrectionTotalDy) {
            return ((ICorrectionTotalDy) mLayoutManager).getCorrectionTotalDy(dy, firstVisibleItemPosition, lastVisibleItemPosition);
        }
        return dy;
    }

    public void resetChildTopData() {
        if (mLayoutManager != null && mLayoutManager instanceof ICorrectionTotalDy) {
            ((ICorrectionTotalDy) mLayoutManager).resetChildTopData();
        }
    }

    public void bindView(@NonNull RecyclerView recyclerView, View footer) {
        // Detaches the adapter from the previously bound view before switching to the new one.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        mRecyclerView = recyclerView;
        mRecyclerView.setItemAnimator(null);
        mFooter = footer;
        // The layout manager is set before the adapter. The first adapter starts with no data, and
        // it gets the footer unless shouldRemoveFooter says otherwise.
        resetLayoutManager(true);
        getNewAdapter(null);
        mRecyclerView.setAdapter(adapter);
        setItemDecoration();
    }


    public void resetLayoutManager(boolean isFeatureUse) {
        // Always a new instance, so float-tab references and child-top data held by the previous
        // layout manager are dropped.
        mLayoutManager = new BabelStaggeredGridLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void getNewAdapter(@Nullable List<BaseFloorEntity> list) {
        // The footer is passed as null when shouldRemoveFooter is true, so a finished list is
        // built without a footer view.
        adapter = new BabelFloorAdapter(mContext, mTypePool, shouldRemoveFooter(lastFloorEntity) ? null : mFooter, list, this);
    }

    /**
     * 获取模块对应的位置
     *
     * @param positionId 模块Id
     * @return 返回模块的所在位置，adapter为空时返回0
     */
    public int getPositionWithModuleId(String positionId) {
        if (adapter != null) {
            return adapter.getPositionWithModuleId(positionId);
        }
        return 0;
    }

    public void setData(@Nullable List<BaseFloorEntity> data, boolean refresh, boolean isFeatureUse) {
        // Recorded before the guard, so even a call that returns early changes the footer
        // decision.
        this.isFloorLoadFinish = refresh;
        if (mRecyclerView == null || data == null || data.isEmpty()) {
            return;
        }
        if (mLayoutManager != null) {//重置子楼栋缓存数据
            // Clears cached child-top data on the old layout manager before it is replaced below.
            resetChildTopData();
        }
        if (adapter != null) {
            // Releases the outgoing adapter before a new one takes its place.
            adapter.onDestroy();
        }
        List<BaseFloorEntity> floors = dealGroup(data, true);
        // Must precede getNewAdapter, which reads lastFloorEntity to decide on the footer.
        lastFloorEntity = getLastEntity(floors);
        resetLayoutManager(isFeatureUse);
        getNewAdapter(floors);
        mRecyclerView.setAdapter(adapter);
    }

    public void addList(List<BaseFloorEntity> floors, boolean isLoadMore, boolean isFeatureUse, boolean isLoadFinish) {
        this.isFloorLoadFinish = isLoadFinish;
        // Before bindView there is no adapter, so the floors are dropped and only the
        // load-finished flag changes.
        if (adapter != null) {
            List<BaseFloorEntity> list = dealGroup(floors, isLoadMore);
            BaseFloorEntity realLastFloorEntity = getLastEntity(list);
            // An empty page keeps the previous last floor; for example, a final page with no
            // floors and isLoadFinish true still removes the footer.
            if (realLastFloorEntity != null) {
                lastFloorEntity = realLastFloorEntity;
            }
            boolean shouldRemoveFooter = shouldRemoveFooter(lastFloorEntity);
            adapter.addList(list, isLoadMore, isFeatureUse, shouldRemoveFooter);
        }
    }

    public BabelFloorAdapter getAdapter() {
        return adapter;
    }

    public BaseFloorEntity getLastFloorEntity() {
        return lastFloorEntity;
    }


    /**
     * One setter drives both flags, so disabling page sticky also forbids the floating tab.
     */
    public void setDisablePageSticky(boolean disablePageSticky) {
        this.disablePageSticky = disablePageSticky;
        this.forbidTabFloat = disablePageSticky;
    }
}
