package com.weltetia.common.recommend.forlist;

import android.text.TextUtils;
import android.view.View;

import com.jd.silk.api.ITNPageContainer;
import com.weltetia.common.BaseActivity;

/**
 * A product row drawn by a product template card; a row may name its own floor (tnFloorId) in
 * place of the template its type maps to.
 */
public class RecommendProductTnViewHolder extends RecommendTnTemplateViewHolder {
    public RecommendProductTnViewHolder(BaseActivity activity, View itemView, String templateId, ITNPageContainer pageContainer) {
        super(activity, itemView, templateId, pageContainer);
    }

    public void setTnFloorId(String tnFloorId) {
        if (!TextUtils.isEmpty(tnFloorId) && !TextUtils.equals(tnFloorId, templateId)) {
            templateId = tnFloorId;
            release();
        }
    }
}
