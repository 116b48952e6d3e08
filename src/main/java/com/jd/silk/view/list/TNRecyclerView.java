/*
 * Turns a RecyclerView into a list driven by a ListController. When the gesture does not match the
 * list orientation, the touch goes back to the parent. Autoplay pauses while the list is touched.
 * With stopAtEnd, the list is pulled against resistance past either end, an edge event is sent
 * once when the pull reaches its cap, and the list springs back on release. dispatchTouchEvent
 * records the gesture start in the shared RecyclerState before onTouchEvent reads it for per-move
 * deltas. setRecyclerControl must be called before the view gets touches or is attached, because
 * those paths read recyclerControl without a null check.
 */
package com.jd.silk.view.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.taronative.R;
import com.jd.taronative.utils.TaroNativeUtils;

import org.json.JSONObject;

import app.listtouch.ListController;
import app.listtouch.RecyclerState;
import app.listtouch.ScrollHelper;
import app.listtouch.TranslationUpdateListener;

public class TNRecyclerView extends TNRecyclerViewBasic implements TNViewTag {


    public ListController recyclerControl;


    public TNRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TNRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 拖到边界时按手势平移列表，松手后回弹
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        // Without stopAtEnd, events go straight to the normal RecyclerView handling.
        if (recyclerControl.listConfig.stopAtEnd) {
            final ScrollHelper scrollHelper = recyclerControl.scrollHelper;
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // scrollHelper.lastX holds the current pull translation in pixels: positive at
                    // the top or left end, negative at the bottom or right end, and limited to
                    // plus or minus 100.
                    float offset = scrollHelper.lastX;
                    if (offset != 0.0F) {
                        //回弹到原位
                        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0.0F);
                        animator.setDuration(300L);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.addUpdateListener(new TranslationUpdateListener(scrollHelper));
                        animator.start();
                        scrollHelper.lastX = 0.0F;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    TNRecyclerView view = scrollHelper.recyclerView;
                    String edge = null;
                    // lastY (the last offset) is updated only when this is set, and it drives the
                    // once-per-reach edge event.
                    boolean recordOffset = false;
                    // Any orientation other than VERTICAL is handled by the horizontal branch
                    // below.
                    if (recyclerControl.listConfig.orientation==RecyclerView.VERTICAL) {
                        float y = e.getY();
                        // Deltas are taken from the previous move, not from the gesture origin,
                        // and each move is damped by a factor of 0.3.
                        float prevY = scrollHelper.state.lastTouchY;
                        float dy = y - prevY;
                        if (y > prevY) {
                            // The list can scroll up again but still carries a negative pull from
                            // the bottom, so the downward drag first pays that pull off, clamped
                            // at 0 so its sign cannot flip. Example: lastX -40, dy 50 gives 15 -
                            // 40 = -25.
                            if (view.canScrollVertically(-1) && scrollHelper.lastX != 0.0F) {
                                scrollHelper.lastX = Math.min(dy * 0.3F + scrollHelper.lastX, 0.0F);
                                view.setTranslationY(scrollHelper.lastX);
                            } else if (!view.canScrollVertically(-1) && y > 0.0F) {
                                // At the top edge the pull grows by 0.3 of the move, capped at
                                // 100. Example: lastX 90, dy 40 gives 12 + 90 = 102, clamped to
                                // 100, which raises "top" if lastY was not already 100.
                                scrollHelper.lastX = Math.min(Math.abs(dy) * 0.3F + scrollHelper.lastX, 100.0F);
                                view.setTranslationY(scrollHelper.lastX);
                                recordOffset = true;
                                // Fires only on the move that first reaches the cap. While the
                                // finger holds at 100, lastY already equals 100, so it does
                                // not repeat.
                                if (scrollHelper.autoScroll.onOverScroll != null && scrollHelper.lastX == 100.0F
                                        && scrollHelper.lastY != 100.0F) {
                                    edge = "top";
                                }
                            }
                        } else {
                            // This branch also takes dy == 0, which leaves the offset unchanged.
                            if (view.canScrollVertically(1) && scrollHelper.lastX != 0.0F) {
                                scrollHelper.lastX = Math.max(dy * 0.3F + scrollHelper.lastX, 0.0F);
                                view.setTranslationY(scrollHelper.lastX);
                            } else if (!view.canScrollVertically(1) && y < view.getHeight()) {
                                // dy is negative here, so the pull grows toward the bottom,
                                // floored at -100. Example: lastX -95, dy -30 gives -9 - 95 =
                                // -104, clamped to -100.
                                scrollHelper.lastX = Math.max(dy * 0.3F + scrollHelper.lastX, -100.0F);
                                view.setTranslationY(scrollHelper.lastX);
                                recordOffset = true;
                                if (scrollHelper.autoScroll.onOverScroll != null && scrollHelper.lastX == -100.0F
                                        && scrollHelper.lastY != -100.0F) {
                                    edge = "bottom";
                                }
                            }
                        }
                    } else {
                        // Mirrors the vertical branch using X, translationX and the view width,
                        // with "left" and "right" as edge names.
                        float x = e.getX();
                        float prevX = scrollHelper.state.lastTouchX;
                        float dx = x - prevX;
                        if (x > prevX) {
                            if (view.canScrollHorizontally(-1) && scrollHelper.lastX != 0.0F) {
                                scrollHelper.lastX = Math.min(dx * 0.3F + scrollHelper.lastX, 0.0F);
                                view.setTranslationX(scrollHelper.lastX);
                                // Unlike the vertical pay-off branch, this one also records the
                                // offset, so lastY follows lastX while a horizontal pull is paid
                                // off.
                                recordOffset = true;
                            } else if (!view.canScrollHorizontally(-1) && x > 0.0F) {
                                scrollHelper.lastX = Math.min(Math.abs(dx) * 0.3F + scrollHelper.lastX, 100.0F);
                                view.setTranslationX(scrollHelper.lastX);
                                recordOffset = true;
                                if (scrollHelper.autoScroll.onOverScroll != null && scrollHelper.lastX == 100.0F
                                        && scrollHelper.lastY != 100.0F) {
                                    edge = "left";
                                }
                            }
                        } else {
                            if (view.canScrollHorizontally(1) && scrollHelper.lastX != 0.0F) {
                                scrollHelper.lastX = Math.max(dx * 0.3F + scrollHelper.lastX, 0.0F);
                                view.setTranslationX(scrollHelper.lastX);
                                recordOffset = true;
                            } else if (!view.canScrollHorizontally(1) && x < view.getWidth()) {
                                scrollHelper.lastX = Math.max(dx * 0.3F + scrollHelper.lastX, -100.0F);
                                view.setTranslationX(scrollHelper.lastX);
                                recordOffset = true;
                                if (scrollHelper.autoScroll.onOverScroll != null && scrollHelper.lastX == -100.0F
                                        && scrollHelper.lastY != -100.0F) {
                                    edge = "right";
                                }
                            }
                        }
                    }
                    //首次拖到边界最大距离时通知
                    if (edge != null) {
                        // The edge name is wrapped by ScrollHelper.orientationJson, and the list's
                        // own id is read from the tn_view_id tag.
                        JSONObject param = ScrollHelper.orientationJson(edge);
                        long viewId = (Long) view.getTag(R.id.tn_view_id);
                        // onOverScroll was checked non-null before edge was set, so this
                        // unboxing does not fail.
                        long eventId = scrollHelper.autoScroll.onOverScroll;
                        // The overscroll event id configured in the list's events is posted with
                        // the edge payload through the shared context.
                        scrollHelper.context.postEventWithParam(viewId, eventId, param);
                    }
                    if (recordOffset) {
                        // Only the cap branches and the horizontal pay-off branch reach here, so
                        // lastY holds the last offset they produced.
                        scrollHelper.lastY = scrollHelper.lastX;
                    }
                    // Saved on every move, whether or not an edge was hit, so the next move's
                    // delta starts from this point.
                    recyclerControl.state.lastTouchX = e.getX();
                    recyclerControl.state.lastTouchY = e.getY();
                    break;
                }
            }
        }
        // Always delegates afterwards, so normal scrolling and flinging still run alongside the
        // pull.
        return super.onTouchEvent(e);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }



    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        // When scrollEnable is off, neither the parent hand-off nor the autoplay pause below runs.
        if (recyclerControl.listConfig.scrollEnable) {
            int action = e.getAction();
            TNRecyclerView recyclerView = recyclerControl.recyclerView;
            ViewParent parent = recyclerView.getParent();
            // Both TNRecyclerLinearLayoutManger and TNRecyclerGridLayoutManager extend
            // LinearLayoutManager, so this cast holds for either.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            RecyclerState sn = recyclerControl.state;

            //处理滚动事件向上传递
            if (parent != null && layoutManager != null) {
                int orientation = layoutManager.getOrientation();

                // The down event is seen here before onTouchEvent. lastMotion* marks the gesture origin
                // for direction tests, and lastTouch* seeds the per-move deltas.
                if (action == MotionEvent.ACTION_DOWN) {
                    sn.lastMotionX = e.getX();
                    sn.lastMotionY = e.getY();
                    sn.lastTouchX = sn.lastMotionX;
                    sn.lastTouchY = sn.lastMotionY;
                    //down 时初始化事件
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                //move 时判断滚动方向，如果支持方向与手势方向不一致，则放行事件，由父view处理下一步拖动
                if (action == MotionEvent.ACTION_MOVE) {
                    // Distances are measured from the gesture origin, not the previous move.
                    // Example: in a horizontal list, moving 10 px across and 25 px down gives x <
                    // y, so the parent may take over.
                    float x = Math.abs(e.getX() - sn.lastMotionX);
                    float y = Math.abs(e.getY() - sn.lastMotionY);
                    if (orientation == RecyclerView.HORIZONTAL) {
                        if (x < y) {
                            //不是横轴滑动
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    } else if (orientation == RecyclerView.VERTICAL) {
                        if (y < x) {
                            //不是纵轴滑动
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                //结束滑动
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Ends the claim taken on down, so the parent intercepts normally for the next
                    // gesture.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }

            //触摸时暂停自动播放，松手后恢复
            if (action == MotionEvent.ACTION_DOWN) {
                // Stops on down and starts again on up or cancel, whatever the autoplay setting;
                // onAttachedToWindow is where autoplay and child count are checked.
                sn.playControl.stop();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                sn.playControl.start();
            }
        }

        // super always runs, so RecyclerView still sees every event after the bookkeeping above.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Autoplay starts only when configured and there are at least two children to move
        // between.
        if (recyclerControl.listConfig.autoplay && recyclerControl.children.size() > 1) {
            recyclerControl.state.playControl.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopped on detach so automatic scrolling does not run while the view is off-window.
        recyclerControl.state.playControl.stop();
    }

    public void setRecyclerControl(ListController recyclerControl) {
        this.recyclerControl = recyclerControl;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: the view and its children take the exact width
        // and height last given to updateSize by the layout engine.
        super.measureChildren(MeasureSpec.makeMeasureSpec(Math.round(width), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(Math.round(height), MeasureSpec.EXACTLY));
        setMeasuredDimension(Math.round(width), Math.round(height));
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // When nested scrolling is off and stopAtEnd is off, horizontal scrolling is always
        // reported as possible. With stopAtEnd, which is the only case where onTouchEvent's edge
        // checks run, the real answer from super is used. attrs must already be set here.
        if (TaroNativeUtils.openNestedScroll()||attrs.stopAtEnd) {
            return super.canScrollHorizontally(direction);
        }
        return true;
    }
}
