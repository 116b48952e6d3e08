/*
 * Writes each animated value into the shine view's offset and requests a redraw.
 */
package app.shine.listener

import android.animation.ValueAnimator
import com.weltetia.common.XView2.animation.shine.ShineView

/** 在 ValueAnimator 更新时将动画值写入 ShineView 的扫光偏移并重绘。 */
class ShineUpdateListener(private val shineView: ShineView) :
    ValueAnimator.AnimatorUpdateListener {

  override fun onAnimationUpdate(animation: ValueAnimator) {
    // The cast relies on a float animator such as the ValueAnimator.ofFloat in ShineStarter; an
    // int animator would throw ClassCastException.
    val value = animation.animatedValue as Float
    shineView.shineOffset = value
    shineView.invalidate()
  }
}
