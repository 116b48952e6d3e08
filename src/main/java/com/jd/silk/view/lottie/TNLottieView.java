/*
 * A Lottie animation view that takes its size and position from an external Yoga-style layout pass
 * instead of from its parent. updateSize stores the rectangle and padding in fields, and onMeasure
 * and onLayout then force that size and position. Drawing first goes through an optional blur
 * helper and falls back to normal drawing. Draw and composition failures are reported, not thrown.
 * setLabelInfo loads a label animation from an asset, a url or inline JSON, skips reloading when
 * the cache key is unchanged, and shows or hides the view depending on the result. Touch handling
 * is gated by the clickable flag.
 */
package com.jd.silk.view.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.CustomLottieAnimationView;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.silk.view.utils.interfaces.IBlur;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.litho.beans.LabelLottieInfo;
import com.jd.taronative.utils.AssetJsonUtils;
import com.jd.taronative.utils.RenderExceptionReporter;

import app.blur.ViewBlurDrawable;
import lottie.LottieAttributes;
import lottie.LottieViewEvents;
import lottie.LottieViewProperty;

public class TNLottieView extends CustomLottieAnimationView implements YogaLayoutInfo, YogaChildLayoutInfo, TNViewTag, IBlur {
    public static final int NO_VALUE = 0;

    public LottieViewProperty viewData;
    public LottieAttributes attributes;
    public BaseViewStyles styles;
    public LottieViewEvents events;
    public TNContext context;
    public int width;
    public int height;
    public int left;
    public int top;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * Set true only through setPause, which the manager calls when it applies a fixed frame or
     * progress.
     */
    public boolean paused;
    public boolean clickable;
    public ViewBlurDrawable blurHelper;
    /**
     * Cache key of the last label load. Comparing against it lets a repeated setLabelInfo with the
     * same non-empty key skip reloading.
     */
    public String labelKey;
    public LabelLottieInfo labelInfo;
    /**
     * Result of the last label load attempt. It decides the view's visibility at the end of
     * setLabelInfo.
     */
    public boolean labelLoaded;

    /**
     * This constructor enables touches. The flags constructor leaves clickable false, so callers
     * of that one must call setCanClick.
     */
    public TNLottieView(Context context) {
        super(context);
        clickable = true;
    }

    public TNLottieView(Context context, int flags) {
        super(context);
    }

    @Override
    public int getYogaLeft() {
        return left;
    }

    @Override
    public int getYogaTop() {
        return top;
    }

    /**
     * The right edge is derived from the stored origin and width, e.g. left 10 and width 100 give
     * 110. getYogaBottom works the same way with top and height.
     */
    @Override
    public int getYogaRight() {
        return left + width;
    }

    @Override
    public int getYogaBottom() {
        return top + height;
    }

    @Override
    public int getYogaPaddingLeft() {
        return paddingLeft;
    }

    @Override
    public int getYogaPaddingTop() {
        return paddingTop;
    }

    @Override
    public int getYogaPaddingRight() {
        return paddingRight;
    }

