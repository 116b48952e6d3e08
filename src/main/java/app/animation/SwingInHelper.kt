package app.animation

import android.view.View
import com.jd.xview.animation.SwingInAnimator.AnimationListener

fun AnimationListener?.prepareStart(view: View) {
    validateStartView(view)
}

fun AnimationListener?.prepareEnd(view: View) {
    validateEndView(view)
}

// Default start hook: nothing to do beyond requiring a view.
fun AnimationListener?.validateStartView(view: View) {
}

// Default end hook: nothing to do beyond requiring a view.
fun AnimationListener?.validateEndView(view: View) {
}
