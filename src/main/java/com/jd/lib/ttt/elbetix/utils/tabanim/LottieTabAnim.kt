/*
 * Plays a Lottie animation fetched from a URL in a view laid over the anchor's ConstraintLayout
 * parent. preLoad adds the view at full width, a fixed height and anchorY, then starts the fetch.
 * start plays the animation at once if the composition has arrived; otherwise it stores the play
 * action in animStart for the fetch listener to run. When playback ends, the view is removed, and
 * tryInterrupt clears all of this state.
 */
package com.jd.lib.ttt.elbetix.utils.tabanim

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.jd.lib.ttt.elbetix.utils.tabanim.TabAnimController.Companion.removeFromP

internal class LottieTabAnim(context: Context) {

    private val lottieAnimationView = LottieAnimationView(context)
    private var mComposition: LottieComposition? = null
    private var animStart: ((LottieComposition) -> Unit)? = null
    fun preLoad(anchorView: View, dropLottieUrl: String, anchorY:Float, lottieHeight:Int) {
        // If the parent is not a ConstraintLayout, nothing is added or fetched, so start can only
        // park its action.
        val cl = anchorView.parent as? ConstraintLayout ?: return
        removeFromP(lottieAnimationView)
        // Width 0 with start and end constrained to the parent makes the view span the parent's
        // width.
        val layoutParams = ConstraintLayout.LayoutParams(0, lottieHeight)
        layoutParams.let {
            it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            cl.addView(lottieAnimationView, it)
        }
        lottieAnimationView.y = anchorY
        // 初始化lottie加载监听
        LottieCompositionFactory.fromUrl(lottieAnimationView.context, dropLottieUrl)
            .addListener {
                mComposition = it
                // Runs the play action only if start was called before the fetch finished.
                animStart?.invoke(it)
            }
            .addFailureListener {
                it.message
            }

        // Added on each preLoad. tryInterrupt removes all such listeners.
        lottieAnimationView.addAnimatorListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                removeFromP(lottieAnimationView)
            }
        })
    }

    fun start() {
        val mapper: (LottieComposition) -> Unit = {
            lottieAnimationView.setComposition(it)
            lottieAnimationView.playAnimation()
        }
        if (mComposition != null) {
            // The !! is needed because mComposition is a mutable property and cannot be
            // smart-cast, even though the line before checks it.
            mapper.invoke(mComposition!!)
        } else {
            animStart = mapper
        }
    }

    fun tryInterrupt() {
        // Listeners are dropped first, so cancelAnimation does not reach the end listener from
        // preLoad. Removal is posted instead.
        lottieAnimationView.removeAllAnimatorListeners()
        lottieAnimationView.cancelAnimation()
        lottieAnimationView.post { cancelLottie() }
        mComposition = null
        animStart = null
    }

    private fun cancelLottie() {
        removeFromP(lottieAnimationView)
    }

}
