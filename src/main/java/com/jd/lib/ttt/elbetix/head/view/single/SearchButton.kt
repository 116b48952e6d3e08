/*
 * Search button on the right of the wide search box, built as a FrameLayout with two right-aligned
 * layers: a text layer with a thin divider and a search label, and an image view.
 * updateSearchButton shows exactly one layer. It picks the image when SkinMode yields a non-empty
 * icon URL for the current skin, and the text otherwise. The image is loaded through JDImageUtils,
 * with a default drawable on failure and a SearchButtonImageListener that adjusts its width.
 */
package com.jd.lib.ttt.elbetix.head.view.single

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.layout.SkinMode
import app.layout.appWidth
import app.layout.designWidth
import app.layout.CashierMtaUtils.exposureCount
import app.elbetix.head.getSearchInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.R
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.weltetia.app.util.image.JDDisplayImageOptions
import com.weltetia.common.utils.JDImageUtils

class SearchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var textSearchLayer: LinearLayout? = null  // 顶导 文字搜索布局
    private var searchDiv: View? = null // 顶导 竖线
    private var searchTextView: TextView? = null  // 顶导 搜索文字
    private var searchImgView: SimpleDraweeView? = null

    init {
        setupLayers()
    }

    /**
     * Both layers are built once from init; updateSearchButton only toggles their visibility and
     * loads the image, so these fields are already set when it runs.
     */
    private fun setupLayers() {
        // LinearLayoutView
        textSearchLayer = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL }
            orientation = LinearLayout.HORIZONTAL

            // 竖线
            searchDiv = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    (exposureCount / designWidth).toInt(), (exposureCount * 12 / designWidth).toInt()
                )
                setBackgroundColor(0x10000000)
            }.also { addView(it) }

            // 搜索文字
            searchTextView = TextView(context).apply {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    leftMargin = (exposureCount * 8 / designWidth).toInt()
                    rightMargin = (exposureCount * 12 / designWidth).toInt()
                }
                setLayoutParams(layoutParams)
                text = context.getString(R.string.babel_read_search)
                setTextColor(0xff2d2620.toInt())
                // Text size is given in pixels and scaled from appWidth rather than exposureCount;
                // with appWidth 1080 and designWidth 375 it is 37.44 px.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, appWidth * 13 / designWidth.toFloat())
            }.also { addView(it) }
        }.also { addView(it) }

        searchImgView = SimpleDraweeView(context).apply {
            // The image slot starts at a design size of 42 by 22 with a right margin of 4; the
            // load listener later changes its width to fit the image.
            layoutParams = LayoutParams(
                (exposureCount * 42 / designWidth).toInt(),
                (exposureCount * 22 / designWidth).toInt()
            ).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                rightMargin = (exposureCount * 4 / designWidth).toInt()
            }
            adjustViewBounds = true
        }.also { addView(it) }
    }

    private fun setImgSearchButton(searchBtn: SimpleDraweeView, searchBtnUrl: String) {
        // On a failed load the default button drawable is shown instead.
        val options = JDDisplayImageOptions.createSimple()
            .showImageOnFail(R.drawable.ttt_head_search_btn_default)
        JDImageUtils.displayImage(
            searchBtnUrl,
            searchBtn,
            options,
            SearchButtonImageListener(searchBtn)
        )
    }

    fun updateSearchButton(entity: TTTHeadEntity?) {
        // A null entity or missing search info returns without touching visibility, so the layers
        // keep their last state.
        if (entity == null) {
            return
        }
        val searchInfo = entity.getSearchInfo() ?: return
        // A null URL from SkinMode becomes an empty string, so the emptiness check below covers
        // both cases.
        val searchBtnUrl = SkinMode.getSkinUrl(searchInfo.searchBtnIconDark, searchInfo.searchBtnIconLight) ?: ""
        if (TextUtils.isEmpty(searchBtnUrl)) {
            // The hidden layer is INVISIBLE rather than GONE, so the FrameLayout still counts it
            // when measuring its size.
            textSearchLayer?.visibility = View.VISIBLE
            searchImgView?.visibility = View.INVISIBLE
        } else {
            textSearchLayer?.visibility = View.INVISIBLE
            searchImgView?.visibility = View.VISIBLE
            searchImgView?.let { setImgSearchButton(it, searchBtnUrl) }
        }
    }
}
