/*
 * Holds a single child view like TaroFrameLayout, but its posted pass measures and lays out only
 * the layout itself, not its descendants. How often that pass is posted depends on a config
 * switch.
 */
package com.weltetia.app.mall.bundle.taromodule.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import config.ConfigSwitch

open class TaroFrameLayoutNew<T: View>(mContext: Context): FrameLayout(mContext) {
    var mView: T? = null
    fun getView(): T? {
        return mView
    }

    /**
     * 对View修改过大小后 需要重新测量和布局
     */
    private val measureAndLayout = Runnable { performParentMeasureAndLayout(this@TaroFrameLayoutNew) }

    override fun requestLayout() {
        // 开关开启时，仅在尚未请求布局时提交测量
        val isOpen = ConfigSwitch.isEnabled("taro", "config","taroFrameLayoutNew","1","1")
        // Reading isLayoutRequested before super.requestLayout matters because the super call sets
        // that flag. With the switch on, a burst of calls therefore posts one pass.
        if (!isLayoutRequested && isOpen) {
            post(measureAndLayout)
        }
        super.requestLayout()
        if (!isOpen) {
            // With the switch off, every call posts its own pass.
            post(measureAndLayout)
        }

    }

    fun attachView(view: T?) {
        mView?.apply {
            removeView(this)
        }
        mView = view
        addView(view)
    }

    companion object {
        /** The posted pass: measures the layout again at its size and lays it out in place. */
        @JvmStatic
        fun performParentMeasureAndLayout(tfln: TaroFrameLayoutNew<*>) {
            // A side that is still 0 is measured UNSPECIFIED, so the view takes the size it wants
            // instead of being forced to 0.
            tfln.measure(
                if (tfln.width > 0)
                    MeasureSpec.makeMeasureSpec(tfln.width, MeasureSpec.EXACTLY)
                else
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                if (tfln.height > 0)
                    MeasureSpec.makeMeasureSpec(tfln.height, MeasureSpec.EXACTLY)
                else
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )

            tfln.layout(tfln.left, tfln.top, tfln.right, tfln.bottom)
        }
    }
}
