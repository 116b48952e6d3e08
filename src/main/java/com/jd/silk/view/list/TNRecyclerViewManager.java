/*
 * Creates and updates the list view. Creation makes a RecyclerState, registers it in StateRegistry
 * under a random id stored as a view tag, and attaches a ListController. updateProperties can run
 * many times. It copies the parsed parts onto the view, creates the layout manager, the snap
 * helper and the scroll listener only the first time, and then refreshes their settings.
 * receiveCommand handles scroll-to-position and visible-range queries, and destroy removes the
 * registered state.
 */
package com.jd.silk.view.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listtouch.AutoScrollController;
import app.listtouch.ListController;
import app.listtouch.LoadMoreScrollListener;
import app.listtouch.RecyclerState;
import app.listtouch.StateRegistry;

import app.listconfig.RecyclerViewAttributes;
import app.listconfig.RecyclerViewEvents;
import app.listconfig.RecyclerViewProperty;
import app.listconfig.RecyclerViewStyles;

public class TNRecyclerViewManager extends TNViewManager<TNRecyclerView, RecyclerViewProperty> {

    private static final String TAG = "TNRecyclerViewManager";


    @NonNull
    @Override
    public TNRecyclerView createViewInstance(@NonNull TNContext context, RecyclerViewProperty data) {
        // The id keys this view's state in StateRegistry and is stored as a tag so that destroy
        // can find the entry again.
        String uuid = UUID.randomUUID().toString();
        Context taroContext = context.getContext();
        // Fails fast when the TNContext has no Android Context, because the view cannot be built
        // without one.
        if (taroContext == null) {
            throw new IllegalArgumentException("create TNRecyclerView fail! context is null");
        }
        TNRecyclerView view = new TNRecyclerView(taroContext);

        view.setTag(R.id.tn_list_cache_id, uuid);
        RecyclerState sn = new RecyclerState();

        // The controller gets the view through a WeakReference, so holding the controller does not
        // keep the view from being collected.
        sn.playControl = new AutoScrollController(new WeakReference<>(view), sn);
        if (uuid != null) {
            StateRegistry.states.put(uuid, sn);
        }

        // recyclerControl must be set before the view receives touches or is attached, because
        // TNRecyclerView reads it without null checks.
        view.setRecyclerControl(new ListController(context, view, sn));
        // With a cache size of 0, item views scrolled off screen are not kept in the per-position
        // cache and must be bound again when they return.
        view.setItemViewCacheSize(0);
        return view;
    }

    @Override
    public void destroy(TNRecyclerView view) {
        if (view != null) {
            removeStateCache(view);
        }
    }

    private void removeStateCache(TNRecyclerView view) {
        // A view without the tag has nothing registered, so removal is skipped.
        Object cacheId = view.getTag(R.id.tn_list_cache_id);
        if (cacheId != null) {
            String id = (String) cacheId;
            StateRegistry.states.remove(id);
        }
    }

    @Override
    public RecyclerViewProperty parseData(TNContext context, JSONObject json) {
        RecyclerViewProperty parser = new RecyclerViewProperty(json);
        parser.parseProperty(context);
        return parser;
    }


    @Override
    public void updateProperties(TNContext context, TNRecyclerView view, RecyclerViewProperty property, boolean force) {

        // These assignments must come first, because the controller reads attrs and events back
        // through the view's getters just below.
        view.property = property;
        view.styles = (RecyclerViewStyles) property.getStyles();
        view.attrs = (RecyclerViewAttributes) property.getAttributes();
        view.events = (RecyclerViewEvents) property.getEvents();
        if (view.styles != null) {
            view.setBackgroundColor(view.styles.backgroundColor);
        }
        ListController listControl = view.recyclerControl;
        listControl.listConfig = listControl.recyclerView.getAttrs();
        listControl.autoScroll = listControl.recyclerView.getEvents();
        RecyclerViewAttributes listConfig = listControl.listConfig;
        if (listConfig != null) {
            // Grids with two or more spans never autoplay; this overwrites the parsed flag.
            if (listConfig.spanCount >= 2) {
                listConfig.autoplay = false;
            }
            listControl.state.attrs = listConfig;
            //设置recycler 属性值
            int orientation = listConfig.orientation == 1 ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
            // The layout manager type is chosen only on the first update. Example: first spanCount
            // 1 gives a linear manager, and a later spanCount 3 keeps that linear manager,
            // changing only its orientation.
            if (listControl.layoutManager == null) {
                if (listConfig.spanCount <= 1) {
                    listControl.layoutManager = new TNRecyclerLinearLayoutManger(listControl.recyclerView.getContext(), orientation, false);
                } else {
                    listControl.layoutManager = new TNRecyclerGridLayoutManager(listControl.recyclerView.getContext(), listConfig.spanCount, orientation, false);
                }
            } else {
                listControl.layoutManager.setOrientation(orientation);
            }
            // attrs is refreshed on every update so scroll enable, speed and mode follow the
            // newest properties; only the two manager types are ever created here, so the else
            // branch is the grid one.
            if (listControl.layoutManager instanceof TNRecyclerLinearLayoutManger) {
                ((TNRecyclerLinearLayoutManger) listControl.layoutManager).attrs = listControl.state.attrs;

            } else {
                ((TNRecyclerGridLayoutManager) listControl.layoutManager).attrs = listControl.state.attrs;
            }
            listControl.recyclerView.setLayoutManager(listControl.layoutManager);


            // The pager snap helper is added at most once, when pagingEnabled is first true;
            // nothing here detaches it later.
            if (listControl.snapHelper == null) {
                if (listConfig.pagingEnabled) {
                    //增加分页功能
                    listControl.snapHelper = new PagerSnapHelper();
                    listControl.snapHelper.attachToRecyclerView(listControl.recyclerView);
                }
            }

            //嵌套滑动改变
            if (listControl.recyclerView.isNestedScrollingEnabled() != listConfig.nestScroll) {
                //设置是否嵌套滑动
                listControl.recyclerView.setNestedScrollingEnabled(listConfig.nestScroll);
            }
            //设置view 边界回弹效果
            int bounceMode = listConfig.bounces ? RecyclerView.OVER_SCROLL_ALWAYS : RecyclerView.OVER_SCROLL_NEVER;
            if (listControl.recyclerView.getOverScrollMode() != bounceMode) {
                listControl.recyclerView.setOverScrollMode(bounceMode);
            }

            //满足条件时重启自动播放
            AutoScrollController playControl = listControl.state.playControl;
            // Stop then start, under the controller's lock, so playback that canAutoPlay allows
            // restarts under the newly applied attributes.
            synchronized (playControl) {
                RecyclerState playState = playControl.state;
                if (playState != null && playState.canAutoPlay(playControl.recyclerRef)) {
                    playControl.stop();
                    playControl.start();
                }
            }
        }

        RecyclerViewEvents event = listControl.autoScroll;
        if (event != null) {
            // scrollHelper needs the events so that onTouchEvent can find the overscroll event id.
            listControl.scrollHelper.autoScroll = event;
            if (listControl.scrollListener == null) {
                //新增滚动事件
                long taroRootId = (long) listControl.recyclerView.getTag(R.id.tn_view_id);
                listControl.scrollListener = new LoadMoreScrollListener(listControl, listControl.context, listControl.autoScroll, listControl.state, taroRootId);
                listControl.recyclerView.addOnScrollListener(listControl.scrollListener);
            } else {
                // Later updates swap the config on the existing listener instead of adding a
                // second one.
                listControl.scrollListener.eventConfig = event;
            }
        }
    }


