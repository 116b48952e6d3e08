/*
 * Positions children from precomputed Yoga frames, draws a rounded, bordered background with an
 * optional gradient or image, clips children to that shape, and turns touch gestures into JSON
 * events posted to a TNContext. bindData copies styles, events and attributes from a NodeData and
 * rebuilds the background through getOrCreateReactViewBackground, which lazily creates the single
 * RoundedBackgroundDrawable kept in reactBackground. updateSize stores this view's frame,
 * onMeasure and onLayout read it and the children's frames, and dispatchDraw clips with the same
 * drawable's padding and radii. onInterceptTouchEvent records the down position, time and
 * identifier, which onTouchEvent and handleTouchUp then use for move, end, cancel and offset
 * events.
 */
package com.jd.silk.view.viewgroup;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStructure;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.jd.silk.base.attribute.BaseViewEvents;
import com.jd.silk.base.attribute.BaseViewStyles;
import com.jd.silk.utils.ReliableVisibilityTracker;
import com.jd.silk.view.interfaces.TNViewTag;
import com.jd.silk.view.interfaces.YogaChildLayoutInfo;
import com.jd.silk.view.interfaces.YogaLayoutInfo;
import com.jd.taronative.R;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.api.interfaces.TNImageInfo;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.RenderExceptionReporter;
import com.jd.taronative.utils.TaroNativeUtils;
import com.jd.taronative.utils.TaroValueUtils;

import node.NodeAttributes;
import node.NodeData;

import java.util.Locale;

import color.ColorUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.corner.RoundedBackgroundDrawable;
import ui.corner.RoundedBackgroundDrawable.BorderStyle2;
import ui.corner.RoundedBackgroundDrawable.Corner;
import ui.corner.RoundedBackgroundDrawable.GradientType;
import ui.corner.SharedHolder;

/**
 * Implements YogaLayoutInfo so a parent's onLayout can read this view's frame, and TNViewTag so
 * refId can be read as the view tag.
 */
public class TNViewGroup extends ViewGroup implements YogaLayoutInfo, TNViewTag {

    /**
     * Serves both as the zero background color and as the fallback that getBackgroundColor returns
     * when no RoundedBackgroundDrawable is found.
     */
    public static final int DEFAULT_FLAG = 0;

    static {
        new ViewGroup.LayoutParams(0, 0);
        new Rect();
    }

    /**
     * When true, onMeasure swaps the parent's measure specs for EXACTLY specs built from yogaWidth
     * and yogaHeight, so children are measured against this view's own frame.
     */
    public boolean isVideo;
    public TNContext tnContext;
    /**
     * Becomes true once a move passes touchSlop in the direction named by
     * attributes.touchDirection; cleared again on up and cancel.
     */
    public boolean scrolling = false;
    /**
     * Read from ViewConfiguration in the constructors; bindData replaces a value of zero or less
     * with 8.
     */
    public int touchSlop;
    /**
     * View-local position at ACTION_DOWN, recorded only when an onTouchEventId is registered;
     * handleTouchUp subtracts it from the up position to get the offset.
     */
    public float touchDownX = 0;
    public float touchDownY = 0;
    /**
     * Screen position at ACTION_DOWN, used by the direction test in onInterceptTouchEvent.
     */
    public float downRawX = 0;
    public float downRawY = 0;
    /**
     * Time in milliseconds at ACTION_DOWN; handleTouchUp reports the current time minus this as
     * offsetTime.
     */
    public long touchDownTime = 0;
    /**
     * Reset to the current time on each ACTION_DOWN, so every event of one gesture carries the
     * same identifier in changedTouches and the next gesture gets a new one.
     */
    public long touchIdentifier =0;
    public BaseViewStyles styles;
    public BaseViewEvents events;
    public NodeAttributes attributes;
    public String refId = "";
    /**
     * Returned by hasOverlappingRendering.
     */
    public boolean overlappingRendering = false;
    /**
     * Frame written by updateSize; right and bottom are derived as left plus width and top plus
     * height.
     */
    public int yogaWidth;
    public int yogaHeight;
    public int yogaLeft;
    public int yogaTop;
    /**
     * Combined with backfaceVisibility in setBackfaceVisibilityDependantOpacity to produce the
     * alpha that is actually applied.
     */
    public float opacity = 1.0F;
    public String backfaceVisibility = "visible";
    /**
     * Created by clipBackground the first time any corner radius is positive, then rewound and
     * refilled on every draw; it is emptied when overflow is 0.
     */
    @Nullable
    public Path clipPath;
    /**
     * Holds the drawable that the border, radius and color setters all write to; bindData sets it
     * to null so each bind starts from a new drawable.
     */
    @Nullable
    public RoundedBackgroundDrawable reactBackground;
    public NodeData nodeData;
    /**
     * Created in onAttachedToWindow and stopped in onDetachedFromWindow; bindData updates an
     * existing one in place with the new id and ratio.
     */
    public ReliableVisibilityTracker visibilityTracker;
    /**
     * onAttachedToWindow creates a tracker only when this is greater than -1 and onAppearPercent
     * is greater than 0.
     */
    public long onAppearId;
    public float onAppearPercent;


