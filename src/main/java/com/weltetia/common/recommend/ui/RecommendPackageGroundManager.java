/*
 * A dropdown popup that lists groups of items, with tab names in a left list and one rendered card
 * per group in a right list. Both lists read the same packageDatas list, so the same index means
 * the same group in each. showDialog builds the views on its first call, swaps in new data when it
 * gets a different list, then shows the window at the target view's screen height and plays the
 * arrow-rotate and slide-down animations. The shared currentSelectedIndex links the two lists:
 * scrolling the right list selects the group at its top, and tapping a left tab jumps the right
 * list to that group; both paths go through updateSelectedIndex. Dismissal goes through
 * RecommendPopUpWindow.dismiss, which plays the reverse animation and removes the window after a
 * delay. A word tapped inside a card reaches the CommonListener as a "packageWordClick" event.
 */
package com.weltetia.common.recommend.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.ITNDataOperator;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendLifeCycleCallback;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewStubUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.entity.RecommendPackageGround;
import com.weltetia.common.recommend.ui.product.RecommendConstants;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.sdk.utils.DPIUtil;
import com.weltetia.tracker.EventCollector;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPackageGroundManager implements RecommendLifeCycleCallback {

    /**
     * Used both as the animation duration and as the delay before RecommendPopUpWindow really
     * removes the window, so the closing animation is fully visible before the window goes away.
     */
    private static final long DEFAULT_ANIMATION_TIME_MS = 300L;

    private ITNPageContainer pageContainer;
    private CommonListener commonListener;
    private RecommendPopUpWindow popupWindow;
    private View rootView;
    // 标题
    private View titleLayout;
    private TextView titleView;
    private View expandLeftView;
    private View expandRightView;
    private ImageView arrowView;
    /**
     * Only the animations read this field; the delayed dismiss always uses the constant, so
     * changing one without the other cuts the closing animation short or leaves a pause after it.
     */
    private long animationTime = DEFAULT_ANIMATION_TIME_MS;
    //列表布局部分
    private View contenView;
    private View listContentView;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    /**
     * Both adapters read this list by position. showDialog compares it by reference, so the lists
     * are refreshed only when a different list object is passed.
     */
    private List<RecommendPackageGround> packageDatas;
    //根据右侧列表来定义
    private int currentSelectedIndex = 0;
    private Context mContext;
    private View.OnLayoutChangeListener onLayoutChangeListener;
    /**
     * Starts as the app width in initView and is replaced by the root's measured width when it
     * changes; each card's render width is derived from it.
     */
    private int viewWidth;
    /**
     * Set only by adapterDark, which runs when the dark-mode listener fires; until then tabs use
     * the light colours.
     */
    private boolean isDarkModel = false;

    /**
     * Expects a BaseActivity, since it is cast to BaseActivity and Activity here. Registers this
     * object as a lifecycle observer so that onStop can close the popup.
     */
    private void initView(Context context) {
        pageContainer = TNPageContainer.Companion.createPageContainer(TNPageContainerConfig.Companion.createBuilder((BaseActivity) context).build());
        rootView = RecommendViewStubUtils.inflate(context, R.layout.recommend_packageground_dialog_layout, null);
        // A tap on the root area (outside the list content) closes the popup through the animated
        // dismiss.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // This registration is undone in onDestroy, which uses the context stored by the latest
        // showDialog.
        if(context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        //此处算出宽度
        viewWidth = DPIUtil.getAppWidth((Activity) context);
        titleLayout = rootView.findViewById(R.id.recommend_package_title_layout);
        titleView = rootView.findViewById(R.id.recommend_expand_title_view);
        expandLeftView = rootView.findViewById(R.id.recommend_expand_left_view);
        expandRightView = rootView.findViewById(R.id.recommend_expand_right_view);
        arrowView = rootView.findViewById(R.id.recommend_expand_arrow_view);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contenView = rootView.findViewById(R.id.recommend_package_content_layout);
        listContentView = rootView.findViewById(R.id.recommend_package_list_layout);
        leftRecyclerView = rootView.findViewById(R.id.recommend_packageground_left_view);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The left adapter shows one tab name per group; binding returns early when the list is
        // null or empty.
        leftRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return packageDatas == null ? 0 : packageDatas.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if(packageDatas == null || packageDatas.isEmpty()) {
                    return;
                }
                RecommendPackageGround packageGround = packageDatas.get(position);
                ((TabNameViewHolder)holder).onBindTabName(packageGround, position);
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = RecommendViewStubUtils.inflate(context, R.layout.recommend_package_tab_layout, null);
                return new TabNameViewHolder(itemView);
            }
        });
        // Every scroll of the tab list checks again which tabs are at least half visible for
        // exposure reporting.
        leftRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dealExpoView(leftRecyclerView);
            }
        });
        rightRecyclerView = rootView.findViewById(R.id.recommend_packageground_right_view);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The right adapter shows one card per group, reusing the card container held by each
        // holder.
        rightRecyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return packageDatas == null ? 0 : packageDatas.size();
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if(holder instanceof TabWordsViewHolder) {
                    RecommendPackageGround packageGround = packageDatas.get(position);
                    ((TabWordsViewHolder)holder).onBindTabData(packageGround, pageContainer);
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                //此处需要返回 framelayout 据此创建一个 viewholder
                FrameLayout view = new FrameLayout(parent.getContext());
                // Each section is an empty FrameLayout with bottom spacing; TabWordsViewHolder
                // adds the card's root view into it on first bind.
                view.setPadding(0, 0, 0, RecommendConstants.DP_16);
                TabWordsViewHolder viewHolder = new TabWordsViewHolder(view);
                return viewHolder;
            }
        });
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = getContentFirstVisibleItem();
                // A jump without a user scroll that ends at the list's end keeps the current tab
                // while its section is still visible, e.g. a tapped last section that cannot reach
                // the top.
                if(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)
                        && currentSelectedIndex >= pos
                        && currentSelectedIndex <= ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition()) {
                    return;
                }
                // In all other cases the group at the top of the right list becomes the selected
                // tab. For example, scrolling until group 3 is first visible selects tab 3 and
                // scrolls the left list to it; if it was already selected, nothing happens.
                updateSelectedIndex(pos);
            }
        });
        // Height is replaced on each showDialog by the caller's value.
        popupWindow = new RecommendPopUpWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // Runs after the real dismissal. It removes the layout listener added by the latest
        // showDialog and clears the dim flag that showDialog set.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //此处监听删除
                rootView.removeOnLayoutChangeListener(onLayoutChangeListener);
                ((BaseActivity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
        // Runs at the start of the overridden dismiss, before the window is removed. Both lists
        // are reset to their first item so the next show starts at the top.
        popupWindow.setOnDismissCallBackListener(new RecommendPopUpWindow.OnDismissCallBackListener() {
            @Override
            public void onDismissCallback() {
                //此处为点击外部/user dismiss 弹窗后的回调，既可以做动画，也可以做其他
                onDismissAnimation();
                leftRecyclerView.scrollToPosition(0);
                rightRecyclerView.scrollToPosition(0);
            }
        });
        // A background drawable together with outside touches is what lets a tap outside the
        // window close it; that close also goes through the overridden dismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        //此处做个效果 -> 背景变暗
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    //切换 item view, mta 上报
    public class TabNameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept for the exposure report, which needs the position the item was bound at.
         */
        private int viewHolderPosition;
        TextView tabNameView;
        private RecommendPackageGround packageGround;
        public TabNameViewHolder(@NonNull View itemView) {
            super(itemView);
            tabNameView = itemView.findViewById(R.id.recommend_package_tabname_view);
        }

        //绑定 view， 绑定 code
        public void onBindTabName(RecommendPackageGround packageGround, int position) {
            // The click listener captures this bind's position, so a recycled view always reacts
            // for the group it currently shows.
            try {
                this.packageGround = packageGround;
                viewHolderPosition = position;
                tabNameView.setText(packageGround.tabName);
                int color;
                // The selected tab is always red; other tabs are grey, with a lighter grey in dark
                // mode.
                if(currentSelectedIndex == position) {
                    color = Color.parseColor("#FF0F23");
                } else {
                    color = Color.parseColor(isDarkModel ? "#999999" : "#505259");
                }
                tabNameView.setTextColor(color);
                tabNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.onViewPreClickedStatic(v);
                        // Jumps without animation so the tapped group's section starts at the top
                        // of the right list; tapping the selected tab skips the jump, and
                        // updateSelectedIndex then returns early.
                        if(currentSelectedIndex != position) {
                            ((LinearLayoutManager) rightRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                        }
                        updateSelectedIndex(position);
                    }
                });
            } catch (Exception e) {
                RecommendClientMonitoring.catchExceptionReport(e);
            }
        }

        // item 的 曝光单独上报
        public void sendItemExpo() {
            // The flag is stored on the data object, not the holder, so each group is reported
            // once even across recycling and repeated shows with the same objects.
            if(packageGround.isExpo) {
                return;
            }
            //记录上报
            packageGround.isExpo = true;
            //上报数据
            RecommendMtaUtils.sendPackageTabItemExpo(itemView.getContext(), packageGround, itemView, viewHolderPosition);
        }

        // 滚动到顶部
        private void smoothScrollToPosition(int position) {
            // Scrolls the right list so the target section lines up with its top, at 25 divided by
            // densityDpi milliseconds per pixel; at 480 dpi that is about 0.052 ms per pixel, so
            // 1000 pixels take about 52 ms.
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(rightRecyclerView.getContext()) {
                @Override
                public int getVerticalSnapPreference() {
                    return SNAP_TO_START;
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return 25f / displayMetrics.densityDpi;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            rightRecyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * Holds one card container per holder, created on first bind and reused when the holder is
     * bound to another group.
     */
    public class TabWordsViewHolder extends RecyclerView.ViewHolder {
        private RecommendPackageGround packageGroundData;
        ITNCardContainer tnCardContainer;

        public TabWordsViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Skips groups that have no card layout info. Otherwise it creates the card once, ensures
         * the group has a data wrapper, sets the card width, loads the data and attaches the card
         * view.
         */
        public void onBindTabData(RecommendPackageGround packageGround, ITNPageContainer pageContainer) {
            // add tn
            // 此处是包在 framelayout 内的
            this.packageGroundData = packageGround;
            if(packageGroundData == null || packageGroundData.tnFloorInfo == null){
                return;
            }
            // The data operator and bridge below read the packageGroundData field rather than the
            // parameter, so after a rebind they act on the group currently bound.
            if(tnCardContainer == null) {
                RecommendTnView recommendTnView = new RecommendTnView();
                tnCardContainer = recommendTnView.createTnView(itemView.getContext(), (ViewGroup) itemView, pageContainer, new ITNDataOperator() {
                    @Override
                    public void dataChange(@NonNull JSONArray operations) {
                        if (packageGroundData != null && packageGroundData.jdjsonObject != null) {
                            // Applies the card's operations to the group's JSON, then pushes the
                            // updated JSON string into the cached wrapper so later loads show the
                            // changed state.
                            TaroNative.INSTANCE.batchUpdate(packageGroundData.jdjsonObject, operations);
                            if (packageGroundData.tnData != null) {
                                packageGroundData.tnData.updateData(packageGroundData.jdjsonObject.toString());
                            }
                        }
                    }
                }, new IBridgeProcessor() {
                    @Override
                    public Object execute(WeakReference<Activity> weakReference, String methodName, Object... objects) {
                        // Only this bridge method name is handled; any other call does nothing and
                        // returns null.
                        if(TextUtils.equals(methodName, "package_wordItemClick")) {
                            WeakReference<Activity> tempReference = weakReference;
                            if (tempReference.get() != null) {
                                // The work is posted to the UI thread because it dismisses the
                                // popup and notifies the listener.
                                tempReference.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if(popupWindow != null && popupWindow.isShowing()) {
                                                popupWindow.dismiss();
                                            }
                                            // The popup always closes first. No event is sent when
                                            // the first argument is missing or is not a string,
                                            // when the word is empty, or when no listener is set;
                                            // bad JSON is reported and dropped.
                                            JSONObject jsonObject = objects.length > 0 && objects[0] instanceof String ? new JSONObject((String) objects[0]) : null;
                                            if (jsonObject != null) {
                                                String word = jsonObject.optString("word");
                                                if (!TextUtils.isEmpty(word) && commonListener != null) {
                                                    RecommendEvent commonEvent = new RecommendEvent("packageWordClick");
                                                    commonEvent.param.put("word", word);
                                                    //此处需要调用回调数据
                                                    commonListener.onResult(commonEvent);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            RecommendClientMonitoring.catchExceptionReport(e);
                                        }

                                    }
                                });
                            }
                        }
                        return null;
                    }
                }, packageGroundData.tnFloorInfo);
            }
            // If the card could not be created, the section stays an empty padded frame.
            if(tnCardContainer == null) {
                return;
            }
            // The wrapper is cached on the data object, so it is built from the JSON only on the
            // first bind of that group.
            if(packageGroundData.tnData == null) {
                packageGroundData.tnData = TNDataUtils.Companion.generateDataWrapper(packageGroundData.jdjsonObject.toString());
            }
            //计算下渲染宽度
            tnCardContainer.setContainerWidth(viewWidth - DPIUtil.dip2px(84 + 16));
            //绑定数据
            tnCardContainer.loadData(packageGroundData.tnData, new LoadCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(@NonNull ErrorInfo errorInfo) {

                }
            });
            View rootView = tnCardContainer.getRootView();
            // The card root is attached only once; on later binds it is already inside this
            // holder's frame.
            if(rootView.getParent() == null) {
                ((ViewGroup)itemView).addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Shows the popup below the screen height of targetView with the given window height. The
     * context must be a BaseActivity that is also a LifecycleOwner, since it is cast to both.
     * Views and the dark-mode listener are created only on the first call.
     */
    public void showDialog(Context context, List<RecommendPackageGround> datas, View targetView, int height) {
        mContext = context;
        if(rootView == null) {
            initView(context);
            // Registered once, against the first call's context; it re-colours the panel whenever
            // the UI mode changes.
            DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(((LifecycleOwner) context), new Observer<Integer>() {
                @Override
                public void onChanged(Integer mode) {
                    // 刷新深色模式 ui
                    adapterDark();
                }
            });
        }
        // A new listener is made on every call; the dismiss listener removes the latest one.
        onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                if(width > 0 && width != oldLeft - oldRight) {
                    // When the root's width differs from the stored width (for example after
                    // rotation from 1080 to 2340 px), the new width is stored and the popup
                    // closes, so the next show lays out cards at the new width.
                    if(viewWidth != width) {
                        viewWidth = width;
                        //关闭弹窗
                        if(popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        };
        rootView.addOnLayoutChangeListener(onLayoutChangeListener);
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int y = location[1];
        // A reference check only, so calling again with the same list object after changing its
        // contents does not refresh the adapters.
        if(packageDatas != datas) {
            packageDatas = datas;
            //全局更新
            leftRecyclerView.getAdapter().notifyDataSetChanged();
            rightRecyclerView.getAdapter().notifyDataSetChanged();
            //左侧曝光上报
            leftRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    dealExpoView(leftRecyclerView);
                }
            });
        }
        popupWindow.setHeight(height);
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Gravity 0 with x 0 and the target's screen y places the window's top edge at the
        // target's top.
        popupWindow.showAtLocation(targetView, 0, 0, y);
        onShowAnimation();
        // This immediate check returns early while the list is not yet attached; later scrolls and
        // the posted call cover the exposure reporting.
        dealExpoView(leftRecyclerView);
    }

    private void adapterDark() {
        try{
            // UI mode 1 counts as dark; any other value uses the light colours.
            int uiMode = DeepDarkChangeManager.getInstance().getUIMode();
            isDarkModel = uiMode == 1;
            int color = Color.parseColor("#FFFFFF");
            if(isDarkModel) {
                color = Color.parseColor("#1F1F1F");
            }
            // 深色模式
            if(listContentView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) listContentView.getBackground()).setColor(color);
            }
            titleLayout.setBackgroundColor(color);
            titleView.setTextColor(Color.parseColor(isDarkModel ? "#E6E6E6" : "#1A1A1A"));
            arrowView.setColorFilter(Color.parseColor(isDarkModel ? "#999999" : "#505259"));
            // The gradient runs from fully transparent to opaque in the same background colour,
            // fading into the panel.
            int[] colors = {Color.parseColor("#00FFFFFF"), Color.parseColor("#FFFFFF")};
            if(isDarkModel) {
                colors = new int[]{Color.parseColor("#001F1F1F"), Color.parseColor("#1F1F1F")};
            }
            //创建渐变
            RecommendViewUtil.generateGradientDrawable(expandLeftView, 0, colors);
            expandRightView.setBackgroundColor(color);
            // Rebinding the tabs applies the new isDarkModel to the unselected tab colour.
            leftRecyclerView.getAdapter().notifyDataSetChanged();
            rightRecyclerView.getAdapter().notifyDataSetChanged();
        }catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    //滚动以后进行上报
    public void dealExpoView(RecyclerView recyclerView) {
        // Only tab-name holders are reported, so calling this on the right list has no effect. A
        // tab is reported once at least half of its view is visible, for example 0.6 but not 0.4.
        try{
            if(recyclerView == null || !recyclerView.isAttachedToWindow()) {
                return;
            }
            int count = recyclerView.getChildCount();
            for(int i = 0; i < count; i++) {
                View view = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                //此处区分渲染类型，因为此处 view 的渲染类型可能不同
                if(viewHolder instanceof TabNameViewHolder) {
                    TabNameViewHolder tempViewHolder = (TabNameViewHolder) viewHolder;
                    //曝光比例达到 50% 时上报
                    double percent = RecommendViewUtil.getCurrentExpoPercent(view);
                    if(percent >= 0.5d) {
                        tempViewHolder.sendItemExpo();
                    }
                }
            }
        }catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Returns -1 when the right list does not use a LinearLayoutManager; the linear lookup itself
     * also gives -1 when no item is visible.
     */
    public int getContentFirstVisibleItem() {
        RecyclerView.LayoutManager layoutManager = rightRecyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            int firstItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            return firstItem;
        }
        return -1;


    }

    /**
     * The listener receives "packageWordClick" events with the tapped word under the key "word".
     */
    public void setCommonListener(CommonListener commonListener) {
        this.commonListener = commonListener;
    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    /**
     * Closing the popup when the host stops keeps a window from being shown over a stopped
     * activity.
     */
    @Override
    public void onStop() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Removes the lifecycle observer added in initView; failures are reported rather than thrown.
     */
    @Override
    public void onDestroy() {
        try {
            if (mContext != null && mContext instanceof LifecycleOwner) {
                ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Turns the arrow back from 180 to 0 degrees and slides the list up by its own full height.
     * Fill-after holds the hidden position until onShowAnimation runs.
     */
    private void onDismissAnimation() {
        Animation animation = new RotateAnimation(180.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(animationTime);
        arrowView.startAnimation(animation);

        Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation2.setFillAfter(true);
        animation2.setDuration(animationTime);
        listContentView.startAnimation(animation2);
    }

    /**
     * Turns the arrow to 180 degrees and slides the list down from one full height above into
     * place, over animationTime.
     */
    private void onShowAnimation() {
        Animation animation = new RotateAnimation(0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(animationTime);
        arrowView.startAnimation(animation);

        Animation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation2.setFillAfter(true);
        animation2.setDuration(animationTime);
        listContentView.startAnimation(animation2);

    }

    /**
     * Delays the real window removal so the closing animation can play while the window is still
     * on screen.
     */
    public static class RecommendPopUpWindow extends PopupWindow {
        private OnDismissCallBackListener iListener;

        public RecommendPopUpWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void dismiss() {
            // A window that is not showing is left alone, and no callback runs.
            if(!isShowing()) {
                return;
            }
            if(iListener != null) {
                iListener.onDismissCallback();
            }
            // After the constant delay, the base dismiss removes the window and fires the
            // OnDismissListener set in initView.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecommendPopUpWindow.super.dismiss();
                }
            }, DEFAULT_ANIMATION_TIME_MS);
        }

        public void setOnDismissCallBackListener(OnDismissCallBackListener iListener) {
            this.iListener = iListener;
        }

        public interface OnDismissCallBackListener {
            void onDismissCallback();
        }
    }

    /**
     * Does nothing when the position is already selected. Otherwise it reports a click for that
     * group if the position maps to one, scrolls the tab list to it and refreshes every tab. The
     * field is updated before the next layout pass rebinds the tabs, so the new tab gets the
     * highlight.
     */
    private void updateSelectedIndex(int position) {
        try {
            if(currentSelectedIndex == position) {
                return;
            }
            Object o = RecommendUtils.getItemFromArray(packageDatas, position);
            if(o instanceof RecommendPackageGround) {
                RecommendPackageGround packageGround = (RecommendPackageGround) o;
                RecommendMtaUtils.sendPackageTabItemClickExpo(mContext, packageGround);
            }
            leftRecyclerView.getLayoutManager().scrollToPosition(position);
            leftRecyclerView.getAdapter().notifyDataSetChanged();
            currentSelectedIndex = position;
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
