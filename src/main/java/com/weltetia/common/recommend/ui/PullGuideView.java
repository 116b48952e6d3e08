/*
 * Shows a pull-down guide with a title and an image, built from a layout that every constructor
 * inflates. setData fills in whichever of the two values is non-empty. When an image URL is given,
 * it also schedules the view to remove itself from its parent three seconds later, if it is still
 * visible and attached by then.
 */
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

public class PullGuideView extends RelativeLayout {

    /**
     * Created in initView without a looper argument, so it posts to the looper of the thread that
     * constructed the view.
     */
    private Handler handler;

    private SimpleDraweeView pullGuideImage;

    private TextView pullGuideTitle;

    public PullGuideView(Context context) {
        super(context);
        initView();
    }

    /**
     * Does nothing once the view is hidden or detached, so a repeated or late callback after
     * removal has no effect.
     */
    private void dismissIfVisible() {
        if (RecommendViewUtil.isVisible(this) && getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void initView() {
        View guideLayout = LayoutInflater.from(getContext()).inflate(R.layout.recommend_pull_guide_layout, this, false);
        guideLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(guideLayout);
        this.pullGuideTitle = guideLayout.findViewById(R.id.recommend_pull_guide_title);
        this.pullGuideImage = guideLayout.findViewById(R.id.recommend_pull_guide_image);
        this.handler = new Handler();
    }

    public void setData(String title, String imageUrl) {
        // An empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            this.pullGuideTitle.setText(title);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            JDDisplayImageOptions options = new JDDisplayImageOptions();
            options.useDefaultPlaceholder(false);
            JDImageUtils.displayImage(imageUrl, this.pullGuideImage, options, false);
            // Each call that has an image URL posts another delayed dismissal, and none of them is
            // ever cancelled.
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

    public PullGuideView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }
}
