package density

import android.content.Context
import kotlin.math.max
import kotlin.math.roundToInt

/** Layout values given in dp, turned into pixels with the context's display density. */
object DensityUtils {

    @JvmStatic
    fun px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun px(context: Context, dp: Int): Float = px(context, dp.toFloat())

    @JvmStatic
    fun pxInt(context: Context, dp: Int): Int = px(context, dp.toFloat()).roundToInt()

    /** As [pxInt], never below [min]. */
    @JvmStatic
    fun pxIntAtLeast(context: Context, dp: Int, min: Int): Int = max(min, pxInt(context, dp))

    /** A value that is not zero stays visible: it gives at least one pixel. */
    @JvmStatic
    fun pxOr1(context: Context, dp: Float): Int {
        if (dp == 0f) return 0
        return max(1, px(context, dp).roundToInt())
    }

    @JvmStatic
    fun pxOr1(context: Context, dp: Int): Int = pxOr1(context, dp.toFloat())
}
