package com.jd.lib.ttt.elbetix.utils.tabanim;

import android.view.View;
import android.view.ViewGroup;

/**
 * A tab animation view whose removal is posted (androidx.activity.o_2 kind 3): the drop image and
 * the Lottie view are taken out of their parent after the animation ends or is interrupted.
 */
public final class TabAnimHelper {
    public final View animView;

    public TabAnimHelper(View animView) {
        this.animView = animView;
    }

    public static void runPosted(TabAnimHelper helper) {
        if (helper.animView.getParent() instanceof ViewGroup) {
            ((ViewGroup) helper.animView.getParent()).removeView(helper.animView);
        }
    }
}
