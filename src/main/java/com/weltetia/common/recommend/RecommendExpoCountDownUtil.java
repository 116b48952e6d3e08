package com.weltetia.common.recommend;

import android.content.Context;

import com.weltetia.common.recommend.ui.countdown.ExpoCountDownUtil;

/** The on-screen wait (300 ms) of the rows of one recommend list, by the page it shows on. */
public class RecommendExpoCountDownUtil extends ExpoCountDownUtil {
    private final int fromType;
    private final Context context;

    public RecommendExpoCountDownUtil(int fromType, Context context) {
        this.fromType = fromType;
        this.context = context;
    }

    public int getFromType() {
        return fromType;
    }
}
