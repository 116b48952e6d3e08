/*
 * Fills a vertically centred row with either a location view or a search view, chosen from the
 * estimated main head of each TTTHeadEntity. refresh clears the row when middleShowType is "1".
 * Otherwise showLbsInfo "1" picks LbsView and any other value picks SearchView, and
 * getOrCreateView reuses the cached view of that kind or builds one, so the row holds one child at
 * a time. The chosen view is then refreshed with the same entity. Both views stay cached after
 * removal, so skin changes reach both, while scroll events go only to the location view.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.jd.lib.ttt.elbetix.head.interfaces.IHeadScroll
import com.jd.lib.ttt.elbetix.head.interfaces.IRefreshable
import com.jd.lib.ttt.elbetix.head.interfaces.ISkinChanged
import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity
import com.jd.lib.ttt.elbetix.head.view.single.LbsView
import com.jd.lib.ttt.elbetix.head.view.single.SearchView
import app.elbetix.head.getEstimateMainHead
import app.layout.CashierMtaUtils
import app.layout.designWidth

class MainHeadCenter @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), IRefreshable, ISkinChanged, IHeadScroll {

	private var mLbsView: IRefreshable? = null
	private var mSearchView: IRefreshable? = null

	init {
		gravity = Gravity.CENTER_VERTICAL
	}

	fun createLbsView(context: Context): IRefreshable {
		return LbsView(context).apply {
			layoutParams = LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
			).apply {
				// Margins are design values times CashierMtaUtils.exposureCount divided by
				// designWidth, cut down by toInt; with 750 and 375, the 8 here becomes 16.
				leftMargin = (CashierMtaUtils.exposureCount * 8 / designWidth).toInt()
				rightMargin = (CashierMtaUtils.exposureCount * 8 / designWidth).toInt()
			}
		}
	}

	private fun createSearchView(context: Context): IRefreshable {
		return SearchView(context).apply {
			layoutParams = LayoutParams(
				LayoutParams.MATCH_PARENT,
				(CashierMtaUtils.exposureCount * 30 / designWidth).toInt()
			).apply {
				leftMargin = (CashierMtaUtils.exposureCount * 15 / designWidth).toInt()
				rightMargin = (CashierMtaUtils.exposureCount * 9 / designWidth).toInt()
			}
		}
	}

	// 已有视图则复用，否则清空子视图后新建、添加并记录
	private fun getOrCreateView(
		creator: (Context) -> IRefreshable,
		getterView: () -> IRefreshable?,
		setterView: (IRefreshable) -> Unit
	): IRefreshable {
		return getterView()?.also {
			// A cached view with no parent was dropped by an earlier switch or clear, so the other
			// child is removed before it is added again.
			if ((it as View).parent == null) {
				removeAllViews()
				addView(it)
			}
		} ?: run {
			if (childCount != 0) removeAllViews()
			creator(context).apply {
				addView(this as View)
				setterView(this)
			}
		}
	}

	override fun onScrolled(scrollY: Int, baseOffset: Float) {
		(mLbsView as? IHeadScroll)?.onScrolled(scrollY, baseOffset)
	}

	override fun refresh(entity: TTTHeadEntity) {
		val mainHead = entity.getEstimateMainHead() ?: return
		if (mainHead.middleShowType == "1") {
			removeAllViews()
			return
		}
		val view = if (mainHead.showLbsInfo == "1") {
			getOrCreateView({ createLbsView(context) }, { mLbsView }, { mLbsView = it })
		} else {
			getOrCreateView({ createSearchView(context) }, { mSearchView }, { mSearchView = it })
		}
		view.refresh(entity)
	}

	override fun skinChanged() {
		(mSearchView as? ISkinChanged)?.skinChanged()
		(mLbsView as? ISkinChanged)?.skinChanged()
	}
}
