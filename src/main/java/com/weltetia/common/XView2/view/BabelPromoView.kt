/*
 * Builds a fixed 64 by 80 dp promo tile: a rounded background image fills the tile, and a title, a
 * price line and a centred countdown row are stacked over it by top margins measured from the
 * image's top edge, with a plain view added last over the whole tile for the jump. The init block
 * first creates and adds every child, and only then sets their constraints against the image's
 * generated id. setData sends each map entry by key to a private setter, and onDestroy cancels the
 * countdown's timer.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil
import com.weltetia.common.XView2.entity.BabelCountDownConfig
import com.weltetia.common.XView2.entity.BabelPriceViewConfig
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.sdk.utils.DPIUtil

class BabelPromoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_FLAG
) : HotAreaLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.resources.displayMetrics.density
            return (dp * scale + 0.5f).toInt()
        }
    }

    private val imageBg: SimpleDraweeView
    private val titleView: ScalableTextView
    /**
     * Public, unlike the title and background fields, so callers can reach the price and countdown
     * views directly.
     */
    val priceView: PriceTextView
    val countDownView: CountDownView
    private val hotArea: View

    val backgroundImageView: SimpleDraweeView
        get() = imageBg

    val titleTextView: TextView
        get() = titleView

    init {

        // Set ConstraintLayout
        DPIUtil.getAppWidth(context as Activity)
        // The cast on the line above means this view must be built with an Activity context, or
        // construction throws ClassCastException.
        DPIUtil.getAppHeight(context)
        this.layoutParams = ConstraintLayout.LayoutParams(
            dpToPx(context, 64f), dpToPx(context, 80f)
        )

        // add ImageBg
        imageBg = SimpleDraweeView(context).apply {
            // Generated ids are needed because the constraints below refer to imageBg.id.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(dpToPx(context, 64f), dpToPx(context, 80f))
            // The 2 dp corner radius is converted with BabelDPIUtil, while the tile sizes use
            // dpToPx.
            BabelXViewLayerUtil.roundedCorner(this, BabelDPIUtil.dip2px(this.context, 2f))
            // FIT_XY stretches any image to exactly 64 by 80 dp, ignoring its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            this@BabelPromoView.addView(this)
        }

        titleView = ScalableTextView(context).apply {
            id = View.generateViewId()
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT)
            this@BabelPromoView.addView(this)
        }


        val priceViewConfig = BabelPriceViewConfig().apply {
            this.textColor = "rgba(255,255,255,1.00)"
            this.showSymbol = true
            this.textNumSize = 20f
            this.textTailSize = 15f
        }

        priceView = PriceTextView(context, priceViewConfig).apply {
            id = View.generateViewId()
            setJDFont(false)
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                BabelDPIUtil.dip2px(this.context, 32f))
            gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            this@BabelPromoView.addView(this)
        }

        // Not added to this layout directly; it goes into the row built next.
        countDownView = CountDownView(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        }

        // This row centres the wrap-content countdown across the tile's width; it is kept in no
        // field, so the constraints below reach it through getChildAt(3).
        LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, BabelDPIUtil.dip2px(this.context, 28f))
            addView(countDownView)
            this@BabelPromoView.addView(this)
        }

        // Added last, so it is drawn over every other child and covers the full tile.
        hotArea = View(context).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(dpToPx(context, 64f), dpToPx(context, 80f))
            this@BabelPromoView.addView(this)
        }

        (imageBg.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The background is pinned to all four parent edges, and the other children are
            // positioned from its id.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }

        (titleView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The title starts 6 dp below the tile's top and spans its width.
            topToTop = imageBg.id
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topMargin = BabelDPIUtil.dip2px(context, 6f)
        }

        (priceView.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToTop = imageBg.id
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            // With its 32 dp height, the price box spans 13 to 45 dp from the tile's top.
            topMargin = dpToPx(context, 13f)
        }

        ((getChildAt(3) as LinearLayout).layoutParams as ConstraintLayout.LayoutParams).apply {
            // Index 3 holds only while the add order stays background, title, price, then this
            // row; adding any child earlier shifts the index and breaks the cast. The 52 dp margin
            // plus the 28 dp row height ends exactly at the 80 dp bottom.
            leftToLeft = imageBg.id
            rightToRight = imageBg.id
            topToTop = imageBg.id
            topMargin = BabelDPIUtil.dip2px(context, 52f)
        }

        (hotArea.layoutParams as ConstraintLayout.LayoutParams).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    /**
     * Stops and drops the timer but keeps the text view and the started flag; a later
     * startCountDown removes the view and resets the flag itself.
     */
    override fun onDestroy() {
        countDownView.apply {
            countDownTextView?.let {
                it.timer?.let { timer ->
                    timer.cancel()
                    it.timer = null
                }
            }
        }
    }

    /**
     * A missing or null key leaves that part of the tile as it was, and values go through
     * toString, so a number such as 15 works as well as "15".
     */
    override fun setData(data: Map<String, Any?>) {
        data["limit"]?.let {
            setTitle(it.toString())
        }

        data["discountValue"]?.let {
            setPrice(it.toString())
        }

        // The raw value is passed on; setCountDown acts only when it is a map.
        data["countDown"]?.let {
            setCountDown(it)
        }

        data["backgroundImageUrl"]?.let {
            setBackgroundImage(it.toString())
        }

        data["jumpUrl"]?.let {
            setHotAreaJump(hotArea, it.toString())
        }
    }

    private fun setTitle(title: String?) {
        // An empty title keeps the previous text instead of clearing it.
        if (!title.isNullOrEmpty()) titleView.text = title
    }

    private fun setPrice(price: String?) {
        // Unlike the title, an empty price hides the price view, and a later non-empty price shows
        // it again.
        if (!price.isNullOrEmpty()) {
            priceView.setPriceViewText(price)
            priceView.visibility = VISIBLE
        } else {
            priceView.visibility = GONE
        }
    }

    /**
     * Values that are not a map are ignored. A missing remainTime defaults to "0", not empty, so
     * the countdown view stays visible. A missing improvementTime defaults to empty.
     */
    private fun setCountDown(value: Any?) {
        if (value is Map<*, *>) {
            (countDownView).startCountDown(
                BabelCountDownConfig().also {
                    // For remainTime 90 this stores "90"; CountDownView turns it into 90000 ms.
                    it.timeRemain = (value as Map<String, Any?>)["remainTime"]?.toString() ?: "0"
                    it.improvementTime = value["improvementTime"]?.toString() ?: ""
                    // Only a real Boolean counts, so a string such as "true" leaves the countdown
                    // enabled.
                    it.disableCountDownValue = ((value)["disableCountDown"] as? Boolean ?: false)
                    it.numberBgColor = "rgba(102,27,8,1.00)"
                    it.separatorColor = "rgba(255,255,255,1.00)"
                    it.decorateTextColor = "rgba(0,0,0,1.00)"
                    it.textColor = "rgba(255,255,255,1.00)"
                    it.showMS = 0
                    it.disableHour = 1
                    it.numberBgRadius = 1
                    it.textSize = 11f
                    it.layerTag = "XSHB2"
                }
            )
        }
    }

    private fun setBackgroundImage(imageUrl: String?) {
        // An empty URL keeps the image already loaded.
        if (!imageUrl.isNullOrEmpty()) {
            BabelXViewLayerUtil.loadImageView(imageBg, imageUrl)
        }
    }
}
