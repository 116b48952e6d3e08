/*
 * A vertical ScrollView whose size comes from an external layout pass rather than from Android
 * measurement. updateSize stores the frame, and onMeasure and the draw-time clipping read it back.
 * updateScrollViewProperties applies attributes, installs a scroll listener from a
 * ScrollEventHandler and then runs updateStyles, which pushes border, radius, colour and gradient
 * styles into one lazily created RoundedBackgroundDrawable. dispatchDraw clips children to that
 * drawable's inner rounded border area. Scroll changes reach the handler through the platform
 * listener on API 23 and later, and through onScrollChanged forwarding on older versions.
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
import android.widget.ScrollView
import com.jd.silk.view.interfaces.YogaLayoutInfo
import com.jd.silk.view.scrollview.api.ITNScrollView
import com.jd.silk.view.scrollview.api.OnTNScrollChangeListener
import com.jd.taronative.R
import com.jd.taronative.base.TNContext
import app.fido.model.UnifyReportUtils
import app.scroll2.ScrollEventHandler
import scrollview.ScrollViewAttributes
import scrollview.ScrollViewProperty
import ui.corner.RoundedBackgroundDrawable
import ui.corner.SharedHolder
import kotlin.math.roundToInt

class TNVerticalScrollView : ScrollView, YogaLayoutInfo, ITNScrollView {
    private var mOnTNScrollChangeListener: OnTNScrollChangeListener? = null

    /**
     * Frame values set by updateSize; inside this class `width` and `height` name these fields, so
     * measuring and clipping use the stored frame rather than the laid-out View size.
     */
    private var left = 0
    private var top = 0
    private var width = 0
    private var height = 0

    private var mPath: Path? = null
    private var mBackgroundDrawable: RoundedBackgroundDrawable? = null

    private var mLayoutDirection = 0
    private var tnContext: TNContext? = null
    private var mCommonScrollChangeEventWrap: ScrollEventHandler? = null
    /**
     * Captured at construction so that turning bounces back on restores the platform default
     * instead of a fixed mode.
     */
    private val mDefaultOverScrollMode: Int = overScrollMode

    constructor(tnContext: TNContext) : super(tnContext.context) {
        this.tnContext = tnContext
    }


    /**
     * Creates the rounded drawable once and returns the same instance afterwards. If a background
     * already exists, both are wrapped in a LayerDrawable with the rounded drawable as the first,
     * lower layer, so the existing background draws on top of it.
     */
    private fun getOrCreateReactViewBackground(): RoundedBackgroundDrawable {
        if (mBackgroundDrawable == null) {
            val context = context
            mBackgroundDrawable = RoundedBackgroundDrawable(context)

            val contentBackground = background
            if (contentBackground == null) {
                background = mBackgroundDrawable
            } else {
                background = LayerDrawable(arrayOf<Drawable?>(mBackgroundDrawable, contentBackground))
            }
            SharedHolder.getInstance()
            mLayoutDirection = 0
        }

        return mBackgroundDrawable!!
    }



    private fun updateStyles(scrollViewProperty: ScrollViewProperty) {
        val styles = scrollViewProperty.styles

        // Alpha is applied only while the view is VISIBLE, so a hidden view keeps its previous
        // alpha.
        visibility = styles.visibility

        val opacity = styles.opacity

        if (styles.visibility == VISIBLE) {
            alpha = opacity.toFloat()
        }

        setBackgroundColor(styles.backgroundColor)

        // Border positions: 0 left, 1 top, 2 right, 3 bottom, 8 all sides
        setBorderWidth(1, styles.borderTopWidth)
        setBorderWidth(2, styles.borderRightWidth)
        setBorderWidth(3, styles.borderBottomWidth)
        setBorderWidth(0, styles.borderLeftWidth)
        setBorderWidth(8, styles.borderWidth)

        setBorderRadius(styles.topLeftRadius, RoundedBackgroundDrawable.Corner.TOP_LEFT.ordinal)
        setBorderRadius(styles.topRightRadius, RoundedBackgroundDrawable.Corner.TOP_RIGHT.ordinal)
        setBorderRadius(styles.bottomLeftRadius, RoundedBackgroundDrawable.Corner.BOTTOM_LEFT.ordinal)
        setBorderRadius(styles.bottomRightRadius, RoundedBackgroundDrawable.Corner.BOTTOM_RIGHT.ordinal)
        setBorderRadius(styles.borderRadius)

        // splitArgb yields a pair whose two Int parts are turned into Floats by multiplying by 1f
        // and passed as the rgb and alpha arguments.
        val borderLeftPair = UnifyReportUtils.splitArgb(styles.borderLeftColor)
        setBorderColor(0, borderLeftPair.first as Int * 1f, borderLeftPair.second as Int * 1f)
        val borderTopPair = UnifyReportUtils.splitArgb(styles.borderTopColor)
        setBorderColor(1, borderTopPair.first as Int * 1F, borderTopPair.second as Int * 1F)
        val borderRightPair = UnifyReportUtils.splitArgb(styles.borderRightColor)
        setBorderColor(2, borderRightPair.first as Int * 1F, borderRightPair.second as Int * 1F)
        val borderBottomPair = UnifyReportUtils.splitArgb(styles.borderBottomColor)
        setBorderColor(3, borderBottomPair.first as Int * 1F, borderBottomPair.second as Int * 1F)

        val borderPair = UnifyReportUtils.splitArgb(styles.borderColor)
        setBorderColor(8, borderPair.first as Int * 1F, borderPair.second as Int * 1F)

        // When positionType equals 2, the view is moved to the end of its parent's child order.
        if (styles.positionType == 2) {
            bringToFront()
        }

        // Element 1 of bgGradientColors holds the colour stops and element 0 holds the type
        // string. The colour and position arrays are sized to the stop count and filled by
        // parseGradient.
        if (styles.bgGradientColors != null) {
            val backgroundDrawable = getOrCreateReactViewBackground()
            val gradientColorsArray = styles.bgGradientColors.optJSONArray(1)
            val presetColors = IntArray(gradientColorsArray.length())
            val positions = FloatArray(gradientColorsArray.length())
            RoundedBackgroundDrawable.parseGradient(tnContext, presetColors, positions, gradientColorsArray)
            backgroundDrawable.gradientColors = presetColors
            backgroundDrawable.invalidateSelf()

            val type = RoundedBackgroundDrawable.parseGradientType(styles.bgGradientColors.optString(0))
            // The type is replaced only when it parses to a non-null value that differs from the
            // current one.
            if (type != null && backgroundDrawable.gradientType != type) {
                backgroundDrawable.gradientType = type
                backgroundDrawable.invalidateSelf()
            }

            // This makes the rounded drawable the entire background, so a LayerDrawable built by
            // getOrCreateReactViewBackground is replaced here.
            background = backgroundDrawable
            mBackgroundDrawable = backgroundDrawable
        }
    }



    /**
     * Replaces the platform behaviour without calling super. A transparent colour with no drawable
     * yet is a no-op, so no drawable is created for it; once a drawable exists, any colour,
     * including transparent, is written into it.
     */
    override fun setBackgroundColor(color: Int) {
        if (color != Color.TRANSPARENT || mBackgroundDrawable != null) {
            val backgroundDrawable = getOrCreateReactViewBackground()
            backgroundDrawable.color = color
            backgroundDrawable.invalidateSelf()
        }
    }



    fun updateScrollViewProperties(tnContext: TNContext, props: ScrollViewProperty, first: Boolean) {
        val scrollViewAttributes = props.attributes as ScrollViewAttributes
        // bounces false disables over-scroll entirely; bounces true restores the mode captured at
        // construction.
        if (!scrollViewAttributes.bounces) {
            overScrollMode = View.OVER_SCROLL_NEVER
        } else {
            overScrollMode = mDefaultOverScrollMode
        }

        isVerticalScrollBarEnabled = scrollViewAttributes.showScrollBar
        isFillViewport = true

        // The handler is created once and reused. Its listeners are rebuilt on every call, with
        // the current props and `first` flag.
        if (mCommonScrollChangeEventWrap == null) {
            val viewId = getTag(R.id.tn_view_id) as Long?

            mCommonScrollChangeEventWrap = ScrollEventHandler(tnContext, this)
        }
        // From API 23 the platform listener is used. Below that, the listener is stored and
        // invoked from onScrollChanged through dealLowVersionScrollChanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(if (mCommonScrollChangeEventWrap != null) mCommonScrollChangeEventWrap!!.getScrollChangeListener(tnContext, props, first) else null)
        } else {
            mOnTNScrollChangeListener = if (mCommonScrollChangeEventWrap != null) mCommonScrollChangeEventWrap!!.getTnScrollChangeListener(
                tnContext,
                props,
                first
            ) else null
        }

        // Style failures are caught after the listener setup, so a bad style still leaves
        // scrolling events wired.
        try {
            updateStyles(props)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Does nothing until updateScrollViewProperties has created the handler.
     */
    override fun markScrollStatus() {
        mCommonScrollChangeEventWrap?.markScrollStatus()
    }

    /**
     * The version check means only one path reports a scroll. On API 23 and later,
     * super.onScrollChanged already notifies the platform listener.
     */
    private fun dealLowVersionScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mOnTNScrollChangeListener?.onScrollChange(this, x, y, oldX, oldY)
        }
    }

    /**
     * Clips in content coordinates: the rectangle starts at the scroll offset, so the clip follows
     * the visible window. Example: scrollY 300, height 500 and top and bottom borders of 2 give
     * clipTop 302 and clipBottom 798. The drawable's padding is used as the border widths.
     */
    private fun dispatchOverflowDraw(canvas: Canvas) {

        var clipped = false

        var clipLeft = scrollX.toFloat()
        var clipTop = scrollY.toFloat()
        var clipRight = width + clipLeft
        var clipBottom = height + clipTop

        val rect: RoundedBackgroundDrawable? = mBackgroundDrawable

        if (rect != null) {
            val borderSize = rect.padding
            if (borderSize.top > 0 || borderSize.left > 0 || borderSize.bottom > 0 || borderSize.right > 0) {
                clipLeft += borderSize.left
                clipTop += borderSize.top
                clipRight -= borderSize.right
                clipBottom -= borderSize.bottom
            }
            val max = rect.radius
            val topLeftRadius: Float = rect.getCornerRadius(max, RoundedBackgroundDrawable.Corner.TOP_LEFT)
            val topRightRadius: Float = rect.getCornerRadius(max, RoundedBackgroundDrawable.Corner.TOP_RIGHT)
            val bottomLeftRadius: Float = rect.getCornerRadius(max, RoundedBackgroundDrawable.Corner.BOTTOM_LEFT)
            val bottomRightRadius: Float = rect.getCornerRadius(max, RoundedBackgroundDrawable.Corner.BOTTOM_RIGHT)

            if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
                if (mPath == null) {
                    mPath = Path()
                }
                // The local copy allows a smart cast on the mutable field.
                val mPath = mPath

                if (mPath != null) {
                    mPath.rewind()

                    val innerClippingRect = RectF(clipLeft, clipTop, clipRight, clipBottom)

                    // Each inner radius is the outer corner radius minus the adjacent border
                    // width, floored at 0. For example, radius 10 with a left border of 4 and a
                    // top border of 2 gives x 6 and y 8.
                    val topLeftInnerRadius = Math.max(topLeftRadius - borderSize.left, 0f)
                    val topLeftInnerRadiusY = Math.max(topLeftRadius - borderSize.top, 0f)

                    val topRightInnerRadiusX = Math.max(topRightRadius - borderSize.right, 0f)
                    val topRightInnerRadiusY = Math.max(topRightRadius - borderSize.top, 0f)

                    val bottomRightInnerRadiusX = Math.max(bottomRightRadius - borderSize.right, 0f)
                    val bottomRightInnerRadiusY = Math.max(bottomRightRadius - borderSize.bottom, 0f)

                    val bottomLeftInnerRadiusX = Math.max(bottomLeftRadius - borderSize.left, 0f)
                    val bottomLeftInnerRadiusY = Math.max(bottomLeftRadius - borderSize.bottom, 0f)

                    // The radii are (x, y) pairs in the order top-left, top-right, bottom-right,
                    // bottom-left, which is the order Path.addRoundRect reads them.
                    val innerClippingRadii = floatArrayOf(
                        topLeftInnerRadius,
                        topLeftInnerRadiusY,
                        topRightInnerRadiusX,
                        topRightInnerRadiusY,
                        bottomRightInnerRadiusX,
                        bottomRightInnerRadiusY,
                        bottomLeftInnerRadiusX,
                        bottomLeftInnerRadiusY
                    )

                    mPath.addRoundRect(
                        innerClippingRect,
                        innerClippingRadii,
                        Path.Direction.CW
                    )

                    canvas.clipPath(mPath)
                    clipped = true
                }
            }
        }

        // With no drawable or no positive corner radius, a plain rectangle inset by the borders is
        // clipped instead.
        if (!clipped) {
            canvas.clipRect(RectF(clipLeft, clipTop, clipRight, clipBottom))
        }
    }

    private fun setBorderColor(position: Int, rgb: Float, alpha: Float) {
        getOrCreateReactViewBackground().setBorderColor(position, rgb, alpha)
    }

    private fun setBorderRadius(borderRadius: Float, position: Int? = null) {
        val backgroundDrawable = getOrCreateReactViewBackground()
        if (position == null) {
            backgroundDrawable.setRadius(borderRadius)
        } else {
            backgroundDrawable.setCornerRadius(borderRadius, position)
        }
    }

    /**
     * Ignores the incoming specs and uses the stored frame, so the view measures 0×0 until
     * updateSize runs. Children are measured EXACTLY at the full stored size. For example, width
     * 320 yields a measured width of 320 whatever the parent allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        measureChildren(
            MeasureSpec.makeMeasureSpec(width.toFloat().roundToInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height.toFloat().roundToInt(), MeasureSpec.EXACTLY)
        )

        val widthSpec = Math.round(width.toFloat())
        val heightSpec = Math.round(height.toFloat())

        setMeasuredDimension(widthSpec, heightSpec)
    }

    private fun setBorderWidth(position: Int, width: Float) {
        getOrCreateReactViewBackground().setBorderWidth(position, width)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }


    /**
     * Clipping happens before super.dispatchDraw, so the children are drawn inside the rounded
     * inner area.
     */
    override fun dispatchDraw(canvas: Canvas) {
        dispatchOverflowDraw(canvas)
        super.dispatchDraw(canvas)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        dealLowVersionScrollChanged(l, t, oldl, oldt)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Stores the frame used for measuring, clipping and the Yoga edge getters, and applies the
     * padding directly to the view.
     */
    override fun updateSize(
        left: Int,
        top: Int,
        width: Int,
        height: Int,
        paddingLeft: Int,
        paddingTop: Int,
        paddingRight: Int,
        paddingBottom: Int,
    ) {
        this.width = width
        this.height = height

        this.left = left
        this.top = top
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    override fun getYogaTop(): Int {
        return top
    }

    /**
     * The right edge is derived from the stored frame: left 16 and width 320 give 336.
     */
    override fun getYogaRight(): Int {
        return left + width
    }

    override fun getYogaLeft(): Int {
        return left
    }

    /**
     * The bottom edge is derived the same way, as top plus height.
     */
    override fun getYogaBottom(): Int {
        return top + height
    }

}
