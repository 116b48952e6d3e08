/*
 * Runs one of two layout jobs, chosen by taskType, on five untyped slots that each branch casts to
 * its own types. With taskType 0 they are passed to PhoneBasicFuncPlugin.applyScreenshotSetting.
 * Any other value reads them as a container, a position-state array, relative and frame layout
 * params, and an alignment string, then adds the container to its root container. A slot whose
 * type does not match its branch makes the cast throw ClassCastException.
 */
package app.view.task

import android.app.Activity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.jd.hybrid.basicfunc.PhoneBasicFuncPlugin
import com.jd.xbridge.base.IBridgeCallback
import com.jd.xbridge.base.IBridgeWebView
import com.weltetia.common.XView2.XViewFrameLayout
import org.json.JSONObject

/**
 * 视图布局任务类
 */
class ViewLayoutTask(
    val container: Any?,
    val content: Any?,
    val layoutParams: Any?,
    val margins: Any?,
    val alignmentType: Any?,
    val taskType: Int,
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                PhoneBasicFuncPlugin.applyScreenshotSetting(
                    container as JSONObject,
                    content as Activity,
                    layoutParams as PhoneBasicFuncPlugin,
                    margins as IBridgeWebView,
                    alignmentType as IBridgeCallback
                )
            }

            else -> { // 视图布局任务
                val viewContainer = container as XViewFrameLayout
                val positionState = content as Array<String>
                val relativeParams = layoutParams as RelativeLayout.LayoutParams
                val frameParams = margins as FrameLayout.LayoutParams
                val alignment = alignmentType as String

                // A destroyed container skips all work, so the params and position array stay
                // untouched.
                if (!viewContainer.isDestroyed) {
                    // 有根容器且位置为"3"时改为"4"，并沿用底部边距；否则沿用顶部边距
                    if (viewContainer.rootContainer != null && "3" == positionState[0]) {
                        // Changes the caller's array in place. Example: with a root container and
                        // positionState[0] "3", the entry becomes "4", the bottom margin is copied
                        // and ALIGN_PARENT_BOTTOM is added below; without a root container "3"
                        // stays, the top margin is copied and ALIGN_PARENT_TOP is used.
                        positionState[0] = "4"
                        relativeParams.bottomMargin = frameParams.bottomMargin
                    } else {
                        relativeParams.topMargin = frameParams.topMargin
                    }

                    // 设置水平对齐属性
                    val horizontalAlignment = positionState[0]
                    // alignment "2" centres the container horizontally and "3" aligns it right;
                    // any other value adds no horizontal rule.
                    if ("2" == alignment) {
                        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    } else if ("3" == alignment) {
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    }

                    // 设置垂直对齐属性
                    if ("2" == horizontalAlignment) {
                        // positionState[0] chooses the vertical rule: "2" centre, "3" top, "4"
                        // bottom, anything else none.
                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    } else if ("3" == horizontalAlignment) {
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    } else if ("4" == horizontalAlignment) {
                        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }

                    // The rules are added to the caller's RelativeLayout.LayoutParams object
                    // itself, so running the task twice with the same params stacks rules on it.
                    viewContainer.addViewSafely(
                        viewContainer.rootContainer,
                        viewContainer,
                        relativeParams
                    )
                }
            }
        }
    }
}
