package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.utils.JDImageUtils;

/**
 * Removes itself from its parent three seconds after an image is set.
 */
public class PullGuideView extends RelativeLayout {

    private Handler handler;

    private SimpleDraweeView pullGuideImage;

    private TextView pullGuideTitle;

    public PullGuideView(Context context) {
        super(context);
        initView();
    }

    /**
     * Removal is the only dismissal, and it happens only while visible and still attached.
     */
    private void dismissIfVisible() {
        if (RecommendViewUtil.isVisible(this) && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void initView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.recommend_pull_guide_layout, this, false);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(inflate);
        this.pullGuideTitle = (TextView) inflate.findViewById(R.id.recommend_pull_guide_title);
        this.pullGuideImage = (SimpleDraweeView) inflate.findViewById(R.id.recommend_pull_guide_image);
        // Bound to the looper of the constructing thread, so the view must be built on a thread
        // with a looper.
        this.handler = new Handler();
    }

    public void setData(String str, String str2) {
        if (!TextUtils.isEmpty(str)) {
            this.pullGuideTitle.setText(str);
        }
        // The timer starts only when an image URL is given. Each call schedules another removal,
        // and earlier timers are never cancelled or extended.
        if (!TextUtils.isEmpty(str2)) {
            JDDisplayImageOptions jDDisplayImageOptions = new JDDisplayImageOptions();
            jDDisplayImageOptions.useDefaultPlaceholder(false);
            JDImageUtils.displayImage(str2, this.pullGuideImage, jDDisplayImageOptions, false);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullGuideView.this.dismissIfVisible();
                }
            }, 3000L);
        }
    }

    public PullGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public PullGuideView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initView();
    }
}
