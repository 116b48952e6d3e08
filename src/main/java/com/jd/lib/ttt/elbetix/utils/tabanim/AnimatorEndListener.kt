package com.jd.lib.ttt.elbetix.utils.tabanim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * When the drop view has reached its target: tells the caller, then fades the drop view out.
 */
internal class AnimatorEndListener(
    private val endCall: () -> Unit,
    private val owner: DropTabAnim
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        endCall()
        owner.startHide()
    }
}
