package com.jd.lib.productdetail.couponlayer;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.productdetail.core.entitys.discount.PdDiscountDataUtils;
import com.jd.lib.productdetail.core.utils.mta.PDSPMUtils;

/** A tap on a tab of the coupon layer's tab bar: the list scrolls to the tab's first row, and the tap is reported. */
public final class TitleTabClickListener {
    public final PdDiscountInfoView.CouponDataChangeListener listener;

    public TitleTabClickListener(PdDiscountInfoView.CouponDataChangeListener listener) {
        this.listener = listener;
    }

    public void onTabClick(int index, PdDiscountDataUtils.CouponLayerResult.PositonData data) {
        PdDiscountInfoView view = listener.discountInfoView;
        if (data == null || view.diacountRecycleAdapter == null) {
            return;
        }
        view.diacountRecycleAdapter.scrollTo(view.discountRecycle, data.position, true);
        if (view.viewModel != null) {
            JDJSONObject json = new JDJSONObject();
            json.put("tab_name", data.name);
            json.put("tabIndex", index);
            view.viewModel.trackClick("Productdetail_v14PromotionSpecTab", json.toJSONString(),
                    PDSPMUtils.spmCreate(PDSPMUtils.SPM3_54, "second_tab"));
        }
    }
}
