/*
 * Shows a page title as either an image or single-line bold text, taken from the pageTitleInfo of
 * the estimated main head. Both child views are added once in init, and refresh only changes which
 * one is visible. With no info the whole view is hidden. The image needs both a light and a dark
 * URL; otherwise the text path runs, and it also hides the text when pageName is empty. The last
 * info is stored so skinChanged can recolour the text and reload the image through getSkinUrl for
 * the current skin.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.PageTitleInfoEntity
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.mobile.image.JDImageLoader
import app.elbetix.head.getEstimateMainHead
import app.layout.CashierMtaUtils
import app.layout.designWidth
import app.layout.DisplayOptions.failFirstOptions
import app.layout.SkinMode.getSkinUrl
import app.layout.parseInt
import app.layout.SkinMode.getSkinColor

class TitleView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IRefreshable, ISkinChanged {

	private val pageTitleTxtView = TextView(context)
	private val pageTitleImgView = SimpleDraweeView(context)
	private var pageTitleInfo: PageTitleInfoEntity? = null

	init {
		gravity = Gravity.CENTER
		addView(pageTitleTxtView)
		addView(pageTitleImgView)
	}

	private fun displayTitleImg(pageTitleInfo: PageTitleInfoEntity) {
		val layoutParams = pageTitleImgView.layoutParams
		// The image size is one third of the given width and height, then scaled by exposureCount
		// over designWidth; for example, 96 becomes 32, and with 750 and 375 it becomes 64.
		if (layoutParams is LayoutParams) {
			layoutParams.width =
				(CashierMtaUtils.exposureCount * (pageTitleInfo.pageImgUrlWidth.parseInt() / 3) / designWidth).toInt()
			layoutParams.height =
				(CashierMtaUtils.exposureCount * (pageTitleInfo.pageImgUrlHeight.parseInt() / 3) / designWidth).toInt()
		}
		displayImg(pageTitleInfo)
	}

	private fun displayTitleTxt(pageTitleInfo: PageTitleInfoEntity) {
		val pageName = pageTitleInfo.pageName
		if (pageName.isNullOrEmpty()) {
			pageTitleTxtView.visibility = GONE
			return
		}
		pageTitleTxtView.apply {
			text = pageName
			setSingleLine()
			paint.isFakeBoldText = true
			gravity = Gravity.CENTER
			setTextColor(getSkinColor())
			// The size is in pixels and already scaled, so the design value of 18 is not converted
			// again.
			setTextSize(
				TypedValue.COMPLEX_UNIT_PX,
				(CashierMtaUtils.exposureCount * 18 / designWidth).toInt().toFloat()
			)
		}
	}

	private fun displayImg(pageTitleInfo: PageTitleInfoEntity) {
		JDImageLoader.display(
			getSkinUrl(
				pageTitleInfo.pageImgUrl, pageTitleInfo.pageImgUrlDark
			), pageTitleImgView, failFirstOptions
		)
	}

	override fun refresh(entity: TTTHeadEntity) {
		val newInfo = entity.getEstimateMainHead()?.pageTitleInfo
		// The info is stored before the null check, so a skinChanged after a cleared title finds
		// no info and skips the image reload.
		pageTitleInfo = newInfo
		if (newInfo == null) {
			visibility = GONE
			return
		}
		visibility = VISIBLE
		pageTitleInfo?.apply {
			if (pageImgUrl.isNullOrEmpty() || pageImgUrlDark.isNullOrEmpty()) {
				pageTitleImgView.visibility = GONE
				pageTitleTxtView.visibility = VISIBLE
				displayTitleTxt(this)
				return@apply
			}
			pageTitleTxtView.visibility = GONE
			pageTitleImgView.visibility = VISIBLE
			displayTitleImg(this)
		}
	}

	override fun skinChanged() {
		pageTitleTxtView.parent?.let {
			pageTitleTxtView.setTextColor(getSkinColor())
		}
		pageTitleImgView.parent?.let {
			pageTitleInfo?.let { displayImg(it) }
		}
	}
}
