/*
 * Creates TNViewPager instances and keeps each one's ViewPagerState in the global StateCache. The
 * key is a random UUID stored in the view's tag, so commands reach the state only through that
 * tag. The same state is shared by the cache, an AutoPlayer that holds the pager weakly, and the
 * ViewPagerController. Commands change the AutoPlayer while holding its monitor. updateProperties
 * pushes parsed attributes into the view and the controller, and restarts auto-play when needed.
 * destroy removes the cache entry, and after that the commands find no state and do nothing.
 */
package com.jd.silk.view.viewpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.R;
import com.jd.taronative.base.TNContext;

import app.viewpager.AutoPlayer;
import app.viewpager.PageChangeListener;
import app.viewpager.StateCache;
import app.viewpager.ViewPagerController;
import app.viewpager.ViewPagerState;

import app.viewpager2.ViewPagerAttributes;
import app.viewpager2.ViewPagerEvents;
import app.viewpager2.ViewPagerProperty;
import app.viewpager2.ViewPagerStyles;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class TNViewPagerManager extends TNViewManager<TNViewPager, ViewPagerProperty> {
    private static final String TAG = "TNViewPagerManager";

    @Override
    public int getCode() {
        return 12;
    }

    @Override
    public void receiveCommand(TNViewPager tnViewPager, String cmd, TNContext bridge, JSONArray jsonArray) {
        // The bridge is not needed by any command branch, so only the view and cmd are checked.
        if (cmd == null || tnViewPager == null) return;
        switch (cmd) {
            case "stopAutoPlay":
                // 停止自动播放
                dealStopPlay(tnViewPager);
                break;
            case "startAutoPlay":
                //开始自动播放
                dealAutoPlay(tnViewPager);
                break;
            case "flipPage":
                //翻页
                dealFlipPage(tnViewPager, jsonArray);
                break;
            default:
                new StringBuilder().append("ref cmd:").append(cmd).append(" not found!");
        }
    }

    private void dealStopPlay(@NonNull TNViewPager tnViewPager) {
        // The view has a key only if createViewInstance made it. A missing key or an
        // already-removed entry makes the command do nothing.
        final String key = (String) tnViewPager.getTag(R.id.tn_view_pager_cache_id);
        final ViewPagerState state = key == null ? null : StateCache.cache.get(key);
        if (state != null) {
            final AutoPlayer autoPlayer = state.autoPlayer;
            if (autoPlayer != null) {
                // Holding the player's monitor keeps these steps from interleaving with
                // startAutoPlay and with the restart check in updateProperties.
                synchronized (autoPlayer) {
                    autoPlayer.state.attrs.autoplay = false;
                    // Passing null removes every pending callback and message on the handler, so
                    // no queued page turn fires after the stop.
                    autoPlayer.handler.removeCallbacksAndMessages(null);
                    // The snapshot is taken after autoplay is cleared but before scrollType
                    // changes. updateProperties later compares it with the state to decide whether
                    // to restart the player.
                    autoPlayer.snapshot = autoPlayer.state.copy();
                    autoPlayer.state.scrollType = 1;
                    autoPlayer.running.compareAndSet(true, false);
                }
            }
        }
    }

    private void dealAutoPlay(@NonNull TNViewPager tnViewPager) {
        final String key = (String) tnViewPager.getTag(R.id.tn_view_pager_cache_id);
        final ViewPagerState state = key == null ? null : StateCache.cache.get(key);
        if (state != null) {
            final AutoPlayer autoPlayer = state.autoPlayer;
            if (autoPlayer != null) {
                synchronized (autoPlayer) {
                    final ViewPagerState playerState = autoPlayer.state;
                    // 只有多于一页时才开始轮播
                    if (playerState.size > 1) {
                        playerState.attrs.autoplay = true;
                        // scheduleNext is called whether or not the flag was already true.
                        autoPlayer.running.compareAndSet(false, true);
                        autoPlayer.scheduleNext();
                    }
                }
            }
        }
    }

    private void dealFlipPage(@NonNull TNViewPager tnViewPager, JSONArray args) {
        if (args != null && args.length() > 0) {
            JSONObject argObj = args.optJSONObject(0);
            if (argObj == null) {
                return;
            }
            //动画效果
            boolean animated = argObj.optBoolean("animated", true);
            //跳转的页索引
            int position = argObj.optInt("position", 0);
            RecyclerView.Adapter adapter = tnViewPager.getAdapter();
            if (adapter != null) {
                // The range check uses the adapter's item count before any circular mapping. An
                // out-of-range index is ignored without a reply.
                if (position < 0 || position >= adapter.getItemCount()) {
                    return;
                }
                final String key = (String) tnViewPager.getTag(R.id.tn_view_pager_cache_id);
                final ViewPagerState state = key == null ? null : StateCache.cache.get(key);
                if (state != null
                        && state.attrs != null
                        && state.attrs.circular) {
                    // The real index is moved by the same distance in the virtual range. For
                    // example, with virtualPosition 1002, realPosition 2 and a request for 0, the
                    // result is 1002 - (2 - 0) = 1000.
                    position = state.virtualPosition - (state.realPosition - position);
                }
                tnViewPager.setCurrentItem(position, animated);
            }

        }
    }

    private void removeStateCache(@NonNull TNViewPager tnViewPager) {
        final Object tag = tnViewPager.getTag(R.id.tn_view_pager_cache_id);
        if (tag != null) {
            final String key = (String) tag;
            StateCache.cache.remove(key);
        }
    }

    @Override
    public void destroy(TNViewPager tnViewPager) {
        if(tnViewPager != null){
            removeStateCache(tnViewPager);
        }
    }

    @NonNull
    @Override
    public TNViewPager createViewInstance(@NonNull TNContext bridge, ViewPagerProperty viewPagerProperty) {
        // Each pager gets its own key, so the commands and destroy reach only its own state.
        final String cacheKey = UUID.randomUUID().toString();
        final Context context = bridge.getContext();
        if (Objects.isNull(context)) {
            // The check fails before anything is cached, so a failed creation leaves no entry
            // behind.
            throw new IllegalArgumentException("create TNViewPager fail! context is null");
        }
        final TNViewPager pager = new TNViewPager(context);
        pager.setTag(R.id.tn_view_pager_cache_id, cacheKey);
        final ViewPagerState state = new ViewPagerState();
        // The player holds the pager weakly. The state object itself is shared, not copied.
        state.autoPlayer = new AutoPlayer(new WeakReference<>(pager), state);
        if (cacheKey != null) {
            StateCache.cache.put(cacheKey, state);
        }
        // The controller is set before the view is returned, so it exists before attach or touch
        // events read it.
        pager.setTnViewPagerControl(new ViewPagerController(bridge, pager, state));
        configPrefetchAndViewCache(pager);
        return pager;
    }

    @Override
    public ViewPagerProperty parseData(TNContext cxt, JSONObject pageProperty) {
        ViewPagerProperty viewPagerProperty = new ViewPagerProperty(pageProperty);
        viewPagerProperty.parseProperty(cxt);
        return viewPagerProperty;
    }

    @Override
    public void updateSize(TNContext cxt, TNViewPager tnViewPager, int w, int h, int left, int top, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        tnViewPager.updateSize(left, top, w, h, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void updateProperties(TNContext cxt, TNViewPager tnViewPager, ViewPagerProperty viewPagerProperty, boolean ignoreId) {
        tnViewPager.attrs = (ViewPagerAttributes) viewPagerProperty.getAttributes();
        tnViewPager.styles = (ViewPagerStyles) viewPagerProperty.getStyles();
        tnViewPager.events = (ViewPagerEvents) viewPagerProperty.getEvents();
        // Background colour is applied only when styles were parsed.
        BaseViewStyles style = tnViewPager.getStyles();
        if (style != null) {
            tnViewPager.setBackgroundColor(style.backgroundColor);
        }

        //将视图属性和事件属性交给 ViewPagerController
        final ViewPagerController controller = tnViewPager.controller;
        controller.pageAttrs = controller.pager.getAttrs();
        controller.eventAttrs = controller.pager.getEvents();

        //解析视图属性
        if (controller.pageAttrs != null) {
            // 设置方向
            final int dir = controller.pageAttrs.vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
            controller.pager.setOrientation(dir);
            // 判断adapter是否存在，是否需要重新绑定数据
            if (Objects.nonNull(controller.adapter) && !(controller.adapter.loop == controller.pageAttrs.circular)) {
                controller.bindAdapter();
                controller.resetPosition();
            }
            // 检查当前是否有更新展示起始页
            if (Objects.nonNull(controller.adapter)) {
                // This compares with the previous attributes, so it must come before state.attrs
                // is replaced below.
                if ((controller.state.attrs != null && controller.state.attrs.initialPageIndex != controller.pageAttrs.initialPageIndex)) {
                    controller.resetPosition();
                }
            }
            // 同步嵌套滚动设置
            if (controller.pager.getRecyclerView().isNestedScrollingEnabled() != controller.pageAttrs.scrollSpeedEnabled) {
                controller.pager.getRecyclerView().setNestedScrollingEnabled(controller.pageAttrs.scrollSpeedEnabled);
            }
            // 更新一下属性
            controller.state.attrs = controller.pageAttrs;
            final AutoPlayer autoPlayer = controller.state.autoPlayer;
            // 判断是否有必要重启轮播
            synchronized (autoPlayer) {
                // A restart happens only if a stop left a snapshot and the current state differs
                // from it.
                if (autoPlayer.snapshot != null && autoPlayer.snapshot.differs(autoPlayer.state)) {
                    autoPlayer.stop();
                    autoPlayer.start();
                }
            }
        }
        if (controller.eventAttrs != null) {
            PageChangeListener listener = controller.pageListener;
            // The listener is registered only once. Later updates only swap its event attributes,
            // so a page change is never reported twice.
            if (listener == null) {
                listener = new PageChangeListener(controller.state, controller.contextRef, controller.eventAttrs, controller.views, controller.pager);
                controller.pageListener = listener;
                controller.pager.registerOnPageChangeCallback(listener);
            } else {
                listener.attrs = controller.eventAttrs;
            }

        }

    }


    private void configPrefetchAndViewCache(@NonNull TNViewPager pager) {
        // 关闭视图缓存与预取
        final RecyclerView rv = pager.getRecyclerView();
        final RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // No off-screen items are cached or prefetched, so a page's item is bound again each time
        // it comes back into view.
        rv.setItemViewCacheSize(0);
        if (lm != null) {
            lm.setItemPrefetchEnabled(false);
        }
    }

}
