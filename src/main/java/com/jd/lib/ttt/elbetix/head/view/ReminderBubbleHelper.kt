/*
 * Shows a reminder image as a popup under moreView, which comes from MoreMenuView, and closes it
 * after the entity's interval. The bubble observer is registered when moreView attaches to a
 * window. On detach the listener removes itself, unregisters the observer and dismisses the popup.
 * Each entity that passes check() while moreView is attached is posted to moreView; there
 * showBubble replaces any earlier popup and the close timer restarts.
 */
package com.jd.lib.ttt.elbetix.head.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.PopupWindow
import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.head.ext.registerReminderBubbleObserver
import com.jd.lib.ttt.elbetix.head.ext.unRegisterReminderBubbleObserver
import com.jd.lib.ttt.elbetix.head.interfaces.IRefresh
import com.jd.lib.ttt.elbetix.head.model.ExtReminderBubbleEntity
import com.jd.lib.ttt.elbetix.head.view.single.MoreMenuView
import com.jd.mobile.image.JDImageLoader
import app.layout.CashierMtaUtils
import app.layout.designWidth

class ReminderBubbleHelper(mRootView: ViewGroup) : MoreMenuView(mRootView) {

	/**
	 * One shared Runnable, so removeCallbacks can cancel a pending close before a new one is
	 * posted.
	 */
	private val dismissAction = Runnable { dismissPop() }
	private var lastPopupWindow: PopupWindow? = null

	init {
		moreView.viewTreeObserver
			.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
				override fun onWindowAttached() {
					registerReminderBubbleObserver(reminderObserver)
				}

				override fun onWindowDetached() {
					moreView.viewTreeObserver.removeOnWindowAttachListener(this)
					unRegisterReminderBubbleObserver(reminderObserver)
					dismissAction.run()
				}
			})
	}

	private fun showBubble(bubble: ExtReminderBubbleEntity) {
		dismissPop()
		val wWidth = bubble.windowWidth.toInt()
		val wHeight = bubble.windowHeight.toInt()
		val draweeView = SimpleDraweeView(context)
		draweeView.layoutParams = ViewGroup.LayoutParams(wWidth, wHeight)
		draweeView.scaleType = ImageView.ScaleType.FIT_XY
		JDImageLoader.display(bubble.imageUrl, draweeView)
		val popupWindow = PopupWindow(draweeView, wWidth, wHeight)
		popupWindow.isOutsideTouchable = true
		// Lines the bubble's right edge up with moreView's, then shifts it right by the scaled 7;
		// for example, a width of 200, a moreView width of 60 and a scaled 14 give -(200 - 60 -
		// 14) = -126.
		val xOffset = -(wWidth - moreView.width + (CashierMtaUtils.exposureCount * -7 / designWidth).toInt())
		popupWindow.showAsDropDown(moreView, xOffset, 0)
		lastPopupWindow = popupWindow
	}

	private fun dismissPop() {
		lastPopupWindow?.let {
			runCatching { it.dismiss() }
		}
	}


	fun ExtReminderBubbleEntity.showBubbleAndScheduleClose() {
		runCatching {
			showBubble(this)
			moreView.removeCallbacks(dismissAction)
			// interval is taken as seconds; removing the old callback first leaves only the newest
			// timer.
			moreView.postDelayed(dismissAction, interval * 1000)
		}
	}

	/**
	 * 在menu按钮上展示气泡，并在间隔时间后自动关闭
	 */
	fun showAutoCloseBubble(t: ExtReminderBubbleEntity?) {
		t ?: return
		runCatching {
			if (t.check() && moreView.isAttachedToWindow) {
				moreView.post {
					t.showBubbleAndScheduleClose()
				}
			}
		}
	}

	/**
	 * The init listener uses this only inside its callbacks, and those run after construction has
	 * set this property.
	 */
	private val reminderObserver = object : IRefresh<ExtReminderBubbleEntity> {
		override fun refresh(t: ExtReminderBubbleEntity) {
			showAutoCloseBubble(t)
		}
	}
}
