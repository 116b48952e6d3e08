package com.weltetia.common.recommend.forlist;

import android.view.View;

import com.weltetia.app.util.image.JDDisplayImageOptions;
import com.weltetia.common.recommend.ExpoDataStore;
import com.weltetia.common.recommend.entity.RecommendProduct;

/** Base of the holders that show one product of the feed. */
public class BaseRecommendAdViewHolder extends BaseRecommendViewHolder {
    protected RecommendProduct product;

    public BaseRecommendAdViewHolder(View itemView) {
        super(itemView);
    }

    /** Binds the product; howManyitems is how many products share the line. */
    public void setProduct(RecommendProduct product, int howManyitems, ExpoDataStore expoDataStore, int from, JDDisplayImageOptions displayImageOptions) {
        this.product = product;
        setFrom(from);
    }
}
