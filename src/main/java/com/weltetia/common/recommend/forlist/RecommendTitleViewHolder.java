/*
 * Fills the feed's title row from a RecommendPdTitle: a non-empty titleImg goes to the image view,
 * and otherwise the title text goes to the text view. A null title or a missing text view leaves
 * the row untouched.
 */
package com.weltetia.common.recommend.forlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.common.BaseActivity;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.entity.RecommendPdTitle;
import com.weltetia.common.utils.JDImageUtils;

/** The title row above the recommend feed: a title image when there is one, else its text. */
public class RecommendTitleViewHolder extends BaseRecommendViewHolder {
    private final TextView titleView;
    private final ImageView titleImgView;

    public RecommendTitleViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        // Either view may be null if the layout lacks its id, so setData checks both before using
        // them.
        titleView = itemView.findViewById(R.id.recommend_pd_title_text);
        titleImgView = itemView.findViewById(R.id.recommend_pd_title_img);
    }

    public void setData(RecommendPdTitle title, int position, ExpoDataStore expoDataStore, int fromType) {
        // Runs before the null checks, so the source type is recorded even when nothing is drawn.
        setFrom(fromType);
        if (title == null || titleView == null) {
            return;
        }
        if (titleImgView != null && !TextUtils.isEmpty(title.titleImg)) {
            // Each branch sets both views' visibility because a recycled holder may still show the
            // other view from an earlier row.
            titleImgView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            JDImageUtils.displayImage(title.titleImg, titleImgView);
        } else {
            if (titleImgView != null) {
                titleImgView.setVisibility(View.GONE);
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title.title);
        }
    }
}
