package com.weltetia.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** The un-widget library's Lottie view: a LottieAnimationView for its own loading widgets. */
public class UnLottieAnimationView extends LottieAnimationView {
    public UnLottieAnimationView(Context context) {
        super(context);
    }

    public UnLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
