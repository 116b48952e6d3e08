/*
 * Declares only a listener for animation start and end on a view.
 */
package com.jd.xview.animation

import android.view.View

class SwingInAnimator {
    interface AnimationListener {
        fun onAnimationStart(view: View)
        fun onAnimationEnd(view: View)
    }
}
