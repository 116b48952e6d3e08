/*
 * Implements a horizontally scrolling container whose size, padding and position come from an
 * external layout pass through updateSize, not from Android's measure specs.
 * updateScrollViewProperties first applies attributes: over-scroll, scrollbar and the scroll
 * listener. It then applies styles, which are pushed into a lazily created
 * RoundedBackgroundDrawable holding the background color, gradient, per-side borders and corner
 * radii. At draw time, dispatchDraw reads that same drawable's border padding and radii to clip
 * children to the inner border area. Scroll callbacks reach a listener from ScrollEventHandler
 * through the platform listener on API 23+, or through onScrollChanged on older versions.
 */
package com.jd.silk.view.scrollview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.View
import android.widget.HorizontalScrollView
import com.jd.silk.view.interfaces.YogaLayoutInfo
import com.jd.silk.view.scrollview.api.ITNScrollView
import com.jd.silk.view.scrollview.api.OnTNScrollChangeListener
import com.jd.taronative.R
import com.jd.taronative.base.TNContext
import ui.corner.RoundedBackgroundDrawable
import ui.corner.RoundedBackgroundDrawable.Corner
import ui.corner.RoundedBackgroundDrawable.GradientType
import ui.corner.SharedHolder
import org.json.JSONArray
import app.scroll2.ScrollEventHandler
import scrollview.ScrollViewAttributes
import scrollview.ScrollViewProperty
import scrollview.ScrollViewStyles
import app.fido.model.UnifyReportUtils
import kotlin.math.roundToInt

