/*
 * Shows a floating icon described by a BabelFloatEntity inside a RelativeLayout. The icon sits on
 * the left or right edge, at a height given as a percentage, with an optional close button above
 * it. initData does the setup in order: it stores the entity, decides whether closing is allowed,
 * positions the icon, adds the close button, then loads the picture and sends an exposure event. A
 * tap opens the entity's jump and sends a click event; the touch listener handles taps, or the
 * click listener does when touch exploration is on. While a RecyclerView scrolls, the icon folds
 * half off its edge, and it comes back when scrolling stops.
 */
package com.jd.jdlite.lib.home.view.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.k;
import androidx.fragment.app.ThreePartStrings;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jdlite.lib.home.R;
import com.jd.jdlite.lib.home.model.entity.BabelFloatEntity;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;
import com.weltetia.common.jump.JumpUtil;
import com.weltetia.common.utils.JDImageUtils;
import com.weltetia.tracker.EventCollector;

import java.text.SimpleDateFormat;

import tracking.FloatTracker;

public class BabelDragFloatIcon extends DragImageView {
    /**
     * Entity from the last non-null initData call; while it is null, click, the touch listener and
     * exposure tracking do nothing.
     */
    private BabelFloatEntity floatEntity;

    /**
     * App width at construction or at the last width-changing configuration change;
     * onConfigurationChanged repositions the icon only when the current width differs from it.
     */
    private int lastWidth;

    /**
     * Used when redisplaying the picture on touch release: the view is not cleared before loading
     * and no failure image is set, so the current picture stays visible during the reload.
     */
    private JDDisplayImageOptions imageNullOptions;

    /**
     * True while the icon is unfolded for an idle list; onScrollStateChanged flips it once per
     * idle/moving transition so each fold or unfold animation runs only once.
     */
    private boolean stopScroll;
    private int mUpX;
    private int mUpY;
    /**
     * Down and up positions in view coordinates, compared on ACTION_UP to tell a tap from a drag.
     */
    private int mDownX;
    private int mDownY;
    public RecyclerView.OnScrollListener scrollListener;

    public BabelDragFloatIcon(Context context) {
        super(context);
        imageNullOptions = new JDDisplayImageOptions().resetViewBeforeLoading(false)
                .showImageOnFail(null);
        stopScroll = true;
        setOnTouchListener();
        lastWidth = BabelDPIUtil.getAppWidth();
        // This id anchors the close button's ALIGN_RIGHT rule in addImageX, animSetStart and
        // onConfigurationChanged.
        setId(R.id.litehome_float_btn);
        if (k.e("babel", "dragIcon", "setClick", "1", "1")) {
            setOnClickListener(view -> onIconClick(view));
        }
    }

    /**
     * Key under which closing the icon is remembered for the activity on the current day.
     */
    public static String getCurrentDay(BabelFloatEntity entity) {
        // Returns an empty string when the entity, its page info or its activity id is null.
        // Otherwise the key includes the device-local date, so a close stored one day no longer
        // matches the next day's key.
        if (entity != null && entity.p_babelPageInfo != null && entity.p_babelPageInfo.activityId != null) {
            String day = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
            return ThreePartStrings.append(new StringBuilder("babel_"), entity.p_babelPageInfo.activityId, "_", day);
        }
        return "";
    }