    @Override
    public int getYogaPaddingBottom() {
        return paddingBottom;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the frame changed, the view moves itself to the stored rectangle, overriding the
        // bounds the parent passed. The nested call sees those same bounds again, reports no
        // change and does not recurse further.
        if (changed) {
            new StringBuilder("onLayout .... left:").append(getYogaLeft()).append(" ... top:").append(getYogaTop())
                    .append(" ... right:").append(getYogaRight()).append(" ... bottom:").append(getYogaBottom());
            layout(getYogaLeft(), getYogaTop(), getYogaRight(), getYogaBottom());
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new StringBuilder("onMeasure .... width:").append(width).append(" ... height:").append(height);
        // A zero width or height is taken as the measured size as is (e.g. 0 by 50), without
        // asking the superclass. Otherwise the stored size is passed down as EXACTLY specs.
        if (width == 0 || height == 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final void draw(Canvas canvas) {
        try {
            // drawBlur returns true when it has painted the frame itself. A missing helper, or a
            // false result, falls back to normal drawing.
            if (blurHelper == null || !blurHelper.drawBlur(canvas)) {
                super.draw(canvas);
            }
        } catch (final Exception e) {
            // The error is reported with the view's context and swallowed, so a failing frame does
            // not propagate out of draw.
            RenderExceptionReporter.sendRenderException(context, 12, "load",
                    "lottie draw", e);
        }
    }

    @Override
    public final void drawContent(Canvas canvas) {
        // Draws the plain view directly, bypassing the blur check in draw.
        super.draw(canvas);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // When clickable is false, events are neither dispatched to the view nor consumed.
        return clickable && super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return clickable && super.onTouchEvent(event);
    }

    @Override
    public final void updateSize(int left, int top, int width, int height,
                                 int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void setComposition(@NonNull LottieComposition composition) {
        try {
            // A composition the view cannot accept is reported and dropped, leaving the previous
            // content in place.
            super.setComposition(composition);
        } catch (Exception e) {
            RenderExceptionReporter.sendRenderException(context, 12, "load",
                    "lottie setComposition", e);
        }
    }

    public void setPause(boolean paused) {
        this.paused = paused;
    }

    public void setPlaying(boolean paused) {

    }

    public void setTNContext(TNContext context) {
        this.context = context;
    }

    @Override
    public String getViewTag() {
        // Falls back to an empty string while attributes has not been assigned by the manager.
        if (attributes != null) {
            return attributes.refId;
        }
        return "";
    }

    public void setLabelInfo(LabelLottieInfo labelInfo) {
        // A null or invalid label hides the view and keeps the previous labelInfo and labelKey.
        if (labelInfo == null || !labelInfo.isValid()) {
            setVisibility(GONE);
            return;
        }
        this.labelInfo = labelInfo;
        try {
            // only labels that use the cache (useCache == 1) get a key
            String labelKey = labelInfo.useCache == 1 ? labelInfo.getLabelKey() : null;
            // Reloads when the key is empty or differs from the last one, e.g. useCache 0 gives a
            // null key and so always reloads. A repeated non-empty key skips loading, and
            // labelLoaded keeps its previous value.
            if (TextUtils.isEmpty(labelKey) || !TextUtils.equals(this.labelKey, labelKey)) {
                if (!TextUtils.isEmpty(this.labelInfo.labelPath)) {
                    // The key is recorded before loading, so a later call with the same key is
                    // skipped even if this load fails.
                    this.labelKey = labelKey;
                    // pathType: 1 = asset file, 0 = url, 2 = inline json
                    if (this.labelInfo.pathType == 1) {
                        String json = AssetJsonUtils.getJSONDataFromAsset(getContext(), this.labelInfo.labelPath);
                        // A missing or empty asset marks the label unloaded, which keeps the view
                        // hidden below.
                        if (TextUtils.isEmpty(json)) {
                            labelLoaded = false;
                            setVisibility(View.GONE);
                        } else {
                            setLottieJson(json, this.labelKey);
                            labelLoaded = true;
                        }
                    } else if (this.labelInfo.pathType == 0) {
                        this.setAnimationFromUrl(this.labelInfo.labelPath, labelKey);
                        labelLoaded = true;
                    } else if (this.labelInfo.pathType == 2) {
                        setLottieJson(this.labelInfo.labelPath, labelKey);
                        labelLoaded = true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including Errors, marks the label unloaded, so the view is hidden below
            // instead of the exception escaping.
            labelLoaded = false;
        }
        // The delegate reads this.labelInfo at fetch time, so images always come from the most
        // recent valid label. It is installed even when loading failed.
        this.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return TNLottieView.this.labelInfo.getBit(asset, TNLottieView.this.getContext());
            }
        });
        if (labelLoaded) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setLottieJson(String json, String key) {
        // Empty JSON is ignored. key is passed to Lottie as the cache key for the parsed
        // composition.
        if (!TextUtils.isEmpty(json)) {
            setAnimationFromJson(json, key);
        }
    }

    public final void runOnUiThread(@NonNull Runnable runnable) {
        // Compares thread ids to detect the main thread. On it the runnable runs synchronously,
        // otherwise it is queued through View.post.
        long uiTaskId = Looper.getMainLooper().getThread().getId();
        long ducTaskId = Thread.currentThread().getId();
        if (ducTaskId == uiTaskId) {
            runnable.run();
            return;
        }
        post(runnable);
    }

    public void setCanClick(boolean clickable) {
        // Also read by dispatchTouchEvent and onTouchEvent, so false makes the view ignore all
        // touches.
        this.clickable = clickable;
    }
}