    /**
     * Leaves tnContext null, so hasTouchListeners returns false and no touch events are posted
     * until setTnContext is called.
     */
    public TNViewGroup(Context context)
    {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    /**
     * Takes the Android context from the TNContext and keeps the TNContext for posting events and
     * reporting render errors.
     */
    public TNViewGroup(TNContext tnContext) {
        super(tnContext.getContext());
        this.tnContext = tnContext;
        touchSlop = ViewConfiguration.get(tnContext.getContext()).getScaledTouchSlop();

    }


    public int getYogaWidth() {
        return this.yogaWidth;
    }

    public int getYogaHeight() {
        return this.yogaHeight;
    }

    @Override
    public int getYogaLeft() {
        return this.yogaLeft;
    }

    @Override
    public int getYogaTop() {
        return this.yogaTop;
    }

    /**
     * For example, left 10 and width 50 give a right edge of 60.
     */
    @Override
    public int getYogaRight() {
        return this.yogaLeft + this.yogaWidth;
    }

    @Override
    public int getYogaBottom() {
        return this.yogaTop + this.yogaHeight;
    }

    /**
     * Only the first four arguments are read: dip is left, dip2 is top, dip3 is width and dip4 is
     * height. requestLayout makes onMeasure and onLayout run again with the new values.
     */
    @Override
    public final void updateSize(int dip,
                           int dip2,
                           int dip3,
                           int dip4,
                           int dip5,
                           int dip6,
                           int dip7,
                           int dip8) {

        this.yogaWidth = dip3;
        this.yogaHeight = dip4;
        this.yogaLeft = dip;
        this.yogaTop = dip2;
        super.requestLayout();
    }
    public void setNeedsOffscreenAlphaCompositing(boolean compositing) {
        overlappingRendering = compositing;
    }

    public void setOpacityIfPossible(float opacity) {
        this.opacity = opacity;
        setBackfaceVisibilityDependantOpacity();
    }

    public void setBackfaceVisibility(String backfaceVisibility) {
        this.backfaceVisibility = backfaceVisibility;
        setBackfaceVisibilityDependantOpacity();
    }

    /**
     * When backfaceVisibility is anything but "visible", alpha drops to 0 once either rotation
     * leaves the range -90 inclusive to 90 exclusive. For example, rotationY 120 gives alpha 0,
     * while rotationY 45 gives alpha equal to opacity. Rotation is read at the moment of the call.
     */
    public void setBackfaceVisibilityDependantOpacity() {
        boolean isBackfaceVisible = backfaceVisibility.equals("visible");
        float backfaceOpacity = opacity;
        if (!isBackfaceVisible) {
            float rotationX = getRotationX();
            float rotationY = getRotationY();
            boolean isFrontFacing = rotationX >= -90.f && rotationX < 90.f && rotationY >= -90.f && rotationY < 90.f;
            if (!isFrontFacing) {
                backfaceOpacity = 0.f;
            }
        }
        setAlpha(backfaceOpacity);
    }

    /**
     * The empty final body keeps the pressed state from being passed down to children.
     */
    @Override
    public final void dispatchSetPressed(boolean pressed) {
    }
    @Override
    public String getViewTag() {
        return refId;
    }

    /**
     * Unlike View's version, this writes the color into the rounded drawable instead of replacing
     * the background. The drawable is not attached here; bindData installs it afterwards through
     * setReactBackground.
     */
    @Override
    public void setBackgroundColor(int color) {
        RoundedBackgroundDrawable reactViewBackground = getOrCreateReactViewBackground();
        reactViewBackground.color = color;
        reactViewBackground.invalidateSelf();
    }
    public int getAllChildrenCount() {
        return 0;
    }
    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
    }
    /**
     * Position indexes as bindData uses them: 0 is left, 1 top, 2 right and 3 bottom.
     */
    public void setBorderWidth(int position, float width) {
        getOrCreateReactViewBackground().setBorderWidth(position, width);
    }