class TNHorizontalScrollView(tnContext: TNContext) : HorizontalScrollView(tnContext.context), YogaLayoutInfo,
    ITNScrollView {
    private var tnContext: TNContext? = null
    private var mOnTNScrollChangeListener: OnTNScrollChangeListener? = null
    private var left = 0
    private var top = 0
    private var width = 0
    private var height = 0
    private var mLayoutDirection: Int = 0

    /**
     * Provides the scroll change listeners for this view
     */
    private var mCommonScrollChangeEventWrap: ScrollEventHandler? = null
    private var mBackgroundDrawable: RoundedBackgroundDrawable? = null
    private var mPath: Path? = null
    /**
     * Captured during construction so that bounces=true can restore the platform default after an
     * earlier update switched the mode to OVER_SCROLL_NEVER.
     */
    private val mDefaultOverScrollMode: Int = overScrollMode

    init {
        this.tnContext = tnContext
    }

    /**
     * Creates the rounded drawable on first access and installs it. It is used alone when the view
     * has no background; otherwise it becomes the bottom layer of a LayerDrawable, with the
     * existing background drawn on top. Every border and radius setter goes through here, so the
     * first style update always creates it.
     */
    private val reactViewBackgroundManager: RoundedBackgroundDrawable
        private get() {
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = RoundedBackgroundDrawable(getContext())
                val backgroundDrawable: Drawable? = background
                if (backgroundDrawable == null) {
                    setBackground(mBackgroundDrawable)
                } else {
                    val drawableArray =
                        arrayOf<Drawable?>(mBackgroundDrawable, backgroundDrawable)
                    setBackground(LayerDrawable(drawableArray))
                }
                // The layout direction is read only once, when the drawable is created.
                val layoutDirection = SharedHolder.getInstance().getLayoutDirection(getContext())
                mLayoutDirection = layoutDirection
            }
            return mBackgroundDrawable!!
        }

    private fun updateStyles(props: ScrollViewProperty) {
        val styles = props.styles as ScrollViewStyles
        setVisibility(styles.visibility)
        val alpha = styles.opacity
        // Opacity is applied only while the view is VISIBLE, so a hidden view keeps its previous
        // alpha.
        if (styles.visibility == View.VISIBLE) setAlpha(alpha)
        setBackgroundColor(styles.backgroundColor)
        // Border positions pair as 0 left, 1 top, 2 right, 3 bottom and 8 for the all-sides value;
        // the all-sides width, radius and color are applied after the per-side ones.
        setBorderWidth(1, styles.borderTopWidth)
        setBorderWidth(2, styles.borderRightWidth)
        setBorderWidth(3, styles.borderBottomWidth)
        setBorderWidth(0, styles.borderLeftWidth)
        setBorderWidth(8, styles.borderWidth)
        setBorderRadius(styles.topLeftRadius, Corner.TOP_LEFT.ordinal)
        setBorderRadius(styles.topRightRadius, Corner.TOP_RIGHT.ordinal)
        setBorderRadius(styles.bottomLeftRadius, Corner.BOTTOM_LEFT.ordinal)
        setBorderRadius(styles.bottomRightRadius, Corner.BOTTOM_RIGHT.ordinal)
        setBorderRadius(styles.borderRadius)
        // splitArgb returns a pair whose first and second parts are passed, as floats, as the
        // color and alpha arguments of setBorderColor.
        val borderLeftColors = UnifyReportUtils.splitArgb(styles.borderLeftColor)
        setBorderColor(
            0,
            (borderLeftColors.first as Int).toFloat(),
            (borderLeftColors.second as Int).toFloat()
        )
        val borderTopColors = UnifyReportUtils.splitArgb(styles.borderTopColor)
        setBorderColor(
            1,
            (borderTopColors.first as Int).toFloat(),
            (borderTopColors.second as Int).toFloat()
        )
        val borderRightColors = UnifyReportUtils.splitArgb(styles.borderRightColor)
        setBorderColor(
            2,
            (borderRightColors.first as Int).toFloat(),
            (borderRightColors.second as Int).toFloat()
        )
        val borderBottomColors = UnifyReportUtils.splitArgb(styles.borderBottomColor)
        setBorderColor(
            3,
            (borderBottomColors.first as Int).toFloat(),
            (borderBottomColors.second as Int).toFloat()
        )
        val borderColors = UnifyReportUtils.splitArgb(styles.borderColor)
        setBorderColor(
            8,
            (borderColors.first as Int).toFloat(),
            (borderColors.second as Int).toFloat()
        )
        // A positionType of 2 raises this view above its siblings in the parent's drawing order.
        if (styles.positionType == 2) {
            bringToFront()
        }
        // bgGradientColors holds the gradient type string at index 0 and the color entries at
        // index 1. Both arrays are sized to the entry count, e.g. three entries give three colors
        // and three positions, and parseGradient fills them in place.
        if (styles.bgGradientColors != null) {
            val backgroundManager: RoundedBackgroundDrawable = reactViewBackgroundManager
            val jsonArray: JSONArray = styles.bgGradientColors.optJSONArray(1)
            val gradientColors = IntArray(jsonArray.length())
            val colorsPosition = FloatArray(jsonArray.length())
            RoundedBackgroundDrawable.parseGradient(
                tnContext,
                gradientColors,
                colorsPosition,
                jsonArray
            )
            backgroundManager.gradientColors = gradientColors
            backgroundManager.invalidateSelf()
            val gradientType: GradientType? =
                RoundedBackgroundDrawable.parseGradientType(styles.bgGradientColors.optString(0))
            // The type is replaced only when it parses and differs, so an unknown type string
            // keeps the previous gradient type.
            if (gradientType != null && backgroundManager.gradientType !== gradientType) {
                backgroundManager.gradientType = gradientType
                backgroundManager.invalidateSelf()
            }
            // Setting the rounded drawable directly replaces any LayerDrawable built in the
            // getter, so an earlier background layer is no longer shown once a gradient is set.
            setBackground(backgroundManager)
            mBackgroundDrawable = backgroundManager
        }
    }

    override fun setBackgroundColor(color: Int) {
        // A transparent color does not force the drawable into existence, but once the drawable
        // exists transparency is applied, so it can clear a color set earlier.
        if (color != Color.TRANSPARENT || mBackgroundDrawable != null) {
            val backgroundDrawable: RoundedBackgroundDrawable = reactViewBackgroundManager
            backgroundDrawable.color = color
            backgroundDrawable.invalidateSelf()
        }
    }

    /**
     * Called on every property update, and attributes must be non-null or the !! throws. The
     * scroll listener is rebuilt on each call from the current props and first flag, while the
     * handler behind it persists.
     */
    fun updateScrollViewProperties(tnContext: TNContext, props: ScrollViewProperty, first: Boolean) {
        val attributes = props.attributes as ScrollViewAttributes?
        if (!attributes!!.bounces) {
            overScrollMode = View.OVER_SCROLL_NEVER
        } else {
            overScrollMode = mDefaultOverScrollMode
        }
        setHorizontalScrollBarEnabled(attributes.showScrollBar)
        // fillViewport stretches the content child to at least the viewport width when it is
        // narrower.
        setFillViewport(true)
        // Create the scroll event wrapper only once
        if (mCommonScrollChangeEventWrap == null) {
            val tnViewId = getTag(R.id.tn_view_id) as Long?
            mCommonScrollChangeEventWrap = ScrollEventHandler(tnContext, this)
        }
        // On API 23 and above the platform scroll listener is used; below that, the listener is
        // kept in mOnTNScrollChangeListener and called from onScrollChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(
                if (mCommonScrollChangeEventWrap != null) mCommonScrollChangeEventWrap!!.getScrollChangeListener(tnContext, props, first) else null )
        } else {
            mOnTNScrollChangeListener =
                if (mCommonScrollChangeEventWrap != null) mCommonScrollChangeEventWrap!!.getTnScrollChangeListener(tnContext, props, first)  else null
        }
        // Styling errors are printed and swallowed, so the attribute and listener changes above
        // still take effect.
        try {
            updateStyles(props)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards scroll changes to the listener on API levels below 23.
     */
    private fun dealLowVersionScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mOnTNScrollChangeListener != null) {
            mOnTNScrollChangeListener!!.onScrollChange(this, l, t, oldl, oldt)
        }
    }

    /**
     * Clips the content for 'overflow: hidden' to the area inside the background's borders,
     * with rounded corners when the background has any.
     * @param canvas The canvas to clip
     */
    private fun dispatchOverflowDraw(canvas: Canvas) {
        // The clip starts at the scroll offset because this canvas is in content coordinates. For
        // example, scrollX 120, width 300 and 2px left and right borders give a clip from 122 to
        // 418.
        var clipLeft = scrollX.toFloat()
        var clipTop = scrollY.toFloat()
        var clipRight = clipLeft + width
        var clipBottom = clipTop + height
        var useClipPath = false
        if (mBackgroundDrawable != null) {
            val borderWidth = mBackgroundDrawable!!.padding
            val borderWidthTop = borderWidth.top
            if (borderWidthTop > 0 || borderWidth.left > 0 || borderWidth.bottom > 0 || borderWidth.right > 0) {
                clipLeft += borderWidth.left
                clipTop += borderWidthTop
                clipRight -= borderWidth.right
                clipBottom -= borderWidth.bottom
            }
            // Each corner radius comes from getCornerRadius with the overall radius passed in; any
            // positive corner switches from a rectangle clip to a rounded clip path.
            val borderRadius: Float = mBackgroundDrawable!!.radius
            val topLeftRadius =
                mBackgroundDrawable!!.getCornerRadius(borderRadius, Corner.TOP_LEFT)
            val topRightRadius =
                mBackgroundDrawable!!.getCornerRadius(borderRadius, Corner.TOP_RIGHT)
            val bottomLeftRadius =
                mBackgroundDrawable!!.getCornerRadius(borderRadius, Corner.BOTTOM_LEFT)
            val bottomRightRadius =
                mBackgroundDrawable!!.getCornerRadius(borderRadius, Corner.BOTTOM_RIGHT)
            if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
                useClipPath = true
                if (mPath == null) {
                    mPath = Path()
                }
                // The path is reused across frames, and rewind empties it before the new shape is
                // added.
                mPath!!.rewind()
                val clipRect = RectF(clipLeft, clipTop, clipRight, clipBottom)
                // Inner radii shrink by the adjacent border width and stop at zero. A 10px corner
                // with a 4px left border gives a 6px horizontal radius, while a 12px border gives
                // 0.
                val innerTopLeftRadiusX = Math.max(topLeftRadius - borderWidth.left, 0f)
                val innerTopLeftRadiusY = Math.max(topLeftRadius - borderWidth.top, 0f)
                val innerTopRightRadiusX = Math.max(topRightRadius - borderWidth.right, 0f)
                val innerTopRightRadiusY = Math.max(topRightRadius - borderWidth.top, 0f)
                val innerBottomRightRadiusX = Math.max(bottomRightRadius - borderWidth.right, 0f)
                val innerBottomRightRadiusY = Math.max(bottomRightRadius - borderWidth.bottom, 0f)
                val innerBottomLeftRadiusX = Math.max(bottomLeftRadius - borderWidth.left, 0f)
                val innerBottomLeftRadiusY = Math.max(bottomLeftRadius - borderWidth.bottom, 0f)
                mPath!!.addRoundRect(
                    clipRect,
                    floatArrayOf(
                        innerTopLeftRadiusX,
                        innerTopLeftRadiusY,
                        innerTopRightRadiusX,
                        innerTopRightRadiusY,
                        innerBottomRightRadiusX,
                        innerBottomRightRadiusY,
                        innerBottomLeftRadiusX,
                        innerBottomLeftRadiusY
                    ),
                    Path.Direction.CW
                )
                canvas.clipPath(mPath!!)
            }
        }
        if (!useClipPath) {
            // A plain rectangle clip is used when no corner is rounded, and also when there is no
            // background drawable at all.
            canvas.clipRect(RectF(clipLeft, clipTop, clipRight, clipBottom))
        }
    }

    private fun setBorderColor(position: Int, color: Float, alpha: Float) {
        reactViewBackgroundManager.setBorderColor(position, color, alpha)
    }

    private fun setBorderRadius(borderRadius: Float, position: Int? = null) {
        val backgroundDrawable: RoundedBackgroundDrawable = reactViewBackgroundManager
        if (position == null) {
            backgroundDrawable.setRadius(borderRadius)
        } else {
            backgroundDrawable.setCornerRadius(borderRadius, position)
        }
    }

    private fun setBorderWidth(position: Int, width: Float) {
        val backgroundDrawable: RoundedBackgroundDrawable = reactViewBackgroundManager
        backgroundDrawable.setBorderWidth(position, width)
    }

    public override fun dispatchDraw(canvas: Canvas) {
        // The clip is set before super draws the children, so overflowing content is cut at the
        // inner border edge.
        dispatchOverflowDraw(canvas)
        super.dispatchDraw(canvas)
    }

    /**
     * Yoga bounds come from the values stored by updateSize, not from the view's laid-out frame;
     * e.g. top 40 and height 200 give a bottom of 240.
     */
    override fun getYogaBottom(): Int {
        return top + height
    }

    override fun getYogaLeft(): Int {
        return left
    }

    override fun getYogaRight(): Int {
        return left + width
    }

    override fun getYogaTop(): Int {
        return top
    }

    /**
     * Does nothing until updateScrollViewProperties has created the event handler.
     */
    override fun markScrollStatus() {
        if (mCommonScrollChangeEventWrap != null) {
            mCommonScrollChangeEventWrap!!.markScrollStatus()
        }
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * The incoming measure specs are ignored. Children are measured exactly to the stored width
     * and height, and the view reports that same size, which is 0 by 0 until updateSize has run.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.measureChildren(
            MeasureSpec.makeMeasureSpec(width.toFloat().roundToInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height.toFloat().roundToInt(), MeasureSpec.EXACTLY)
        )
        this.setMeasuredDimension(Math.round(width.toFloat()), Math.round(height.toFloat()))
    }

    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        dealLowVersionScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Stores the externally computed frame used by onMeasure, dispatchOverflowDraw and the Yoga
     * getters, then applies the computed padding.
     */
    override fun updateSize(
        left: Int, top: Int, width: Int, height: Int, paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int
    ) {
        this.width = width
        this.height = height
        this.left = left
        this.top = top
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }
}
