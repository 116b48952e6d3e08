package com.weltetia.common.unification.navigationbar;

/** Told when a navigation-bar animation has ended. */
public interface AnimationEndListener {
    void onAnimationEnd();
}