    /**
     * bindData passes the two halves returned by ColorUtil.splitArgb, the first as rgb and the
     * second as alpha.
     */
    public void setBorderColor(int position, float rgb, float alpha) {
        getOrCreateReactViewBackground().setBorderColor(position, rgb, alpha);
    }

    public void setBorderRadius(float borderRadius) {
        getOrCreateReactViewBackground().setRadius(borderRadius);
    }

    /**
     * position is a Corner ordinal, for example Corner.TOP_LEFT.ordinal().
     */
    public void setBorderRadius(float borderRadius, int position) {
        getOrCreateReactViewBackground().setCornerRadius(borderRadius, position);
    }

    /**
     * The name is upper-cased with Locale.US and looked up in BorderStyle2, so a name that matches
     * no constant makes valueOf throw IllegalArgumentException, and null clears the style. The
     * border path is marked for rebuilding, and a redraw requested, only when the style actually
     * changes.
     */
    public void setBorderStyle(@Nullable String style) {
        RoundedBackgroundDrawable reactViewBackground = getOrCreateReactViewBackground();
        BorderStyle2 borderStyle = style == null ? null : BorderStyle2.valueOf(style.toUpperCase(Locale.US));
        if (reactViewBackground.borderStyle != borderStyle) {
            reactViewBackground.borderStyle = borderStyle;
            reactViewBackground.needUpdatePathForBorderRadius = true;
            reactViewBackground.invalidateSelf();
        }
    }

    /**
     * Stores the dash gap and dash width on the drawable without requesting a redraw.
     */
    public void setBorderStyle(float gap, float width) {
        RoundedBackgroundDrawable reactViewBackground = getOrCreateReactViewBackground();
        reactViewBackground.dashGap = gap;
        reactViewBackground.dashWidth = width;
    }
    /**
     * Creates the drawable on first use and returns the same instance after that; it does not set
     * it as the background, which callers do through setReactBackground.
     */
    private RoundedBackgroundDrawable getOrCreateReactViewBackground() {
        if (reactBackground == null) {
            reactBackground = new RoundedBackgroundDrawable(getContext());
            SharedHolder.getInstance();
        }
        return reactBackground;
    }

    /**
     * Passing null also forgets reactBackground, so the next getOrCreateReactViewBackground call
     * builds a fresh drawable.
     */
    public final void setReactBackground(Drawable drawable) {
        super.setBackground(drawable);
        if (drawable == null) {
            this.reactBackground = null;
        }
    }

