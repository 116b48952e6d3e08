/*
 * Forwards an animation's start and end to the holder's listener, passing the container view;
 * nothing happens when the listener is null.
 */
package ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup

/**
 * 视图动画监听类
 */
class ViewAnimatorListener(private val holder: AnimationTarget, private val container: ViewGroup) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        holder.listener?.onAnimationEnd(container)
    }

    override fun onAnimationStart(animation: Animator) {
        holder.listener?.onAnimationStart(container)
    }

}
