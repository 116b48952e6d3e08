/*
 * Builds a coupon popup entirely in code, as a ConstraintLayout-style tree: a background image
 * anchors a vertical stack of price row, subtitle row, title, countdown and a button, with a close
 * image hanging below the background. Every child is created and added in `init` first, and the
 * constraints are attached afterwards by reading back each child's layout params. `setData` is the
 * single entry point for content: it maps known keys onto private setters, each of which ignores
 * null or empty values. A transparent hot area laid exactly over the button receives the jump URL,
 * and `onDestroy` stops the countdown timer.
 */
package com.weltetia.common.XView2.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil.dip2px
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil.getAppHeight
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil.getAppWidth
import com.weltetia.common.XView2.XView2Constant
import com.weltetia.common.XView2.entity.BabelCountDownConfig
import com.weltetia.common.XView2.entity.BabelPriceViewConfig
import com.weltetia.common.XView2.entity.ClickEvent
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import xview2.XViewClickListener

/**
 * `setData` and `onDestroy` override members of `HotAreaLayout`, so the host drives this view
 * through those two calls.
 */
class CouponView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HotAreaLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val DEFAULT_FLAG = 0x0
    }

    /**
     * Every lateinit field here is assigned inside `init`, so all later members find them
     * initialised.
     */
    private lateinit var buttonView: TextView
    private lateinit var imageClose: SimpleDraweeView
    private lateinit var imageBg: SimpleDraweeView
    private lateinit var subTitleView: LinearLayout
    private lateinit var subTitlePrefix: TextView
    private lateinit var priceView: LinearLayout
    private lateinit var priceContainer: PriceTextView
    private lateinit var priceImage: SimpleDraweeView
    private lateinit var titleView: ScalableTextView
    private lateinit var subTitleText: ScalableTextView
    private lateinit var countDownView: LinearLayout
    private lateinit var subTitleDivider: SimpleDraweeView
    private lateinit var babelCountDownView: CountDownView
    private lateinit var hotArea: View

    /**
     * Lets callers reach the background image view directly, for example to load or replace its
     * picture outside `setData`.
     */
    val backgroundImageView: SimpleDraweeView
        get() = imageBg

    init {
        // These casts throw `ClassCastException` when the view is built with a context that is
        // neither null nor an `Activity`, so the view must be created from an `Activity`.
        getAppWidth(context as Activity?)
        getAppHeight(context as Activity?)
        val familyWidth = 287
        val familyHeight = 390
        // The root is 287 by 390 dp while the background is only 335 dp tall. The remaining 55 dp
        // below it holds the close image: 20 dp margin plus 24 dp height is 44 dp.
        layoutParams = ConstraintLayout.LayoutParams(
            dipToPx(287f),
            dipToPx(familyHeight.toFloat())
        )
        // The background is the anchor that every other child constrains to by id, so it needs a
        // generated id before the constraints at the end of `init` are set.
        imageBg = SimpleDraweeView(getContext()).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(dipToPxScaled(familyWidth.toFloat()), dipToPx(335f))
            scaleType = ImageView.ScaleType.FIT_XY
        }
        this.addView(imageBg)
        priceView = LinearLayout(getContext()).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dipToPx(82f)
                )
            // This 26 dp spacer mirrors the 26 dp `priceImage` on the right, so the price text
            // stays visually centred in the row. Its zero height means it takes no vertical space.
            addView(
                View(getContext()).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(dipToPxScaled(26f), 0)
                }
            )
            priceContainer = PriceTextView(
                getContext(), BabelPriceViewConfig().apply {
                    textColor = "rgba(250,44,25,1.00)"
                    autoScaling = true
                    showSymbol = true
                    // 0.82258064 is 51 / 62, the symbol and tail size divided by the number size.
                    // The same ratio is therefore expressed both as sizes and as zoom factors.
                    zoomSymbolRatio = 0.82258064f
                    zoomTailRatio = 0.82258064f
                    textSymbolSize = 51f
                    textNumSize = 62f
                    textTailSize = 51f
                }
            ).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setJDFont(false)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 62f)
                // With the spacers and price image taking 26 + 2 + 26 = 54 dp, a 210 dp price cap
                // keeps the row at 264 dp, inside the 287 dp background.
                setMaxWidth(dip2px(context, 210f))
            }
            addView(priceContainer)
            addView(
                View(getContext()).apply {
                    layoutParams =
                        LinearLayout.LayoutParams(dipToPxScaled(2f), 0)
                }
            )
            priceImage = SimpleDraweeView(getContext()).apply {
                layoutParams =
                    LinearLayout.LayoutParams(dipToPxScaled(26f), dipToPx(49f))
                // This grey colour shows until `setPriceImage` loads a real URL, and it stays if
                // `priceImageUrl` is never supplied.
                setImageResource(
                    android.R.color.darker_gray
                )
            }
            addView(priceImage)
        }
        this.addView(priceView)
        subTitleView = LinearLayout(getContext()).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dipToPx(41f)
                )
            // The subtitle row reads prefix, divider, text from left to right. Prefix and text
            // share the same colour, with the text slightly larger and slanted by
            // `setItalicAngle`.
            subTitlePrefix = TextView(getContext()).apply {
                setTextColor(Color.parseColor("#992412"))
                setTypeface(typeface, Typeface.BOLD)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
            }
            addView(subTitlePrefix)
            subTitleDivider = SimpleDraweeView(getContext()).apply {
                layoutParams =
                    LinearLayout.LayoutParams(dipToPxScaled(1f), dipToPx(12f)).apply {
                        // A 1 dp divider plus 5 dp on each side puts 11 dp between the prefix and
                        // the subtitle text.
                        leftMargin = dipToPxScaled(5f)
                        rightMargin = dipToPxScaled(5f)
                    }
                BabelXViewLayerUtil.loadImageView(
                    this,
                    "https://cdn.example/img/divider.png"
                )
            }
            addView(subTitleDivider)
            subTitleText = ScalableTextView(getContext()).apply {
                setTextColor(Color.parseColor("#992412"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                setItalicAngle(8f)
            }
            addView(subTitleText)
        }
        this.addView(subTitleView)
        titleView = ScalableTextView(getContext()).apply {
            id = View.generateViewId()
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            gravity = Gravity.CENTER
            layoutParams =
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The title starts at 18 dip and, with `autoScaling` on, `minScaleSize` is 14 within a
            // 280 dp maximum width.
            maxWidth = (dip2px(context, 280f))
            minScaleSize = 14f
            autoScaling = true
        }
        this.addView(titleView)
        countDownView = LinearLayout(getContext()).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dipToPx(34f)
                ).apply {
                    topMargin = dipToPx(5f)
                }
            // The countdown's layout params are built as `FrameLayout.LayoutParams` even though
            // its parent here is a `LinearLayout`.
            babelCountDownView = CountDownView(getContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            addView(babelCountDownView)
        }
        this.addView(countDownView)
        buttonView = TextView(getContext()).apply {
            id = View.generateViewId()
            // The button and the hot area below use identical size, margins and constraints, so
            // the hot area covers the button exactly.
            layoutParams =
                ConstraintLayout.LayoutParams(
                    dipToPxScaled(244f),
                    dipToPx(43f)
                ).apply {
                    leftMargin = dipToPxScaled(23f)
                    topMargin = dipToPx(20f)
                }
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            text = "立即使用"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            setTextColor(
                Color.parseColor(
                    "#661B08"
                )
            )
        }
        this.addView(buttonView)
        // The hot area is added after the button, so it is drawn on top and gets touches first.
        // Its background colour 0x0 is fully transparent, leaving the button text visible.
        // `setData` attaches the jump URL to this view, not to the button.
        hotArea = View(getContext()).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(
                    dipToPxScaled(244f),
                    dipToPx(43f)
                ).apply {
                    leftMargin = dipToPxScaled(23f)
                    topMargin = dipToPx(20f)
                }
            setBackgroundColor(0x0)
        }
        this.addView(hotArea)
        imageClose = SimpleDraweeView(getContext()).apply {
            id = View.generateViewId()
            layoutParams =
                ConstraintLayout.LayoutParams(
                    dipToPxScaled(24f),
                    dipToPx(24f)
                ).apply {
                    topMargin = dipToPx(20f)
                }
            setImageResource(
                android.R.color.darker_gray
            )
            // Clicking the close image reports a `ClickEvent` built here. It marks the close as
            // caused by the button, for the `CouponView` layer passed in.
            setOnClickListener(XViewClickListener(this@CouponView, this, ClickEvent().apply {
                closeReason = XView2Constant.CloseReason.CLOSE_BY_CLICK_BTN
                name = "关闭按钮"
                clickType = XView2Constant.CLICK_CLOSE
                eventType = ClickEvent.CLOSEBTN_EVENT
            }))
        }
        this.addView(imageClose)
        (imageBg.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            // The vertical stack is positioned as follows. Price sits 45 dp below the top of the
            // background, then come the 41 dp subtitle row, the title 25 dp lower, and the
            // countdown with its 5 dp margin. The button ends the stack 20 dp further down. The
            // fixed heights and margins add up to 295 dp, so the stack fits within the 335 dp
            // background while the wrapped title stays under 40 dp.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
        (priceView.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topToTop = imageBg.id
            topMargin = dip2px(context, 45f)
        }
        (subTitleView.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topToBottom = priceView.id
        }
        (titleView.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topToBottom = subTitleView.id
            topMargin = dip2px(context, 25f)
        }
        (countDownView.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topToBottom = titleView.id
        }
        (buttonView.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            topToBottom = countDownView.id
        }
        (hotArea.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            leftToLeft = imageBg.id
            topToBottom = countDownView.id
        }
        (imageClose.layoutParams as ConstraintLayout.LayoutParams?)!!.apply {
            // Being constrained to both the left and right of the background centres the close
            // image horizontally. It is placed 20 dp below the background's bottom edge.
            topToBottom = imageBg.id
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
        }
    }

    /**
     * 适配尺寸，会根据屏幕密度调整大小
     */
    fun dipToPx(fl: Float): Int {
        // Returns `dip2px` for this view's context, and so depends on the display metrics of the
        // context the view was built with.
        return dip2px(context, fl)
    }

    /**
     * 适配尺寸，会根据屏幕密度调整大小
     */
    fun dipToPxScaled(fl: Float): Int {
        // Computes exactly what `dipToPx` does, so the two methods give the same pixels for the
        // same input.
        return dip2px(context, fl)
    }

    /**
     * Cancelling and clearing the countdown timer keeps it from firing after the popup is torn
     * down. If `countDownTextView` is null, nothing happens.
     */
    override fun onDestroy() {
        babelCountDownView.countDownTextView?.apply {
            timer?.cancel()
            timer = null
        }
    }

    private fun setBackgroundImage(url: String?) {
        // Like the other setters below, a null or empty value returns early and leaves whatever
        // was shown before in place.
        if (url.isNullOrEmpty()) return
        BabelXViewLayerUtil.loadImageView(imageBg, url)
    }

    private fun setCountDownText(countDown: Any) {
        // Only a Map is used; any other countDown value is ignored. A missing remainTime becomes
        // "0", a missing improvementTime empty, and a non-Boolean disableCountDown counts as false.
        if (countDown is Map<*, *>) {
            babelCountDownView.startCountDown(
                BabelCountDownConfig().apply {
                    timeRemain = countDown["remainTime"]?.toString() ?: "0"
                    improvementTime = countDown["improvementTime"]?.toString() ?: ""
                    disableCountDownValue = countDown["disableCountDown"] as? Boolean ?: false
                    // Only the three time fields above come from the data. Colours, radius, size
                    // and tag are fixed for every countdown this view shows.
                    showMS = 1
                    disableHour = 0
                    numberBgColor = (
                        "rgba(102,27,8,1.00)"
                    )
                    separatorColor = "rgba(255,255,255,1.00)"
                    decorateTextColor = "rgba(255,255,255,1.00)"
                    textColor = "rgba(255,255,255,1.00)"
                    numberBgRadius = 4
                    textSize = 20f
                    layerTag = "XSHB1"
                }
            )
        }
    }

    private fun setPrice(price: String?) {
        if (price.isNullOrEmpty()) return
        // The price arrives already converted with `toString()`, so numeric data such as 30 is
        // shown as "30".
        priceContainer.setPriceViewText(price)
    }

    private fun setPriceImage(url: String?) {
        if (url.isNullOrEmpty()) return
        BabelXViewLayerUtil.loadImageView(priceImage, url)
    }

    private fun setSubTitle(desc: String?) {
        if (desc.isNullOrEmpty()) return
        subTitleText.text = desc
    }

    /**
     * Returns the subtitle view so callers can restyle it after construction.
     */
    fun getSubTitleTextView(): TextView {
        return subTitleText
    }

    fun setCloseImage(url: String?) {
        if (url.isNullOrEmpty()) return
        BabelXViewLayerUtil.loadImageView(imageClose, url)
    }

    fun getTitleTextView(): TextView {
        return titleView
    }

    private fun setTitle(desc: String?) {
        if (desc.isNullOrEmpty()) return
        titleView.text = desc
    }

    /**
     * Sets the listener on the whole coupon root. It is separate from the close image's listener
     * and from the hot area's jump.
     */
    fun setOnCouponClickListener(listener: View.OnClickListener) {
        setOnClickListener(listener)
    }

    private fun setSubTitlePrefix(desc: String?) {
        if (desc.isNullOrEmpty()) return
        subTitlePrefix.text = desc
    }

    /**
     * Each key is applied only when it is present and non-null, so a partial map updates only
     * those parts. Values are turned into strings before reaching the setters, which means a title
     * of 5 shows as "5". The exception is `countDown`, which is passed through unchanged so
     * `setCountDownText` can check whether it is a `Map`.
     */
    override fun setData(data: Map<String, Any?>) {
        data["discountValue"]?.let { setPrice(it.toString()) }
        data["fullAvailableValue"]?.let { setSubTitle(it.toString()) }
        data["fullAvailableDesc"]?.let { setSubTitlePrefix(it.toString()) }
        data["title"]?.let { setTitle(it.toString()) }
        data["countDown"]?.let { setCountDownText(it) }
        data["backgroundImageUrl"]?.let { setBackgroundImage(it.toString()) }
        data["priceImageUrl"]?.let { setPriceImage(it.toString()) }
        data["closeImageUrl"]?.let { setCloseImage(it.toString()) }
        // The jump URL is bound to the transparent hot area over the button, so only taps on the
        // button's area trigger it.
        data["jumpUrl"]?.let { setHotAreaJump(hotArea, it.toString()) }
    }
}
