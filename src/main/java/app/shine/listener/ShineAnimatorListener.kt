/*
 * Forwards animator lifecycle events to an optional ShineCallback.
 */
package app.shine.listener

import android.animation.Animator
import com.weltetia.common.XView2.animation.shine.ShineCallback

/** 通知动画开始/结束的 ShineCallback。Callback 可为空。 */
class ShineAnimatorListener(private val callback: ShineCallback?) :
    Animator.AnimatorListener {

  override fun onAnimationStart(animation: Animator) {
    callback?.onShineStart()
  }

  override fun onAnimationEnd(animation: Animator) {
    callback?.onShineEnd()
  }

  /**
   * Android calls onAnimationEnd after onAnimationCancel, so a cancelled sweep reports onShineEnd
   * twice.
   */
  override fun onAnimationCancel(animation: Animator) {
    callback?.onShineEnd()
  }

  override fun onAnimationRepeat(animation: Animator) {}
}