    @Override
    public void updateSize(TNContext context, TNRecyclerView view, int width, int height, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Maps the manager's width, height, left, top order onto the view's left, top, width,
        // height order.
        view.updateSize(left, top, width, height, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void receiveCommand(TNRecyclerView containerView, String cmd, TNContext context, JSONArray value) {
        if (null == cmd) {
            return;
        }
        switch (cmd) {
            case "scrollToPosition":
                dealScrollToPosition(containerView,value);
                break;
            case "getListItemVisible":
                getListItemVisible(containerView, context, value);
                break;
            case "getListItemVisibleSync":
                break;
            default:
                new StringBuilder().append("ref cmd:").append(cmd).append(" not found!");
                break;
        }
    }

    /**
     * Reads the first array element as an object; isAnimation defaults to true and position to 0.
     * Out-of-range positions are ignored. Example: with 5 items, position 5 does nothing.
     */
    private void dealScrollToPosition(final TNRecyclerView containerView, final JSONArray value) {
       if (containerView!=null && value!=null && value.length()>0){
           JSONObject param = value.optJSONObject(0);
           if (param==null){
               return;
           }
           boolean isAnimation = param.optBoolean("isAnimation",true);
           int position = param.optInt("position",0);
           RecyclerView.Adapter adapter = containerView.getAdapter();
           if (adapter!=null){
               //判断是否在adapter的范围里面
               if (position>=0 && position<adapter.getItemCount()){
                   if (isAnimation){
                       //动画模式
                       containerView.smoothScrollToPosition(position);
                   }else{
                       //非动画
                       containerView.scrollToPosition(position);
                   }
               }
           }
       }
    }

    private void getListItemVisibleSync(TNRecyclerView containerView, TNContext context) {
        if (containerView != null && context != null) {
            try {
                RecyclerView.LayoutManager layoutManager = containerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    getListVisible((LinearLayoutManager) layoutManager);
                }
            } catch (Throwable throwable) {
                new StringBuilder().append("getListItemVisibleSync:").append(throwable.getCause());
            }
        }
    }

    /**
     * The first array element is the callback id; the visible range is returned to it through
     * bridgeCallBack. Both list layout managers pass the LinearLayoutManager check.
     */
    private void getListItemVisible(TNRecyclerView containerView, TNContext context, JSONArray value) {
        if (containerView != null && context != null) {
            if (value != null && value.length() > 0) {
                try {
                    RecyclerView.LayoutManager layoutManager = containerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        JSONObject obj = getListVisible((LinearLayoutManager) layoutManager);
                        int callbackId = value.optInt(0);
                        context.bridgeCallBack(callbackId, obj);
                    }
                } catch (Throwable throwable) {
                    new StringBuilder().append("getListItemVisible:").append(throwable.getCause());
                }
            }
        }
    }

    /**
     * Collects first and last positions, both partly and fully visible; LinearLayoutManager
     * reports RecyclerView.NO_POSITION (-1) for any that have no matching item.
     */
    private JSONObject getListVisible(LinearLayoutManager manager) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        int firstVisibleItem = manager.findFirstVisibleItemPosition();
        jsonObject.put("firstVisible", firstVisibleItem);
        int firstCompletelyVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
        jsonObject.put("firstFullyVisible", firstCompletelyVisibleItem);
        int lastVisibleItem = manager.findLastVisibleItemPosition();
        jsonObject.put("lastVisible", lastVisibleItem);
        int lastCompletelyVisibleItem = manager.findLastCompletelyVisibleItemPosition();
        jsonObject.put("lastFullyVisible", lastCompletelyVisibleItem);
        return jsonObject;
    }

    @Override
    public int getCode() {
        return 10;
    }
}
