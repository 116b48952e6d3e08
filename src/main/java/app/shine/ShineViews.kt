/*
 * Builds two white diagonal shine views for one context that differ only in band width: 80dp for
 * wideShine and 20dp for narrowShine. Both share the alpha profile, the -45 degree angle, the 1500
 * ms duration and the horizontal gradient.
 */
package app.shine

import android.content.Context
import com.weltetia.common.XView2.animation.shine.ShineView
import com.weltetia.sdk.utils.DPIUtil

/**
 * 持有两个 ShineView（宽/窄）。
 */
class ShineViews(val context: Context) {

  val wideShine: ShineView
  val narrowShine: ShineView

  init {
    wideShine =
        ShineView(context, null).apply {
          shineWidth = DPIUtil.dip2px(context, 80.0f)
          // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
          shineColor = -1
          // Alpha rises from 0 at the edges through 0.2 to 0.4 at the centre of the band.
          setEdgeAlpha(0.0f)
          setHalfAlpha(0.2f)
          setCenterAlpha(0.4f)
          angle = -45.0f
          duration = 1500L
          setVerticalGradient(false)
        }

    narrowShine =
        ShineView(context, null).apply {
          shineWidth = DPIUtil.dip2px(context, 20.0f)
          shineColor = -1
          setEdgeAlpha(0.0f)
          setHalfAlpha(0.2f)
          setCenterAlpha(0.4f)
          angle = -45.0f
          duration = 1500L
          setVerticalGradient(false)
        }
  }
}
