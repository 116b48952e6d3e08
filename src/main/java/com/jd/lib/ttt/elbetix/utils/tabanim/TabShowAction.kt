/*
 * A function object that, when invoked, passes its ten constructor values in order to
 * TabAnimController.invokeTabSelectedAction. The Ref holders carry width, height and alpha as
 * shared mutable boxes.
 */
package com.jd.lib.ttt.elbetix.utils.tabanim

import com.facebook.drawee.view.SimpleDraweeView
import com.jd.lib.ttt.elbetix.model.ElbeTixItem
import kotlin.jvm.internal.Ref

internal class TabShowAction(
    val outerAction: TabAnimController.TabAnimHelper.TabAnimConfig,
    val item: ElbeTixItem,
    val innerAction: TabAnimController.TabAnimHelper.TabAnimConfig,
    val host: TabAnimController,
    val widthRef: Ref.IntRef,
    val alphaRef: Ref.FloatRef,
    val imageView: SimpleDraweeView,
    val dropAnim: DropTabAnim,
    val heightRef: Ref.IntRef,
    val lottieAnim: LottieTabAnim,
) : () -> Unit {
    /**
     * Each call forwards the same stored objects, so Ref values may differ between calls.
     */
    override fun invoke(): Unit {
        TabAnimController.invokeTabSelectedAction(
            outerAction,
            item,
            innerAction,
            host,
            widthRef,
            alphaRef,
            imageView,
            dropAnim,
            heightRef,
            lottieAnim,
        )
    }

}