    void onIconClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (context != null) {
            // Regular taps are handled by the touch listener; only act here when touch exploration is on
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            boolean isEnabled = am != null && am.isEnabled() && am.isTouchExplorationEnabled();
            if (isEnabled) {
                click();
            }
        }
    }

    private void addScrollStatus(BabelFloatEntity entity) {
    }

    /**
     * Page name, parameter and id for the click event stay null when page info is missing; without
     * an entity or a jump nothing happens at all.
     */
    private void click() {
        if (floatEntity == null) {
            return;
        }
        if (floatEntity.jump != null) {
            JumpUtil.execJump(getContext(), floatEntity.jump, 6);
            //埋点
            PageInfo pageInfo = floatEntity.p_babelPageInfo;
            String pageName = null;
            String pageParam = null;
            String pageId = null;
            if (pageInfo != null) {
                pageName = pageInfo.pageName;
                pageParam = pageInfo.pageParam;
                pageId = pageInfo.page_id;
            }
            FloatTracker.sendClick(getContext(), "Babel_FloatingIcon", pageName, floatEntity.jump.getSrv(), pageParam, pageId, floatEntity.jump.srvData);
        }
    }

    /**
     * Stores the side in site (1 left, 2 right) and the height percentage in yPosition, which
     * onConfigurationChanged and the scroll animations reuse. Only a customPosion of "1" uses the
     * configured side and height; any other config puts the icon on the right at 50.
     */
    private void freeLocation(BabelFloatEntity entity) {
        //自适应方法
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getIconWidth(getContext()), getIconHeight(getContext()));
        if (entity != null && entity.iconConfig != null && "1".equals(entity.iconConfig.customPosion)) {
            //自定义位置
            if ("1".equals(entity.iconConfig.posion)) {
                site = 2;
                //右侧
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = getRightPadding();
            } else {
                //左侧
                site = 1;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            yPosition = entity.iconConfig.yPosition;
        } else {
            //默认右侧
            site = 2;
            yPosition = 50;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = getRightPadding();
        }
        // Outside a RelativeLayout the params are never applied; only site and yPosition change.
        if (getParent() instanceof RelativeLayout) {
            int realSpace = ((RelativeLayout) getParent()).getHeight() - params.height - getCloseBtnHeightBottomPadding();
            // yPosition counts up from the bottom: 0 puts the icon's bottom at the parent's
            // bottom, and 100 leaves exactly the close-button offset above it. Example: parent
            // 1000, icon 100, offset 20 gives realSpace 880; at 50, num = 1000 - 440 = 560 and
            // topMargin = 460.
            int num = ((RelativeLayout) getParent()).getHeight() - realSpace * yPosition / 100;
            params.topMargin = num - params.height;
            setLayoutParams(params);
        }
    }

    /**
     * Any exception from tracking is swallowed so showing the icon is not interrupted.
     */
    private void sendFloatIconExpo() {
        if (floatEntity == null) {
            return;
        }
        try {
            //埋点
            PageInfo pageInfo = floatEntity.p_babelPageInfo;
            String pageName = null;
            String pageParam = null;
            String page_id = null;
            if (pageInfo != null) {
                pageName = pageInfo.pageName;
                pageParam = pageInfo.pageParam;
                page_id = pageInfo.page_id;
            }
            FloatTracker.sendExposure(getContext(), "Babel_FloatingIconExpo", pageName, floatEntity.expoSrv, pageParam, page_id,
                    floatEntity.srvData);
        } catch (Exception e) {
        }
    }

    private void setOnTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = (int) event.getX();
                        mDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = (int) event.getX();
                        mUpY = (int) event.getY();
                        // On release the picture is reloaded when it is a .gif or when isDrag()
                        // returns true.
                        if (floatEntity != null
                                && floatEntity.pictureUrl != null
                                && (floatEntity.pictureUrl.endsWith(".gif") || isDrag())) {
                            JDImageUtils.displayImage(floatEntity.pictureUrl, BabelDragFloatIcon.this, imageNullOptions, false);
                        }
                        // Counts as a tap when the finger moved at most 10 pixels on each axis: a
                        // down at (50,50) with an up at (58,45) clicks, while an up at (61,50)
                        // does not.
                        if ((mUpX >= (mDownX - 10) && mUpX <= (mDownX + 10))
                                && (mUpY >= (mDownY - 10) && mUpY <= (mDownY + 10))) {
                            click();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (floatEntity != null
                                && floatEntity.pictureUrl != null) {
                            if (floatEntity.pictureUrl.endsWith(".gif") || isDrag()) {
                                JDImageUtils.displayImage(floatEntity.pictureUrl, BabelDragFloatIcon.this, imageNullOptions, false);
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // still receives it.
                return false;
            }
        });
    }

    public void addImageX(BabelFloatEntity entity) {
        // Requires a RelativeLayout parent, and canClose set beforehand; reads the icon's layout
        // params, so freeLocation must run first.
        if (getParent() instanceof RelativeLayout && canClose) {
            final RelativeLayout parent = (RelativeLayout) getParent();
            if (imageViewXOrigin == null) {
                imageViewXOrigin = new ImageView(getContext());
                imageViewXOrigin.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // A view can have only one parent, so the reused close view is detached from any
            // earlier layout before being added again.
            if (imageViewXOrigin.getParent() instanceof RelativeLayout) {
                ((RelativeLayout) imageViewXOrigin.getParent()).removeView(imageViewXOrigin);
            }
            imageViewXOrigin.setImageResource(R.drawable.litehome_babel_x_close);
            RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(getCloseWidth(getContext()), getCloseWHeight(getContext()));
            // Places the close button above the icon by the close-button offset and aligns its
            // right edge with the icon's right edge.
            paramsX.topMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin - getCloseBtnHeightBottomPadding();
            paramsX.addRule(RelativeLayout.ALIGN_RIGHT, getId());
            parent.addView(imageViewXOrigin, paramsX);
            imageViewXOrigin.setOnClickListener(view -> {
                // Remembers the close under today's key before removing both views; the close
                // event is sent only when the entity has a jump.
                BabelSpUtil.putBoolean(getCurrentDay(entity), true);
                if (floatEntity != null) {
                    if (floatEntity.jump != null) {
                        PageInfo pageInfo = floatEntity.p_babelPageInfo;
                        String pageName = null;
                        String pageParam = null;
                        String pageId = null;
                        if (pageInfo != null) {
                            pageName = pageInfo.pageName;
                            pageParam = pageInfo.pageParam;
                            pageId = pageInfo.page_id;
                        }
                        FloatTracker.sendClick(getContext(), "Babel_FloatingIconClose", pageName, floatEntity.jump.getSrv(), pageParam, pageId, floatEntity.jump.srvData);
                    }
                }
                if (parent != null) {
                    parent.removeView(view);
                    // Inside the lambda, this is the icon itself, so both the close button and the
                    // icon leave the parent.
                    parent.removeView(this);
                }
            });
        }
    }

    /**
     * Linearly moves alpha and the edge margin from start to end over 100 ms, applying the same
     * alpha to the close button. Example: alpha 1 to 0.5 with margin 0 to -60 gives alpha 0.75 and
     * margin -30 halfway. A negative margin pushes part of the icon past the edge.
     */
    public void animSetStart(final float starAlpha, final float endAlpha, final int startMargin, final int endMargin) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,
                1);
        valueAnimator.setDuration(100);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float value = (float) valueAnimator1.getAnimatedValue();
            float alphaValue = starAlpha + (endAlpha - starAlpha) * value;
            setAlpha(alphaValue);
            if (imageViewXOrigin != null) {
                imageViewXOrigin.setAlpha(alphaValue);
            }
            // site 2 moves the right margin and any other side moves the left one, matching the
            // rule freeLocation set.
            if (site == 2) {
                ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin = (int) (startMargin + (endMargin - startMargin) * value);

            } else {
                ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = (int) (startMargin + (endMargin - startMargin) * value);
            }
            if (imageViewXOrigin != null) {
                ((RelativeLayout.LayoutParams) imageViewXOrigin.getLayoutParams()).addRule(RelativeLayout.ALIGN_RIGHT, getId());
            }
            // Setting the changed params again makes the layout apply the new margin on each
            // frame.
            setLayoutParams(getLayoutParams());


        }); // 开始动画
        valueAnimator.start();
    }

    public void reSet() {
        removeDragImage();
    }

    /**
     * Order matters: floatEntity feeds the handlers, canClose is read by addImageX, and
     * freeLocation creates the layout params that addImageX reads.
     */
    public void initData(BabelFloatEntity entity) {
        if (entity == null) {
            return;
        }
        floatEntity = entity;
        if (!TextUtils.isEmpty(entity.picWords)) {
            setContentDescription(entity.picWords);
        }
        canClose = entity.iconConfig == null ? false : "1".equals(entity.iconConfig.closeBtn);
        freeLocation(entity);
        addImageX(entity);

        addScrollStatus(entity);
        setVisibility(VISIBLE);
        JDImageUtils.displayImage(entity.pictureUrl, this, null, true, new JDImageLoadingListener() {
            @Override
            public void onLoadingStarted(final String imageUri, final View view) {

            }

            @Override
            public void onLoadingComplete(final String imageUri,
                                          final View view, final Bitmap loadedImage) {
                // A successful load keeps the picture as mDragBitmap; a failed load hides the
                // whole icon.
                if (loadedImage != null) {
                    Bitmap bitmap = Bitmap
                            .createBitmap(loadedImage);
                    BabelDragFloatIcon.this.mDragBitmap = new BitmapDrawable(
                            getResources(), bitmap);
                }
            }

            @Override
            public void onLoadingFailed(final String imageUri, final View view,
                                        final JDFailReason failReason) {
                setVisibility(GONE);
            }

            @Override
            public void onLoadingCancelled(final String imageUri, final View view) {

            }

        }, null);
        //发送曝光事件
        sendFloatIconExpo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout from the stored site and yPosition using the same formula as
        // freeLocation. The close button is then moved to match the icon's new top margin.
        if (lastWidth != BabelDPIUtil.getAppWidth()) {
            lastWidth = BabelDPIUtil.getAppWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getIconWidth(getContext()), getIconHeight(getContext()));
            if (site == 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = getRightPadding();
            }
            if (getParent() instanceof RelativeLayout) {
                int realSpace = ((RelativeLayout) getParent()).getHeight() - params.height - getCloseBtnHeightBottomPadding();
                int num = ((RelativeLayout) getParent()).getHeight() - realSpace * yPosition / 100;
                params.topMargin = num - params.height;
                setLayoutParams(params);
            }
            if (imageViewXOrigin != null) {
                RelativeLayout.LayoutParams paramsX = new RelativeLayout.LayoutParams(getCloseWidth(getContext()), getCloseWHeight(getContext()));
                paramsX.topMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin - getCloseBtnHeightBottomPadding();
                paramsX.addRule(RelativeLayout.ALIGN_RIGHT, getId());
                imageViewXOrigin.setLayoutParams(paramsX);
            }
        }
    }


    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Folding runs only when the entity's iconConfig sets scrollFold to "1".
        if (floatEntity != null
                && floatEntity.iconConfig != null
                && "1".equals(floatEntity.iconConfig.scrollFold)) {

            //自适应方法
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getIconWidth(getContext()), getIconHeight(getContext()));
            // Acts only on a change between idle and moving; a change between two moving states,
            // such as dragging to settling, starts no animation.
            if (stopScroll && newState != RecyclerView.SCROLL_STATE_IDLE
                    || !stopScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                stopScroll = !stopScroll;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (site == 2) {
                        // Going idle unfolds from half the icon width past the edge back to the
                        // resting margin, right padding on the right and 0 on the left. For a
                        // 120-pixel icon the folded margin is -60.
                        animSetStart(0.5f, 1, -params.width / 2, getRightPadding());
                    } else {
                        animSetStart(0.5f, 1, -params.width / 2, 0);
                    }
                } else {
                    if (site == 2) {
                        animSetStart(1, 0.5f, getRightPadding(), -params.width / 2);
                    } else {
                        animSetStart(1, 0.5f, 0, -params.width / 2);
                    }
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // An exposure event is sent each time the icon becomes visible, in addition to the one
        // sent by initData.
        if (visibility == VISIBLE) {
            sendFloatIconExpo();
        }
    }
}