    /**
     * Expects nodeData and its styles to be non-null, since styles is read without a check below.
     * Visibility data is applied first, then opacity and visibility, then the background, and
     * finally z-order, touch slop and child clipping.
     */
    public final void bindData(NodeData nodeData){
        this.nodeData = nodeData;
        // Dropping the old drawable keeps radii, borders and colors from a previous bind from
        // carrying over into this one.
        this.reactBackground = null;
        this.styles = nodeData.getStyles();
        this.events = nodeData.getEvents();
        this.attributes = nodeData.getAttributes();
        // If events is null, onAppearId keeps its previous value. Resetting visibleNotified lets
        // the appear event fire again for the new data.
        if(this.events != null){
            onAppearId = events.onAppearId;
            if(visibilityTracker != null){
                visibilityTracker.eventId = onAppearId;
                visibilityTracker.visibleNotified = false;
            }
        }
        if(this.attributes != null){
            this.refId = this.attributes.refId;
            this.onAppearPercent = this.attributes.onAppearPercent;
            if(visibilityTracker != null){
                visibilityTracker.visibleRatio = onAppearPercent;
                visibilityTracker.visibleNotified = false;
            }

        }
        // 0 turns clipping off: clipBackground returns early and setClipChildren receives false.
        overflow = styles.overflow;

        setOpacityIfPossible(styles.opacity);
        setVisibility(styles.visibility);
        // The background is dropped when the view is transparent, not VISIBLE, or has nothing to
        // draw. Values under 0.001 count as zero.
        if (styles.opacity < 0.001 || styles.visibility != View.VISIBLE ||
                (styles.borderTopWidth < 0.001 &&
                        styles.borderRightWidth < 0.001 &&
                        styles.borderBottomWidth < 0.001 &&
                        styles.borderLeftWidth < 0.001 &&
                        styles.topLeftRadius < 0.001 &&
                        styles.topRightRadius < 0.001 &&
                        styles.bottomLeftRadius < 0.001 &&
                        styles.bottomRightRadius < 0.001 &&
                        styles.bgGradientColors == null &&
                        TextUtils.isEmpty(styles.bgImageURL) &&
                        styles.backgroundColor == 0
                )) {
            setReactBackground(null);
        } else {
            // Each setter below goes through getOrCreateReactViewBackground, so the first one
            // creates the new drawable.
            setBorderStyle(styles.dashGap, styles.dashWidth);
            setBorderWidth(1, styles.borderTopWidth);
            setBorderWidth(2, styles.borderRightWidth);
            setBorderWidth(3, styles.borderBottomWidth);
            setBorderWidth(0, styles.borderLeftWidth);
            setBorderRadius(styles.topLeftRadius, Corner.TOP_LEFT.ordinal());
            setBorderRadius(styles.topRightRadius, Corner.TOP_RIGHT.ordinal());
            setBorderRadius(styles.bottomLeftRadius, Corner.BOTTOM_LEFT.ordinal());
            setBorderRadius(styles.bottomRightRadius, Corner.BOTTOM_RIGHT.ordinal());
            // Each side's ARGB color is split into two parts that setBorderColor receives as rgb
            // and alpha.
            Pair<Integer, Integer> borderLeftColor = ColorUtil.splitArgb(styles.borderLeftColor);
            setBorderColor(0, borderLeftColor.first, borderLeftColor.second);
            Pair<Integer, Integer> borderTopColor = ColorUtil.splitArgb(styles.borderTopColor);
            setBorderColor(1, borderTopColor.first, borderTopColor.second);
            Pair<Integer, Integer> borderRightColor = ColorUtil.splitArgb(styles.borderRightColor);
            setBorderColor(2, borderRightColor.first, borderRightColor.second);
            Pair<Integer, Integer> borderBottomColor = ColorUtil.splitArgb(styles.borderBottomColor);
            setBorderColor(3, borderBottomColor.first, borderBottomColor.second);
            // An image URL takes precedence over a gradient, and a gradient over a plain color.
            // Any exception, for example from malformed gradient JSON, installs whatever drawable
            // exists and is reported under the attributeParserError label.
            try {
                if(!TextUtils.isEmpty(styles.bgImageURL)){
                    setBgImageURL(styles.bgImageURL);
                }else if(styles.bgGradientColors != null){
                    RoundedBackgroundDrawable background = getOrCreateReactViewBackground();
                    // bgGradientColors is read as a JSONArray with the type string at index 0 and
                    // the array of stops at index 1. parseGradient fills the colors and positions
                    // arrays, which are sized to the number of stops. If index 1 is not an array,
                    // the drawable is installed without a gradient.
                    JSONArray stopArray = styles.bgGradientColors.optJSONArray(1);
                    if(stopArray != null){
                        int[] colors = new int[stopArray.length()];
                        float[] gradientPositions = new float[stopArray.length()];
                        RoundedBackgroundDrawable.parseGradient(tnContext, colors, gradientPositions, stopArray);
                        background.gradientColors = colors;
                        background.invalidateSelf();
                        background.gradientPositions = gradientPositions;
                        background.invalidateSelf();
                        String typeStr = styles.bgGradientColors.optString(0);
                        GradientType gradientType = RoundedBackgroundDrawable.parseGradientType(typeStr);
                        // The type is replaced only when parsing yields a non-null value that
                        // differs from the current one, so an unrecognised type string leaves the
                        // previous type in place.
                        if(gradientType != null && background.gradientType != gradientType){
                            background.gradientType = gradientType;
                            background.invalidateSelf();
                        }
                    }
                    this.reactBackground = background;
                    setReactBackground(background);
                }else{
                    if(styles.backgroundColor != 0 ){
                       setBackgroundColor(styles.backgroundColor);
                    }else{
                       setBackgroundColor(DEFAULT_FLAG);
                    }
                    // Installs the drawable that carries the borders, radii and color set above.
                    setReactBackground(reactBackground);
                }
            }catch (Exception e){
                setReactBackground(reactBackground);
                RenderExceptionReporter.sendRenderException(tnContext, 711, "attributeParserError", e);
            }
        }

        // For positionType 2, bringToFront moves this view to the end of its parent's child order,
        // so it draws above its siblings.
        if(styles.positionType == 2){
            bringToFront();
        }
        setTag(-1717986919,"apm_valid_view");
        // Covers the case where ViewConfiguration reported a slop of zero or less.
        if(touchSlop <=0 ){
            touchSlop = 8;
        }
        // Children are clipped unless overflow is 0.
        setClipChildren(styles == null || styles.overflow != 0);

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * setTranslucentBackgroundDrawable stacks the rounded drawable as the top layer, so for a
     * LayerDrawable the top layer is checked. The result is that drawable's color, or 0 when the
     * background is anything else.
     */
    public int getBackgroundColor() {
        Drawable background = getBackground();
        if (background instanceof LayerDrawable && ((LayerDrawable) background).getNumberOfLayers() > 0) {
            LayerDrawable layers = (LayerDrawable) background;
            background = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        if(background instanceof RoundedBackgroundDrawable){
            return ((RoundedBackgroundDrawable) background).color;
        }
        return DEFAULT_FLAG;
    }

    /**
     * With both drawables, the image goes underneath and the rounded drawable on top, so borders
     * and color draw over the image. With only the image, the image is used alone. With only the
     * rounded drawable, it is reinstalled, and with neither the background is cleared.
     */
    public void setTranslucentBackgroundDrawable(@Nullable Drawable backgroundDrawable) {
        if(reactBackground != null && backgroundDrawable != null){
            Drawable[] layers = new Drawable[2];
            layers[0] = backgroundDrawable;
            layers[1] = reactBackground;
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            super.setBackground(layerDrawable);
        }else if( backgroundDrawable != null){
            super.setBackground(backgroundDrawable);
        }else if(reactBackground != null){
            setReactBackground(reactBackground);
        }else{
            setReactBackground(null);
        }

    }

    /**
     * Makes sure the rounded drawable exists, then asks TaroValueUtils for a loader for this URL.
     * With no loader, or when loading fails, the rounded drawable is installed on its own. The
     * load uses nodeData's rounding params.
     */
    private void setBgImageURL(String bgImageURL) {
        reactBackground = getOrCreateReactViewBackground();
        ITNImageLoader loader = TaroValueUtils.getImageLoader2(bgImageURL);

        if (loader != null) {
            ITNImageCallback callback = new ITNImageCallback() {
                @Override
                public void onComplete() {
                    ITNImageCallback.super.onComplete();
                }

                @Override
                public void onFail(@NonNull JSONObject err) {
                        setReactBackground(reactBackground);
                }

                @Override
                public void onSuccess(TNImageInfo imageInfo) {
                    ITNImageCallback.super.onSuccess(imageInfo);
                }

                // The result is applied only if styles still names the same URL, so an image that
                // arrives late for an earlier bind is ignored.
                @Override
                public void onSuccess(Drawable result) {
                    if (styles != null && TextUtils.equals(styles.bgImageURL, bgImageURL)) {
                        setTranslucentBackgroundDrawable(result);
                    }
                }
            };
            loader.loadImage(bgImageURL, nodeData.getRoundingParams(), callback);
        } else {
            setReactBackground(reactBackground);
        }

    }

    @Override
    public final boolean hasOverlappingRendering() {
        return overlappingRendering;
    }

    /**
     * A new tracker is created on every attach when tracking is enabled and the id and percent
     * pass their checks; otherwise any existing tracker is stopped and dropped.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(TaroNativeUtils.openVisibilityTracker() && onAppearId>-1 && onAppearPercent > 0){
            visibilityTracker = new ReliableVisibilityTracker(this, onAppearId, onAppearPercent, new ReliableVisibilityTracker.VisibilityListener() {
            });
        }else if(visibilityTracker != null){
            visibilityTracker.stopTracking();
            visibilityTracker = null;
        }
    }
    /**
     * Stops tracking before the detach so the tracker does not outlive the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        if(visibilityTracker != null){
            visibilityTracker.stopTracking();
            visibilityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The clip must be applied before children draw. Any exception from clipping or child drawing
     * ends this pass and is reported under the drawError label instead of being thrown.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        try {
            clipBackground(canvas);
            super.dispatchDraw(canvas);
        }catch (Exception e){
            RenderExceptionReporter.sendRenderException(tnContext, 14, "drawError", e);
        }
    }
    /**
     * Clips to the background's inner area, inset by the drawable's padding. For example, a 200 by
     * 100 view with padding 2 on every side and a top-left radius of 10 clips to the rect from 2,2
     * to 198,98, with top-left radii of 8 by 8. When there are no positive radii, or no drawable,
     * a plain rectangle is used instead.
     */
    public final void clipBackground(Canvas canvas) {
        float canvasW = getWidth();
        float canvasH = getHeight();
        float startX = 0;
        float startY = 0;
        boolean superCalled = false;

        // Emptying the cached path means a later draw does not reuse a stale shape.
        if(overflow == 0){
            if(clipPath != null){
                clipPath.rewind();
            }
            return;
        }

        if(reactBackground!= null){

            RectF padding = reactBackground.getPadding();
            // The rect is shrunk only when at least one side has positive padding.
            if(padding.top > 0 || padding.left > 0 || padding.bottom > 0 || padding.right > 0) {
                startX = startX + padding.left;
                startY = startY + padding.top;
                canvasW = canvasW - padding.right;
                canvasH  = canvasH - padding.bottom;
            }

            // The drawable resolves each corner's radius from the overall radius.
            float radius = reactBackground.getRadius();
            float topLeftRadius = reactBackground.getCornerRadius(radius, Corner.TOP_LEFT);
            float topRightRadius = reactBackground.getCornerRadius(radius, Corner.TOP_RIGHT);
            float bottomLeftRadius = reactBackground.getCornerRadius(radius, Corner.BOTTOM_LEFT);
            float bottomRightRadius = reactBackground.getCornerRadius(radius, Corner.BOTTOM_RIGHT);
                if(topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius >0 || bottomLeftRadius >0){
                    superCalled = true;
                    if (clipPath == null) {
                        clipPath = new Path();
                    }
                    clipPath.rewind();
                    RectF rect = new RectF(startX, startY, canvasW, canvasH);
                    // Each inner radius is the outer radius minus the padding of the adjacent
                    // side, floored at 0. For example, radius 10 with left padding 4 and top
                    // padding 2 gives x 6 and y 8.
                    float topLeftXRadius = Math.max(topLeftRadius - padding.left, 0);
                    float topLeftYRadius = Math.max(topLeftRadius - padding.top, 0);
                    float topRightXRadius = Math.max(topRightRadius - padding.right, 0);
                    float topRightYRadius = Math.max(topRightRadius - padding.top, 0);
                    float bottomRightXRadius = Math.max(bottomRightRadius - padding.right, 0);
                    float bottomRightYRadius = Math.max(bottomRightRadius - padding.bottom, 0);
                    float bottomLeftXRadius = Math.max(bottomLeftRadius - padding.left, 0);
                    float bottomLeftYRadius = Math.max(bottomLeftRadius - padding.bottom, 0);
                    // Filled as x,y pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, which is the order Path.addRoundRect expects.
                    float[] radssii = new float[8];
                    radssii[0] =  topLeftXRadius;
                    radssii[1] =  topLeftYRadius;
                    radssii[2] =  topRightXRadius;
                    radssii[3] =  topRightYRadius;
                    radssii[4] =  bottomRightXRadius;
                    radssii[5] =  bottomRightYRadius;
                    radssii[6] =  bottomLeftXRadius;
                    radssii[7] =  bottomLeftYRadius;
                    clipPath.addRoundRect(rect, radssii, Path.Direction.CW);
                    canvas.clipPath(clipPath);
                }
        }
        // A rectangular clip applies when there is no drawable or no corner radius is positive.
        if(!superCalled) {
            canvas.clipRect(new RectF(startX, startY, canvasW, canvasH));
        }
    }

    /**
     * Set by bindData from styles.overflow; 0 turns off both the clip in clipBackground and child
     * clipping.
     */
    public int overflow;

    /**
     * The measured size is always the Yoga frame, whatever specs the parent passes. Children are
     * measured with the given specs, or for video with exact specs matching this view.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(isVideo){
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(yogaWidth), View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(yogaHeight), View.MeasureSpec.EXACTLY);
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.round(yogaWidth), Math.round(yogaHeight));
    }

    /**
     * Children are placed from their own Yoga frames, and the l, t, r, b arguments are ignored. A
     * child that does not implement YogaLayoutInfo throws IllegalStateException.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof YogaLayoutInfo)) {
                throw new IllegalStateException("view is not YogaLayoutInfo");
            }
            YogaLayoutInfo yci = (YogaLayoutInfo) child;
            int left = yci.getYogaLeft();
            int top = yci.getYogaTop();
            int right = yci.getYogaRight();
            int bottom = yci.getYogaBottom();
            // YogaChildLayoutInfo children grow outward by their padding. For example, left 10
            // with padding 4 becomes 6, and right 60 with padding 4 becomes 64.
            if (child instanceof YogaChildLayoutInfo) {
                YogaChildLayoutInfo ycci = (YogaChildLayoutInfo) child;
                int paddingLeft = ycci.getYogaPaddingLeft();
                int paddingTop = ycci.getYogaPaddingTop();
                int paddingRight = ycci.getYogaPaddingRight();
                int paddingBottom = ycci.getYogaPaddingBottom();
                left -= paddingLeft;
                top -= paddingTop;
                right += paddingRight;
                bottom += paddingBottom;
            }
            child.layout(left, top, right, bottom);

        }
    }
    /**
     * When listeners exist, every action is consumed. ACTION_DOWN falls under default and returns
     * true, which keeps the rest of the gesture coming to this view. ACTION_DOWN events are posted
     * in onInterceptTouchEvent.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        long viewId = (long) getTag(R.id.tn_view_id);
        try {
            if (hasTouchListeners()) {
                switch(event.getAction()) {
                    //移动事件
                    case MotionEvent.ACTION_MOVE:
                        if(events.onTouchMoveEventId != -1){
                            tnContext.postEventWithParam(viewId, events.onTouchMoveEventId, buildTouchEventJson("touchmove", event.getRawX(), event.getRawY(), event.getX(), event.getY()));
                        }
                        return true;
                    // handleTouchUp posts touchend and the offset event, and scrolling is cleared
                    // for the next gesture.
                    case MotionEvent.ACTION_UP:
                        handleTouchUp(event);
                        scrolling = false;
                        return true;
                    // A cancel posts touchcancel first, then also touchend and the up offset event
                    // through handleTouchUp.
                    case MotionEvent.ACTION_CANCEL:
                        if(events.onTouchCancelEventId != -1){
                            tnContext.postEventWithParam(viewId, events.onTouchCancelEventId, buildTouchEventJson("touchcancel", event.getRawX(), event.getRawY(), event.getX(), event.getY()));
                        }
                        handleTouchUp(event);
                        scrolling = false;
                        return true;
                    default:
                        return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Posts touchend with positions if it is registered, then an "up" offset event measured from
     * the down point. For example, a down at x 100 and an up at x 160 give offsetX equal to
     * px2dip(60), and offsetTime is the elapsed milliseconds.
     */
    public final void handleTouchUp(MotionEvent event){
        long viewId = (long) getTag(R.id.tn_view_id);
        long eventId = events.onTouchEndEventId;
        if(eventId != -1){
            JSONObject json = buildTouchEventJson("touchend",event.getRawX(),event.getRawY(), event.getX(),event.getY());
            tnContext.postEventWithParam(viewId, eventId, json);
        }
        if(events.onTouchEventId != -1){
            float offsetX = event.getX() - touchDownX;
            float offsetY = event.getY() - touchDownY;
            long offsetTime = System.currentTimeMillis() - touchDownTime;
            tnContext.postEventWithParam(viewId, events.onTouchEventId, buildOffsetEventJson("up", offsetX,  offsetY, offsetTime));
        }
    }

    /**
     * Builds the payload with type, currentTarget.id from the view-id tag, and a single
     * changedTouches entry. Screen and view coordinates are converted from pixels with px2dip. A
     * JSON error is swallowed and the partly filled object is returned.
     */
    public final JSONObject buildTouchEventJson(String type, float rawX, float rawY, float x, float y){
        JSONObject json = new JSONObject();
        try {
            json.put("type",type);
            JSONObject currentTarget = new JSONObject();
            currentTarget.put("id", getTag(R.id.tn_view_id));
            json.put("currentTarget",currentTarget);
            JSONArray changedTouches = new JSONArray();
            JSONObject touch = new JSONObject();
            touch.put("identifier",touchIdentifier);
            touch.put("screenX",TaroNativeUtils.px2dip(rawX));
            touch.put("screenY",TaroNativeUtils.px2dip(rawY));
            touch.put("viewX",TaroNativeUtils.px2dip(x));
            touch.put("viewY",TaroNativeUtils.px2dip(y));
            changedTouches.put(touch);
            json.put("changedTouches",changedTouches);
        }catch (Exception e){
        }
        return json;
    }

    /**
     * Offsets are converted with px2dip, while offsetTime stays in raw milliseconds.
     */
    public static JSONObject buildOffsetEventJson(String action, float offsetx, float offsety, long offsetTime){
        JSONObject offset = new JSONObject();
        try {
            offset.put("offsetX", TaroNativeUtils.px2dip(offsetx));
            offset.put("offsetY", TaroNativeUtils.px2dip(offsety));
            offset.put("offsetTime", offsetTime);
            offset.put("action",action);
        } catch (Exception e) {
        }
        return offset;
    }

    /**
     * An id of -1 means the event is not registered. The result is true only when events and
     * tnContext are both set and at least one of the five touch ids is registered.
     */
    public final boolean hasTouchListeners(){
        if(events != null && tnContext != null){
            if(events.onTouchEventId != -1 || events.onTouchStartEventId != -1 || events.onTouchEndEventId != -1 || events.onTouchMoveEventId != -1 || events.onTouchCancelEventId != -1){
                return true;
            }
        }
        return false;
    }

    /**
     * A NullPointerException from the default structure dispatch is logged through FLog instead of
     * crashing the app.
     */
    @TargetApi(23)
    @Override
    public final void dispatchProvideStructure(ViewStructure structure) {
        try {
            super.dispatchProvideStructure(structure);
        } catch (NullPointerException e) {
            FLog.e(this.getClass().getSimpleName(), "NullPointerException when executing dispatchProvideStructure", e);
        }
    }
    /**
     * Overridden with an empty final body, so subclasses cannot react to layout direction changes.
     */
    @Override
    public final void onRtlPropertiesChanged(int layoutDirection) {

    }
    /**
     * A parent's onInterceptTouchEvent sees ACTION_DOWN before its children, so the down state is
     * recorded here even when a child ends up handling the touch. For down events it returns the
     * superclass result, so children still receive the gesture.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            long viewId = (long) getTag(R.id.tn_view_id);
            if(hasTouchListeners()){
                switch(ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = ev.getRawX();
                        downRawY = ev.getRawY();
                        // Every event posted during this gesture carries this identifier.
                        touchIdentifier = System.currentTimeMillis();
                        if(events.onTouchStartEventId != -1){
                            JSONObject json = buildTouchEventJson("touchstart", ev.getRawX(), ev.getRawY(), ev.getX(), ev.getY());
                            tnContext.postEventWithParam(viewId, events.onTouchStartEventId, json);
                        }
                        if(events.onTouchEventId != -1){
                            touchDownX = ev.getX();
                            touchDownY = ev.getY();
                            touchDownTime = System.currentTimeMillis();
                            JSONObject json = buildOffsetEventJson("down", 0, 0, 0);
                            tnContext.postEventWithParam(viewId, events.onTouchEventId, json);
                        }
                        break;
                    // Direction lock: horizontal needs the x distance to exceed both touchSlop and
                    // the y distance, and vertical the reverse. For example, with slop 8, dx 20
                    // and dy 5, a horizontal lock starts: the parent is told not to intercept, and
                    // returning true sends the rest of the gesture to onTouchEvent.
                    case MotionEvent.ACTION_MOVE:
                        if (scrolling){
                            return true;
                        }
                        float nowRawX = Math.abs(ev.getRawX() - downRawX);
                        float nowRawY = Math.abs(ev.getRawY() - downRawY);
                        if((attributes != null &&
                                "horizontal".equals(attributes.touchDirection) &&
                                nowRawX > touchSlop && nowRawX > nowRawY)||
                                (attributes != null &&
                                        "vertical".equals(attributes.touchDirection) &&
                                        nowRawY > touchSlop && nowRawY > nowRawX)){
                            if (getParent() != null) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            scrolling = true;
                            return true;
                        }
                        break;
                    // Up and cancel end any lock, so the next gesture starts unlocked.
                    case MotionEvent.ACTION_CANCEL:
                        scrolling = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        scrolling = false;
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes effect at the next measure pass.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * A TNContext is needed for hasTouchListeners to return true and for events to be posted.
     */
    public void setTnContext(TNContext tnContext) {
        this.tnContext = tnContext;
    }
}
