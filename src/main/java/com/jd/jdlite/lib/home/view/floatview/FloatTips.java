/*
 * Shows a tip picture that slides in from the right (direction 2) or the left, stays for the
 * entity's exposeTime seconds, then slides back and hides the container. expand shows it at most
 * once per cycle. The public showed flag blocks repeats until reset or detachment clears it. The
 * hidden flag stops a late image load from making a hidden tip visible again. initView only places
 * the picture, with no animation, tracking or timer.
 */
package com.jd.jdlite.lib.home.view.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.jdlite.lib.home.model.entity.BabelFloatEntity;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;
import com.weltetia.common.utils.JDImageUtils;

import tracking.FloatTracker;

public class FloatTips extends FrameLayout {
    private SimpleDraweeView imageView;

    /**
     * Entry animation length in milliseconds; the hide is posted this long plus showTime after
     * expand.
     */
    private long expandAnimationTime;

    /**
     * Display time in milliseconds; each expand replaces the default with exposeTime seconds times
     * 1000, so 3 gives 3000.
     */
    private long showTime;

    private long shrinkAnimationTime;

    /**
     * Slide distance in pixels for both animations; every expand call sets it, even one that
     * returns early because the tip already showed.
     */
    private int mWidth;

    private Runnable runnable;

    /**
     * 2 slides in from +mWidth (right); any other value slides in from -mWidth (left).
     */
    private int direction;

    public boolean showed;

    /**
     * Set once the tip has been hidden or cancelled, so a late image load does not show it again.
     */
    private boolean hidden;

    public FloatTips(@NonNull Context context) {
        this(context, null);
    }

    public FloatTips(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatTips(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expandAnimationTime = 300;
        showTime = 2000;
        shrinkAnimationTime = 200;
        mWidth = 0;
        direction = 2;
        showed = false;
    }

    /**
     * Marks the tip hidden. When the picture is visible or the tip has shown, it also stops the
     * picture's animation and hides the container. Does nothing before an image view exists.
     */
    public void cancel() {
        if (imageView != null) {
            hidden = true;
            if (imageView.getVisibility() == VISIBLE || showed) {
                imageView.removeCallbacks(runnable);
                imageView.clearAnimation();
                setVisibility(GONE);
            }
        }

    }

    public void expand(BabelFloatEntity entity, final int width, int direction) {
        mWidth = width;
        if (showed) {
            return;
        }
        showed = true;
        // Cleared so the load callback of this new show may make the container visible.
        hidden = false;
        showTime = entity.exposeTime * 1000L;
        this.direction = direction;
        // Drops the picture from any earlier show or initView, so only the new one remains.
        removeAllViews();
        imageView = new SimpleDraweeView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);

        // A tracking failure is swallowed so the tip still shows.
        try {
            //埋点
            PageInfo pageInfo = entity.p_babelPageInfo;
            String pageName = null;
            String pageParam = null;
            String pageId = null;
            if (pageInfo != null) {
                pageName = pageInfo.pageName;
                pageParam = pageInfo.pageParam;
                pageId = pageInfo.page_id;
            }
            FloatTracker.sendExposure(getContext(), "Babel_FloatingTipsExpo", pageName, entity.tipExpoSrv, pageParam, pageId, entity.srvData);
        } catch (Exception e) {
        }

        JDImageUtils.displayImage(entity.tipPictureUrl, imageView, null, true, new JDImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                setVisibility(GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The container is shown only if the tip was not cancelled or hidden while the
                // picture loaded.
                if (!hidden) {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, null);
        if (!TextUtils.isEmpty(entity.tipPicWords)) {
            imageView.setContentDescription(entity.tipPicWords);
        }

        // With a non-shared interpolator each part keeps its own linear one: the picture slides
        // from the side to its resting place while fading from 0.2 to 1.
        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation translateAnimation;

        if (direction == 2) {
            translateAnimation = new TranslateAnimation(mWidth, 0, 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(-mWidth, 0, 0, 0);
        }
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(expandAnimationTime);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2F, 1.0F);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(expandAnimationTime);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.setClickable(true);
        imageView.startAnimation(animationSet);
        runnable = this::onExpandTimeout;
        // With exposeTime 3 the hide starts 300 + 3000 = 3300 ms after expand.
        postDelayed(runnable, expandAnimationTime + showTime);
    }

    private void onExpandTimeout() {
        hideTv();
    }

    /**
     * Expects the image view that expand or initView creates. It slides the picture back out by
     * mWidth and fades it to 0.4 over shrinkAnimationTime.
     */
    public void hideTv() {
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.4F);
        alphaAnimation.setDuration(shrinkAnimationTime);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimation;

        if (direction == 2) {
            translateAnimation = new TranslateAnimation(0, mWidth, 0, 0);
        } else {
            translateAnimation = new TranslateAnimation(0, -mWidth, 0, 0);
        }

        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(shrinkAnimationTime);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Setting hidden here keeps a picture that loads later from showing the tip again.
                hidden = true;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animationSet);
        // Taps stop reaching the picture once it starts leaving.
        imageView.setClickable(false);
    }

    public void initView(BabelFloatEntity entity) {
        // Builds the picture only when the container is empty; it leaves showed and visibility
        // unchanged and ignores load results.
        if (getChildCount() == 0) {
            imageView = new SimpleDraweeView(getContext());
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, layoutParams);
            JDImageUtils.displayImage(entity.tipPictureUrl, imageView, null, true, new JDImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            }, null);
            if (!TextUtils.isEmpty(entity.tipPicWords)) {
                imageView.setContentDescription(entity.tipPicWords);
            }
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing showed together with the pending hide lets expand run again after the view is
        // reattached.
        if (runnable != null) {
            removeCallbacks(runnable);
            runnable = null;
            showed = false;
        }
    }

    /**
     * 用于开始进行新的展示
     */
    public void reset() {
        // cancel hides any current tip first; clearing showed then lets the next expand run.
        cancel();
        showed = false;
    }
}
