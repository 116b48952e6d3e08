package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.entity.HookMap;

/**
 * The guide shown at the bottom of the feed once the hook card (HookMap.num) has been seen; it
 * fades out and leaves its parent when told to disappear.
 */
public class HookMapGuideView extends FrameLayout {
    private static final long FADE_MS = 300L;

    private final TextView guideText;
    private int from;
    private HookMap hookMap;

    public HookMapGuideView(Context context) {
        super(context);
        guideText = new TextView(context);
        guideText.setText(R.string.recommend_hook_guide);
        guideText.setTextColor(Color.WHITE);
        guideText.setTextSize(14);
        guideText.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(guideText, params);
        setBackgroundColor(Color.parseColor("#99000000"));
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setData(HookMap hookMap) {
        this.hookMap = hookMap;
    }

    /** Fades out and leaves the parent. */
    public void disappear() {
        animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(HookMapGuideView.this);
                }
            }
        }).start();
    }
}
