/*
 * Runnable that adds the wide shine view to a container and sweeps it across a target rectangle.
 * run reads the anchor and container rects, adds the view, and picks the target rect and corner
 * radius from the container's top. It then starts a ValueAnimator whose values ShineUpdateListener
 * writes into the view, while ShineAnimatorListener forwards start and end to the callback. Any
 * earlier animator on the view is cancelled before the new one is stored.
 */
package app.shine

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import app.shine.listener.ShineAnimatorListener
import app.shine.listener.ShineUpdateListener
import com.weltetia.common.XView2.animation.shine.ShineCallback
import com.weltetia.common.XView2.utils.BabelXViewLayerUtil
import com.weltetia.sdk.utils.DPIUtil

/**
 * 扫光动画启动器，负责计算目标位置并启动动画。
 *
 * @param anchorView 锚点视图（通过它获取坐标）
 * @param container 动画容器 ViewGroup
 * @param layoutParams 覆盖层的 LayoutParams
 * @param shineViews 持有的 ShineView 实例
 * @param callback 动画回调
 */
class ShineStarter(
    private val anchorView: View,
    private val container: ViewGroup?,
    private val layoutParams: ViewGroup.LayoutParams?,
    private val shineViews: ShineViews,
    private val callback: ShineCallback?,
) : Runnable {

  override fun run() {
    // A missing rect aborts the run before the view is added.
    val parentRect = BabelXViewLayerUtil.getViewRect(anchorView) ?: return
    val containerRect = BabelXViewLayerUtil.getViewRect(container) ?: return

    // 将覆盖层 View 添加到容器
    if (layoutParams == null) {
      container?.addView(shineViews.wideShine)
    } else {
      // This is the addView(child, width, height) overload, and -1 equals MATCH_PARENT, so the
      // view fills the container. layoutParams is only used for the target size below.
      container?.addView(shineViews.wideShine, -1, -1)
    }

    // 根据容器位置决定目标区域和圆角
    val rect: Rect?
    if (containerRect.top > 10) {
      // 使用覆盖层尺寸，圆角 5dp
      rect = layoutParams?.let { Rect(0, 0, it.width, it.height) }
      // Without layoutParams no target is set in this branch.
      rect?.let { shineViews.wideShine.setTargetRect(it, DPIUtil.dip2px(shineViews.context, 5.0f)) }
    } else {
      // 使用锚点区域，圆角 12dp
      shineViews.wideShine.setTargetRect(parentRect, DPIUtil.dip2px(shineViews.context, 12.0f))
    }

    // 启动动画
    val shineView = shineViews.wideShine
    // When no target rect is set on the view, no animation starts, although the view stays added.
    if (shineView.targetRect == null) return
    shineView.animator?.cancel()
    val targetRect = shineView.targetRect ?: return
    // The range is width plus height, widened by shineSpan at both ends. For example, a 300x100
    // target with a span of 40 animates from -40 to 440.
    val perimeter = (targetRect.width() + targetRect.height()).toFloat()
    val valueAnimator =
        ValueAnimator.ofFloat(-shineView.shineSpan, perimeter + shineView.shineSpan).apply {
          duration = shineView.duration
          interpolator = AccelerateInterpolator(1.8f)
          addUpdateListener(ShineUpdateListener(shineView))
          addListener(ShineAnimatorListener(callback))
          start()
        }
    shineView.animator = valueAnimator
  }
}
