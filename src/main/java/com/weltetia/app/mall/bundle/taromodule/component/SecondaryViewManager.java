package com.weltetia.app.mall.bundle.taromodule.component;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvevik.api.component.TaroViewManager;

/**
 * View manager of the Lottie component of Taro pages: each view is a Lottie animation view.
 */
public class SecondaryViewManager extends TaroViewManager<LottieAnimationView> {
    @Override
    public String getName() {
        return "Lottie";
    }

    @Override
    public LottieAnimationView createView(Context context) {
        return new LottieAnimationView(context);
    }
}
