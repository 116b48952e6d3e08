package com.weltetia.common.recommend;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Item animator of the recommend list; remembers which change (source) the running animation is for. */
public class RecommendAnimator extends DefaultItemAnimator {
    /** 0: plain list changes, 1: a row removed or added by the user, 2: a row change a card asked for. */
    private int animationFrom;

    public void setAnimationFrom(int animationFrom) {
        this.animationFrom = animationFrom;
    }

    public int getAnimationFrom() {
        return animationFrom;
    }
}
